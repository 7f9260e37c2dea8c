// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): what the preview asks of the app and reports back to it.
package net.sourceforge.opencamera.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.util.Pair;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import net.sourceforge.opencamera.cameracontroller.CameraController;
import net.sourceforge.opencamera.cameracontroller.RawImage;

public interface ApplicationInterface {
    /** How a video is written. */
    enum VideoMethod {
        /**
         * Only FILE is defined here, while the library's enum also has SAF, MEDIASTORE and URI,
         * matching the other createOutputVideo methods below.
         */
        FILE
    }

    enum NRModePref {
        /**
         * The library's enum also has a low-light mode; only the normal mode exists here.
         */
        NRMODE_NORMAL
    }

    enum RawPref {
        /**
         * The library's enum also offers saving DNG beside the JPEG; here JPEG only is the sole
         * choice.
         */
        RAWPREF_JPEG_ONLY
    }

    /** The largest size a video file may reach (0 for no limit), and whether recording then goes on in a new file. */
    class VideoMaxFileSize {
        public long max_filesize;
        public boolean auto_restart;
    }

    /** Thrown when there is no room left to record into. */
    class NoFreeStorageException extends Exception {
    }

    /** Limits that a chosen camera resolution has to meet. */
    class CameraResolutionConstraints {
    }

    Context getContext();
    boolean useCamera2();
    VideoMethod createOutputVideoMethod();
    File createOutputVideoFile(String extension) throws IOException;
    Uri createOutputVideoSAF(String extension) throws IOException;
    Uri createOutputVideoUri();
    Uri createOutputVideoMediaStore(String extension) throws IOException;
    Location getLocation();
    int getDisplayRotation(boolean isVideo);
    boolean allowZoom();

    int getCameraIdPref();
    String getFlashPref();
    String getFocusPref(boolean isVideo);
    boolean isVideoPref();
    String getSceneModePref();
    String getColorEffectPref();
    String getWhiteBalancePref();
    int getWhiteBalanceTemperaturePref();
    String getAntiBandingPref();
    String getEdgeModePref();
    String getCameraNoiseReductionModePref();
    String getISOPref();
    int getExposureCompensationPref();
    int getImageQualityPref();
    boolean getFaceDetectionPref();
    String getVideoQualityPref();
    boolean getVideoStabilizationPref();
    boolean getForce4KPref();
    String getRecordVideoOutputFormatPref();
    String getVideoBitratePref();
    String getVideoFPSPref();
    float getVideoCaptureRateFactor();
    CameraController.TonemapProfile getVideoTonemapProfile();
    float getVideoLogProfileStrength();
    float getVideoProfileGamma();
    long getVideoMaxDurationPref();
    int getVideoRestartTimesPref();
    VideoMaxFileSize getVideoMaxFileSizePref() throws NoFreeStorageException;
    boolean getVideoFlashPref();
    boolean getVideoLowPowerCheckPref();
    String getPreviewSizePref();
    String getLockOrientationPref();
    boolean getTouchCapturePref();
    boolean getDoubleTapCapturePref();
    boolean getPausePreviewPref();
    boolean getShowToastsPref();
    boolean getShutterSoundPref();
    boolean getStartupFocusPref();
    long getTimerPref();
    String getRepeatPref();
    long getRepeatIntervalPref();
    boolean getGeotaggingPref();
    boolean getRequireLocationPref();
    boolean getRecordAudioPref();
    String getRecordAudioChannelsPref();
    String getRecordAudioSourcePref();
    boolean usePhotoVideoRecording();
    int getZoomPref();
    double getCalibratedLevelAngle();
    long getExposureTimePref();
    float getFocusDistancePref(boolean isTarget);
    boolean isExpoBracketingPref();
    int getExpoBracketingNImagesPref();
    double getExpoBracketingStopsPref();
    int getFocusBracketingNImagesPref();
    boolean getFocusBracketingAddInfinityPref();
    boolean isFocusBracketingPref();
    boolean isCameraBurstPref();
    int getBurstNImages();
    boolean getBurstForNoiseReduction();
    NRModePref getNRModePref();
    boolean isCameraExtensionPref();
    int getCameraExtensionPref();
    float getAperturePref();
    RawPref getRawPref();
    boolean isTestAlwaysFocus();
    boolean isPreviewInBackground();
    boolean needsStoragePermission();
    int getMaxRawImages();
    boolean useCamera2DummyCaptureHack();
    boolean useCamera2FakeFlash();
    boolean useCamera2FastBurst();
    boolean imageQueueWouldBlock(int n_raw, int n_jpegs);
    Pair<Integer, Integer> getCameraResolutionPref(CameraResolutionConstraints constraints);
    boolean canTakeNewPhoto();

    void cameraSetup();
    void touchEvent(MotionEvent event);
    void startingVideo();
    void startedVideo();
    void stoppingVideo();
    void stoppedVideo(VideoMethod method, Uri uri, String filename);
    void restartedVideo(VideoMethod method, Uri uri, String filename);
    void deleteUnusedVideo(VideoMethod method, Uri uri, String filename);
    void onFailedStartPreview();
    void onCameraError();
    void onPhotoError();
    void onVideoInfo(int what, int extra);
    void onVideoError(int what, int extra);
    void onVideoRecordStartError(VideoProfile profile);
    void onVideoRecordStopError(VideoProfile profile);
    void onFailedReconnectError();
    void onFailedCreateVideoFileError();
    void hasPausedPreview(boolean paused);
    void cameraInOperation(boolean inOperation, boolean isVideo);
    void turnFrontScreenFlashOn();
    void cameraClosed();
    void timerBeep(long millis);
    void multitouchZoom(int newZoom);
    void requestTakePhoto();

    void setCameraIdPref(int cameraId);
    void setFlashPref(String flash);
    void setFocusPref(String focus, boolean isVideo);
    void setVideoPref(boolean isVideo);
    void setSceneModePref(String scene_mode);
    void clearSceneModePref();
    void setColorEffectPref(String color_effect);
    void clearColorEffectPref();
    void setWhiteBalancePref(String white_balance);
    void clearWhiteBalancePref();
    void setWhiteBalanceTemperaturePref(int white_balance_temperature);
    void setISOPref(String iso);
    void clearISOPref();
    void setExposureCompensationPref(int exposure);
    void clearExposureCompensationPref();
    void setCameraResolutionPref(int width, int height);
    void setVideoQualityPref(String video_quality);
    void setZoomPref(int zoom);
    void requestCameraPermission();
    void requestStoragePermission();
    void requestRecordAudioPermission();
    void setExposureTimePref(long exposure_time);
    void clearExposureTimePref();
    void setFocusDistancePref(float focus_distance, boolean is_target_distance);

    /** Draws the app's overlay over the preview frame. */
    void onDrawPreview(Canvas canvas);
    /** A JPEG has been taken; returns whether it was saved. */
    boolean onPictureTaken(byte[] data, Date current_date);
    boolean onBurstPictureTaken(List<byte[]> images, Date current_date);
    boolean onRawPictureTaken(RawImage raw_image, Date current_date);
    boolean onRawBurstPictureTaken(List<RawImage> raw_images, Date current_date);
}
