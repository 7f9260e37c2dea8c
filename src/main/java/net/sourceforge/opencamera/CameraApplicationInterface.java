/*
 * Bridges the preview layer's application interface to a camera activity. Most preference getters
 * return in-memory fields that the matching setters change. Grid, aspect ratio, white balance,
 * photo mode and the preview-info flags are also written to a private SharedPreferences store, and
 * DrawPreview is told to re-read its settings after display changes. Lifecycle, video and error
 * callbacks are forwarded to BaseCameraActivity. Capture callbacks hand image data to an
 * ImageSaver that is created and started in the constructor, using per-instance counters to pick
 * file-name suffixes and to decide when a noise-reduction or panorama batch begins.
 */
package net.sourceforge.opencamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sourceforge.opencamera.cameracontroller.CameraController;
import net.sourceforge.opencamera.cameracontroller.RawImage;
import net.sourceforge.opencamera.preview.ApplicationInterface;
import net.sourceforge.opencamera.preview.BasicApplicationInterface;
import net.sourceforge.opencamera.preview.VideoProfile;
import net.sourceforge.opencamera.ui.DrawPreview;

/**
 * Overrides the BasicApplicationInterface preference getters, setters and callbacks; context and
 * cameraActivity are fixed at construction and never reassigned.
 */
public class CameraApplicationInterface extends BasicApplicationInterface {
    private static final String TAG = "CameraAppInterface";
    /**
     * Capture modes accepted by setPhotoMode. forceSuffix and saveImage branch on these values to
     * choose file naming and processing type, and the five X_ values are checked through
     * isCameraExtensionSupported.
     */
    public enum PhotoMode {
        Standard,
        DRO,
        HDR,
        ExpoBracketing,
        FocusBracketing,
        FastBurst,
        NoiseReduction,
        Panorama,
        X_Auto,
        X_HDR,
        X_Night,
        X_Bokeh,
        X_Beauty
    }

    /**
     * Each capture callback increments its counter before saving, so the first image sees 1. The
     * counters drive the file-name suffix offsets and the start of a noise-reduction batch. The
     * panorama count is read before saveImage increments it, so the first frame sees 0 and starts
     * the panorama batch.
     */
    private int n_capture_images = 0;
    /**
     * Counts RAW captures separately from the JPEG counter. onRawPictureTaken increments it before
     * saving, so with a forced suffix the first RAW gets offset 0 and the second gets offset 1.
     */
    private int n_capture_images_raw = 0;
    private int n_panorama_pics = 0;
    /**
     * saveImage sets this to true for each panorama frame it adds to the batch.
     */
    private boolean panorama_pic_accepted = false;

    public static int getPanoramaPicsPerScreen() {
        return 3;
    }

    /**
     * One entry of last_images. It holds either a bare file name (from addLastImage) or a content
     * Uri (from the SAF and MediaStore variants), with the other field null, plus the flag that
     * shareLastImage checks before acting.
     */
    private static class LastImage {
        final boolean share;
        final String name;
        Uri uri;

        LastImage(String name, boolean share) {
            this.name = name;
            this.share = share;
            this.uri = null;
        }

        LastImage(Uri uri, boolean share) {
            this.uri = uri;
            this.share = share;
            this.name = null;
        }
    }

    /**
     * Grows with every addLastImage* call until clearLastImages empties it; shareLastImage only
     * reads the final element.
     */
    private final List<LastImage> last_images = new ArrayList<>();

    /**
     * Scratch Rect passed by the shorter drawTextWithBackground overloads. Each call overwrites
     * it, so those draw calls must not interleave across threads.
     */
    private final Rect text_bounds = new Rect();
    private final Context context;
    private final BaseCameraActivity cameraActivity;

    /**
     * From here the camera preference fields start at these defaults and live only in this
     * instance. The exceptions are grid, aspect ratio and white balance, which are also loaded
     * from and written to camera_prefs. Everything else resets when a new interface is
     * constructed.
     */
    private int cameraId = 0;
    private String flashMode = "flash_off";
    private String focusMode = "focus_mode_auto";
    private boolean isVideoMode = false;
    private String sceneMode = "auto";
    private String colorEffect = "none";
    private String whiteBalance = "auto";
    private int whiteBalanceTemperature = 0;
    private String antiBanding = "auto";
    private String edgeMode = "default";
    private String noiseReductionMode = "default";
    private String isoMode = "auto";
    private int exposureCompensation = 0;
    private int imageQuality = 90;
    private boolean faceDetection = false;
    private String videoQuality = "";
    private boolean videoStabilization = false;
    private boolean force4K = false;
    private String videoOutputFormat = "preference_video_output_format_default";
    private String videoBitrate = "default";
    private String videoFPS = "default";
    private float videoCaptureRateFactor = 1.0f;
    private CameraController.TonemapProfile videoTonemapProfile = CameraController.TonemapProfile.TONEMAPPROFILE_OFF;
    private float videoLogProfileStrength = 0.0f;
    private float videoProfileGamma = 2.2f;
    private long videoMaxDuration = 0L;
    private int videoRestartTimes = 0;
    private boolean videoFlash = false;
    private boolean videoLowPowerCheck = true;
    /**
     * getPreviewSizePref reports any value other than this wysiwyg key as the custom key.
     */
    private String previewSize = "preference_preview_size_wysiwyg";
    private String lockOrientation = "none";
    private boolean touchCapture = false;
    private boolean doubleTapCapture = false;
    private boolean pausePreview = false;
    private boolean showToasts = true;
    private boolean shutterSound = true;
    private boolean startupFocus = true;
    private long timer = 0L;
    private String repeatMode = "1";
    private long repeatInterval = 0L;
    private boolean geotagging = false;
    private boolean requireLocation = false;
    private boolean recordAudio = true;
    private String recordAudioChannels = "audio_default";
    private String recordAudioSource = "audio_src_camcorder";
    private int zoomLevel = -1;
    private double calibratedLevelAngle = 0.0d;
    private String gridMode = "preference_grid_none";
    private String aspectRatioMode = "preference_aspect_ratio_3_4"; // 默认3:4
    /**
     * Holds the long side over the short side as set by setAspectRatioMode: 4/3 for 3:4, 16/9 for
     * 9:16, 1 for 1:1. The constructor replaces this initial value with the stored one.
     */
    private double customAspectRatio = 0.75;
    private long exposureTime = 33333333L;
    private float focusDistance = 0.0f;
    private boolean expoBracketing = false;
    private int expoBracketingNImages = 3;
    private double expoBracketingStops = 1.0d;
    private boolean focusBracketing = false;
    private int focusBracketingNImages = 3;
    private boolean focusBracketingAddInfinity = false;
    private boolean cameraBurst = false;
    private int burstNImages = 3;
    private boolean burstForNoiseReduction = false;
    private ApplicationInterface.NRModePref nrMode = ApplicationInterface.NRModePref.NRMODE_NORMAL;
    private boolean cameraExtension = false;
    private int cameraExtensionMode = 0;
    private float aperture = -1.0f;
    /**
     * Starts as JPEG only, so isRawOnly is false until this changes.
     */
    private ApplicationInterface.RawPref rawPref = ApplicationInterface.RawPref.RAWPREF_JPEG_ONLY;
    private int maxRawImages = 1;
    private boolean useCamera2DummyCaptureHack = false;
    private boolean useCamera2FakeFlash = false;
    private boolean useCamera2FastBurst = true;
    private boolean usePhotoVideoRecording = false;
    private boolean previewInBackground = false;
    private boolean allowZoom = true;
    private boolean testAlwaysFocus = false;

    /**
     * Private camera_prefs store opened in the constructor. The stamp, thumbnail-animation and
     * ghost-alpha getters read it directly, while the setters check it for null first.
     */
    private SharedPreferences sharedPreferences;
    private GyroSensor gyroSensor;
    private StorageUtils storageUtils;
    private DrawPreview drawPreview;
    /**
     * Created and started in the constructor. getImageSaver builds and starts a new one only when
     * this field is null.
     */
    private ImageSaver imageSaver;
    
    public CameraApplicationInterface(Context context, BaseCameraActivity cameraActivity) {
        super();
        this.context = context;
        this.cameraActivity = cameraActivity;
        // Opened before any helper or setter below runs, because setAspectRatioMode and
        // hideAllPreviewInfo write through it.
        sharedPreferences = context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE);

        // The helpers are built before the stored settings are loaded, so drawPreview already
        // exists when hideAllPreviewInfo calls updateSettings at the end of the constructor.
        gyroSensor = new GyroSensor(cameraActivity);
        storageUtils = new StorageUtils(context, this);
        drawPreview = new DrawPreview(cameraActivity, this);
        imageSaver = new ImageSaver(cameraActivity);
        imageSaver.start();

        // Stored values override the field initializers. The aspect-ratio fallbacks here are the
        // 9:16 mode with 16/9, not the 3:4 field defaults.
        gridMode = sharedPreferences.getString("preference_grid", "preference_grid_none");
        aspectRatioMode = sharedPreferences.getString("preference_aspect_ratio", "preference_aspect_ratio_9_16");
        customAspectRatio = sharedPreferences.getFloat("preference_custom_aspect_ratio", 16.0f / 9.0f);
        // If the stored ratio is within 0.01 of 16/9 but the mode is not 9:16, setAspectRatioMode
        // recomputes and rewrites the ratio from the mode. For example, a stored 3:4 mode with
        // ratio 1.7778 becomes 4/3 ≈ 1.3333. Because a missing ratio key reads as 16/9, a stored
        // non-9:16 mode on its own also triggers this.
        if (Math.abs(customAspectRatio - (16.0 / 9.0)) < 0.01 && !"preference_aspect_ratio_9_16".equals(aspectRatioMode)) {
            setAspectRatioMode(aspectRatioMode);
        }

        // White balance defaults to auto and 5000. getWhiteBalancePref and
        // getWhiteBalanceTemperaturePref re-read these keys on every call, so these loads only
        // seed the fields.
        whiteBalance = sharedPreferences.getString("preference_white_balance", "auto");
        whiteBalanceTemperature = sharedPreferences.getInt("preference_white_balance_temperature", 5000);
        Log.d(TAG, "初始化白平衡设置: " + whiteBalance + ", 温度: " + whiteBalanceTemperature);
        // Every construction writes all eight preview-info flags as false. Flags turned on through
        // showAllPreviewInfo or setPreviewInfoVisibility therefore do not outlive this instance.
        hideAllPreviewInfo();
    }
    
    /**
     * When the field is null, this builds a saver from the activity and starts it before
     * returning, so callers get a started saver either way.
     */
    public ImageSaver getImageSaver() {
        if (imageSaver == null) {
            imageSaver = new ImageSaver(cameraActivity);
            imageSaver.start();
        }
        return imageSaver;
    }
    
    /**
     * Recreates the storage helper only when it is null; normally the constructor's instance is
     * returned.
     */
    public StorageUtils getStorageUtils() {
        if (storageUtils == null) {
            storageUtils = new StorageUtils(context, this);
        }
        return storageUtils;
    }
    
    /**
     * Rebuilds the gyro helper from the plain context when it is null. saveImage reads the
     * gyroSensor field directly, not through this getter.
     */
    public GyroSensor getGyroSensor() {
        if (gyroSensor == null) {
            gyroSensor = new GyroSensor(context);
        }
        return gyroSensor;
    }
    
    /**
     * onBurstPictureTaken, onRawPictureTaken and saveImage all branch on the mode returned here.
     */
    public PhotoMode getPhotoMode() {
        return PhotoMode.Standard;
    }

    public String getGridMode() {
        return gridMode;
    }

    /**
     * Keeps the field and the store in step, then has drawPreview re-read its settings so the
     * overlay picks up the new grid.
     */
    public void setGridMode(String gridMode) {
        android.util.Log.d("CameraAppInterface", "设置网格模式: " + gridMode);
        
        this.gridMode = gridMode;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("preference_grid", gridMode);
            editor.apply();
        }

        if (drawPreview != null) {
            drawPreview.updateSettings();
        }
        
        android.util.Log.d("CameraAppInterface", "网格模式已更改为: " + gridMode);
    }

    public String getAspectRatioMode() {
        return aspectRatioMode;
    }

    /**
     * Maps each supported mode to its long-over-short ratio and persists both values. Any other
     * string is replaced by the 9:16 mode: "preference_aspect_ratio_1_1" stores 1.0, while an
     * unknown key stores the 9:16 key with 1.7778. A null argument throws NullPointerException
     * from the string switch. This method does not refresh drawPreview; forceUpdatePreviewSettings
     * does.
     */
    public void setAspectRatioMode(String aspectRatioMode) {
        android.util.Log.d("CameraAppInterface", "设置预览比例模式: " + aspectRatioMode);
        
        this.aspectRatioMode = aspectRatioMode;
        
        switch (aspectRatioMode) {
            case "preference_aspect_ratio_3_4":
                customAspectRatio = 4.0 / 3.0;
                break;
            case "preference_aspect_ratio_9_16":
                customAspectRatio = 16.0 / 9.0;
                break;
            case "preference_aspect_ratio_1_1":
                customAspectRatio = 1.0;
                break;
            default:
                
                this.aspectRatioMode = "preference_aspect_ratio_9_16";
                customAspectRatio = 16.0 / 9.0;
                break;
        }

        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("preference_aspect_ratio", this.aspectRatioMode);
            // The ratio is narrowed to float for storage, which is why the constructor compares it
            // with 16/9 using a 0.01 tolerance rather than equality.
            editor.putFloat("preference_custom_aspect_ratio", (float)customAspectRatio);
            editor.apply();
        }

        // Logs the argument as passed, which differs from the stored mode when the default branch
        // replaced it.
        android.util.Log.d("CameraAppInterface", "预览比例模式已更改为: " + aspectRatioMode + ", 比例值: " + customAspectRatio);
    }

    /**
     * Refreshes drawPreview and rewrites the current aspect-ratio pair to the store. Any exception
     * from either step is logged and swallowed. When cameraActivity is null, nothing happens at
     * all.
     */
    public void forceUpdatePreviewSettings() {
        android.util.Log.d("CameraAppInterface", "强制更新预览设置");
        if (cameraActivity != null) {
            try {
                if (drawPreview != null) {
                    drawPreview.updateSettings();
                }

                if (cameraActivity instanceof BaseCameraActivity) {
                    android.util.Log.d("CameraAppInterface", "预览设置已更新，需要重启预览");
                }

                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("preference_aspect_ratio", aspectRatioMode);
                    editor.putFloat("preference_custom_aspect_ratio", (float)customAspectRatio);
                    editor.apply();
                    android.util.Log.d("CameraAppInterface", "预览比例设置已保存: " + aspectRatioMode + " = " + customAspectRatio);
                }
            } catch (Exception e) {
                android.util.Log.e("CameraAppInterface", "强制更新预览设置失败", e);
            }
        }
    }

    public double getCustomAspectRatio() {
        return customAspectRatio;
    }
    
    /**
     * Returned in menu order 3:4, 1:1, 9:16. A new array is built on each call, so callers may
     * modify it.
     */
    public String[] getSupportedAspectRatioModes() {
        return new String[]{
            "preference_aspect_ratio_3_4",
            "preference_aspect_ratio_1_1", 
            "preference_aspect_ratio_9_16"
        };
    }
    
    /**
     * Unknown modes fall through to "9:16", matching setAspectRatioMode's fallback. A null mode
     * throws NullPointerException.
     */
    public String getAspectRatioDisplayName(String mode) {
        switch (mode) {
            case "preference_aspect_ratio_3_4":
                return "3:4";
            case "preference_aspect_ratio_1_1":
                return "1:1";
            case "preference_aspect_ratio_9_16":
            default:
                return "9:16";
        }
    }

    /**
     * Writes all eight display flags as false in one apply, then refreshes drawPreview. The
     * constructor also calls this.
     */
    public void hideAllPreviewInfo() {
        android.util.Log.d("CameraAppInterface", "隐藏所有预览信息显示");
        
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("preference_show_time", false);
            editor.putBoolean("preference_free_memory", false);
            editor.putBoolean("preference_show_iso", false);
            editor.putBoolean("preference_show_video_max_amp", false);
            editor.putBoolean("preference_show_zoom", false);
            editor.putBoolean("preference_show_battery", false);
            editor.putBoolean("preference_show_angle", false);
            editor.putBoolean("preference_show_geo_direction", false);
            editor.apply();
        }
        
        if (drawPreview != null) {
            drawPreview.updateSettings();
        }
        
        android.util.Log.d("CameraAppInterface", "所有预览信息显示已隐藏");
    }

    /**
     * Turns on time, free memory, ISO, zoom and battery, but writes video max amplitude, angle and
     * geo direction as false. For those three flags it therefore gives the same result as
     * hideAllPreviewInfo.
     */
    public void showAllPreviewInfo() {
        android.util.Log.d("CameraAppInterface", "显示所有预览信息显示");
        
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("preference_show_time", true);
            editor.putBoolean("preference_free_memory", true);
            editor.putBoolean("preference_show_iso", true);
            editor.putBoolean("preference_show_video_max_amp", false);
            editor.putBoolean("preference_show_zoom", true);
            editor.putBoolean("preference_show_battery", true);
            editor.putBoolean("preference_show_angle", false);
            editor.putBoolean("preference_show_geo_direction", false);
            editor.apply();
        }
        
        if (drawPreview != null) {
            drawPreview.updateSettings();
        }
        
        android.util.Log.d("CameraAppInterface", "所有预览信息显示已显示");
    }

    /**
     * Maps a short type name to its preference key; "memory" maps to preference_free_memory. An
     * unknown name logs a warning and returns before apply and before the redraw, so nothing
     * changes. With no store, only the redraw runs.
     */
    public void setPreviewInfoVisibility(String infoType, boolean visible) {
        android.util.Log.d("CameraAppInterface", "设置预览信息显示状态: " + infoType + " = " + visible);
        
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            
            switch (infoType) {
                case "time":
                    editor.putBoolean("preference_show_time", visible);
                    break;
                case "memory":
                    editor.putBoolean("preference_free_memory", visible);
                    break;
                case "iso":
                    editor.putBoolean("preference_show_iso", visible);
                    break;
                case "zoom":
                    editor.putBoolean("preference_show_zoom", visible);
                    break;
                case "battery":
                    editor.putBoolean("preference_show_battery", visible);
                    break;
                case "angle":
                    editor.putBoolean("preference_show_angle", visible);
                    break;
                case "geo_direction":
                    editor.putBoolean("preference_show_geo_direction", visible);
                    break;
                default:
                    android.util.Log.w("CameraAppInterface", "未知的信息类型: " + infoType);
                    return;
            }

            editor.apply();
        }
        
        if (drawPreview != null) {
            drawPreview.updateSettings();
        }
        
        android.util.Log.d("CameraAppInterface", "预览信息显示状态已更改: " + infoType + " = " + visible);
    }

    /**
     * Uses the same key mapping as setPreviewInfoVisibility. It returns false for a missing key,
     * an unknown type or a missing store. Video max amplitude has no type name here, so it cannot
     * be queried.
     */
    public boolean isPreviewInfoVisible(String infoType) {
        if (sharedPreferences != null) {
            switch (infoType) {
                case "time":
                    return sharedPreferences.getBoolean("preference_show_time", false);
                case "memory":
                    return sharedPreferences.getBoolean("preference_free_memory", false);
                case "iso":
                    return sharedPreferences.getBoolean("preference_show_iso", false);
                case "zoom":
                    return sharedPreferences.getBoolean("preference_show_zoom", false);
                case "battery":
                    return sharedPreferences.getBoolean("preference_show_battery", false);
                case "angle":
                    return sharedPreferences.getBoolean("preference_show_angle", false);
                case "geo_direction":
                    return sharedPreferences.getBoolean("preference_show_geo_direction", false);
                default:
                    android.util.Log.w("CameraAppInterface", "未知的信息类型: " + infoType);
                    return false;
            }
        }
        return false;
    }

    /**
     * Builds one header line plus seven flag lines (time through geo direction), each marked shown
     * or hidden via isPreviewInfoVisible. The last line has no trailing newline.
     */
    public String getPreviewInfoStatus() {
        if (sharedPreferences != null) {
            StringBuilder status = new StringBuilder();
            status.append("预览信息显示状态:\n");
            status.append("时间: ").append(isPreviewInfoVisible("time") ? "显示" : "隐藏").append("\n");
            status.append("内存: ").append(isPreviewInfoVisible("memory") ? "显示" : "隐藏").append("\n");
            status.append("ISO: ").append(isPreviewInfoVisible("iso") ? "显示" : "隐藏").append("\n");
            status.append("缩放: ").append(isPreviewInfoVisible("zoom") ? "显示" : "隐藏").append("\n");
            status.append("电池: ").append(isPreviewInfoVisible("battery") ? "显示" : "隐藏").append("\n");
            status.append("角度: ").append(isPreviewInfoVisible("angle") ? "显示" : "隐藏").append("\n");
            status.append("地理方向: ").append(isPreviewInfoVisible("geo_direction") ? "显示" : "隐藏");
            return status.toString();
        }
        return "无法获取预览信息状态";
    }
    
    /**
     * Persists the enum name under preference_photo_mode. When the store is present, a null mode
     * throws NullPointerException from name().
     */
    public void setPhotoMode(PhotoMode photoMode) {
        android.util.Log.d("CameraAppInterface", "设置照片模式: " + photoMode);
        
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("preference_photo_mode", photoMode.name());
            editor.apply();
        }
        
        if (cameraActivity != null) {
            
            android.util.Log.d("CameraAppInterface", "照片模式已更改为: " + photoMode);
        }
    }
    
    /**
     * Null yields false. The eight non-extension modes are accepted outright, and the five X_
     * modes defer to isCameraExtensionSupported, which accepts each of them. As a result, every
     * enum value passes.
     */
    public boolean isPhotoModeSupported(PhotoMode photoMode) {
        if(photoMode == null) {
            return false;
        }
        if(photoMode == PhotoMode.Standard) {
             return true;
        } else if(photoMode == PhotoMode.HDR) {

            return true;
        } else if(photoMode == PhotoMode.DRO) {

            return true;
        } else if(photoMode == PhotoMode.FastBurst) {
            return true;
        } else if(photoMode == PhotoMode.NoiseReduction) {
            return true;
        } else if(photoMode == PhotoMode.Panorama) {

            return true;
        } else if(photoMode == PhotoMode.ExpoBracketing) {
            return true;
        } else if(photoMode == PhotoMode.FocusBracketing) {
            return true;
        } else if(photoMode == PhotoMode.X_Auto ||
                photoMode == PhotoMode.X_HDR ||
                photoMode == PhotoMode.X_Night ||
                photoMode == PhotoMode.X_Bokeh ||
                photoMode == PhotoMode.X_Beauty) {
            return isCameraExtensionSupported(photoMode);
        }
        return false;
    }
    
    /**
     * Switch fall-through puts the five X_ cases on one return true; all other modes return false.
     */
    private boolean isCameraExtensionSupported(PhotoMode photoMode) {

        switch(photoMode) {
            case X_Auto:

            case X_HDR:

            case X_Night:

            case X_Bokeh:

            case X_Beauty:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Filters PhotoMode.values() through isPhotoModeSupported, so the list keeps enum declaration
     * order with Standard first.
     */
    public List<PhotoMode> getSupportedPhotoModes() {
        List<PhotoMode> supportedModes = new ArrayList<>();
        for (PhotoMode mode : PhotoMode.values()) {
            if (isPhotoModeSupported(mode)) {
                supportedModes.add(mode);
            }
        }
        return supportedModes;
    }
    
    @Override
    public Context getContext() {
        return context;
    }
    /**
     * saveImage passes this value to the saver as its camera2 flag.
     */
    @Override
    public boolean useCamera2() {
        return true;
    }
    /**
     * FILE pairs with createOutputVideoFile; the SAF, Uri and MediaStore variants below all return
     * null.
     */
    @Override
    public ApplicationInterface.VideoMethod createOutputVideoMethod() {
        return ApplicationInterface.VideoMethod.FILE;
    }
    /**
     * Places videos in a Videos folder under the app-specific external files directory, creating
     * the folder on demand. The name is VID_ plus the current millisecond time and the given
     * extension, for example VID_<millis>.mp4. Two calls within the same millisecond produce the
     * same name.
     */
    @Override
    public File createOutputVideoFile(String extension) throws IOException {
        File videoDir = new File(context.getExternalFilesDir(null), "Videos");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        String fileName = "VID_" + System.currentTimeMillis() + "." + extension;
        return new File(videoDir, fileName);
    }
    @Override
    public Uri createOutputVideoSAF(String extension) throws IOException {
        return null;
    }
    @Override
    public Uri createOutputVideoUri() {
        return null;
    }
    @Override
    public Uri createOutputVideoMediaStore(String extension) throws IOException {
        return null;
    }
    /**
     * Because this returns null, saveImage's store_location is false even when geotagging is on.
     */
    @Override
    public Location getLocation() {
        return null;
    }
    @Override
    public int getDisplayRotation(boolean isVideo) {
        return 0;
    }
    @Override
    public boolean allowZoom() {
        return allowZoom;
    }
    @Override
    public int getCameraIdPref() {
        return cameraId;
    }
    @Override
    public String getFlashPref() {
        return flashMode;
    }
    @Override
    public String getFocusPref(boolean isVideo) {
        return focusMode;
    }
    @Override
    public boolean isVideoPref() {
        return isVideoMode;
    }
    @Override
    public String getSceneModePref() {
        return sceneMode;
    }
    @Override
    public String getColorEffectPref() {
        return colorEffect;
    }
    /**
     * Re-reads the stored key on each call and copies it into the field, so a value written to
     * camera_prefs elsewhere wins over the field. After clearWhiteBalancePref removes the key, the
     * field value auto is returned.
     */
    @Override
    public String getWhiteBalancePref() {
        if (sharedPreferences != null) {
            String savedWhiteBalance = sharedPreferences.getString("preference_white_balance", null);
            if (savedWhiteBalance != null) {
                whiteBalance = savedWhiteBalance;
                android.util.Log.d("CameraAppInterface", "从SharedPreferences读取白平衡设置: " + savedWhiteBalance);
            }
        }
        return whiteBalance;
    }
    /**
     * -1 is the absent marker. With no stored key, the field is returned: 5000 from the
     * constructor, or the last value set.
     */
    @Override
    public int getWhiteBalanceTemperaturePref() {
        if (sharedPreferences != null) {
            int savedTemperature = sharedPreferences.getInt("preference_white_balance_temperature", -1);
            if (savedTemperature != -1) {
                whiteBalanceTemperature = savedTemperature;
                android.util.Log.d("CameraAppInterface", "从SharedPreferences读取白平衡温度设置: " + savedTemperature);
            }
        }
        return whiteBalanceTemperature;
    }
    @Override
    public String getAntiBandingPref() {
        return antiBanding;
    }
    @Override
    public String getEdgeModePref() {
        return edgeMode;
    }
    @Override
    public String getCameraNoiseReductionModePref() {
        return noiseReductionMode;
    }
    @Override
    public String getISOPref() {
        return isoMode;
    }
    @Override
    public int getExposureCompensationPref() {
        return exposureCompensation;
    }
    @Override
    public int getImageQualityPref() {
        return imageQuality;
    }
    @Override
    public boolean getFaceDetectionPref() {
        return faceDetection;
    }
    @Override
    public String getVideoQualityPref() {
        return videoQuality;
    }
    @Override
    public boolean getVideoStabilizationPref() {
        return videoStabilization;
    }
    @Override
    public boolean getForce4KPref() {
        return force4K;
    }
    @Override
    public String getRecordVideoOutputFormatPref() {
        return videoOutputFormat;
    }
    @Override
    public String getVideoBitratePref() {
        return videoBitrate;
    }
    @Override
    public String getVideoFPSPref() {
        return videoFPS;
    }
    @Override
    public float getVideoCaptureRateFactor() {
        return videoCaptureRateFactor;
    }
    public boolean fpsIsHighSpeed() {
        return false;
    }
    @Override
    public CameraController.TonemapProfile getVideoTonemapProfile() {
        return videoTonemapProfile;
    }
    @Override
    public float getVideoLogProfileStrength() {
        return videoLogProfileStrength;
    }
    @Override
    public float getVideoProfileGamma() {
        return videoProfileGamma;
    }
    @Override
    public long getVideoMaxDurationPref() {
        return videoMaxDuration;
    }
    @Override
    public int getVideoRestartTimesPref() {
        return videoRestartTimes;
    }
    /**
     * Reports no size limit (0) and no auto restart. No free-space check runs here, so the
     * declared exception is not thrown.
     */
    @Override
    public ApplicationInterface.VideoMaxFileSize getVideoMaxFileSizePref() throws ApplicationInterface.NoFreeStorageException {
        ApplicationInterface.VideoMaxFileSize maxFileSize = new ApplicationInterface.VideoMaxFileSize();
        maxFileSize.max_filesize = 0L;
        maxFileSize.auto_restart = false;
        return maxFileSize;
    }
    @Override
    public boolean getVideoFlashPref() {
        return videoFlash;
    }
    @Override
    public boolean getVideoLowPowerCheckPref() {
        return videoLowPowerCheck;
    }
    /**
     * A stored size string, or any value other than the wysiwyg key, is reported as
     * preference_preview_size_custom.
     */
    @Override
    public String getPreviewSizePref() {
        if (!"preference_preview_size_wysiwyg".equals(previewSize)) {
            return "preference_preview_size_custom";
        }
        return previewSize;
    }
    @Override
    public String getLockOrientationPref() {
        return lockOrientation;
    }
    @Override
    public boolean getTouchCapturePref() {
        return touchCapture;
    }
    @Override
    public boolean getDoubleTapCapturePref() {
        return doubleTapCapture;
    }
    @Override
    public boolean getPausePreviewPref() {
        return pausePreview;
    }
    @Override
    public boolean getShowToastsPref() {
        return showToasts;
    }
    @Override
    public boolean getShutterSoundPref() {
        return shutterSound;
    }
    @Override
    public boolean getStartupFocusPref() {
        return startupFocus;
    }
    @Override
    public long getTimerPref() {
        return timer;
    }
    @Override
    public String getRepeatPref() {
        return repeatMode;
    }
    @Override
    public long getRepeatIntervalPref() {
        return repeatInterval;
    }
    @Override
    public boolean getGeotaggingPref() {
        return geotagging;
    }
    @Override
    public boolean getRequireLocationPref() {
        return requireLocation;
    }
    @Override
    public boolean getRecordAudioPref() {
        return recordAudio;
    }
    @Override
    public String getRecordAudioChannelsPref() {
        return recordAudioChannels;
    }
    @Override
    public String getRecordAudioSourcePref() {
        return recordAudioSource;
    }
    @Override
    public boolean usePhotoVideoRecording() {
        return usePhotoVideoRecording;
    }
    @Override
    public int getZoomPref() {
        return zoomLevel;
    }
    @Override
    public double getCalibratedLevelAngle() {
        return calibratedLevelAngle;
    }
    public boolean getGeodirectionPref() {
        return false;
    }
    @Override
    public long getExposureTimePref() {
        return exposureTime;
    }
    @Override
    public float getFocusDistancePref(boolean isTarget) {
        return focusDistance;
    }
    @Override
    public boolean isExpoBracketingPref() {
        return expoBracketing;
    }
    @Override
    public int getExpoBracketingNImagesPref() {
        return expoBracketingNImages;
    }
    @Override
    public double getExpoBracketingStopsPref() {
        return expoBracketingStops;
    }
    @Override
    public int getFocusBracketingNImagesPref() {
        return focusBracketingNImages;
    }
    @Override
    public boolean getFocusBracketingAddInfinityPref() {
        return focusBracketingAddInfinity;
    }
    @Override
    public boolean isFocusBracketingPref() {
        return focusBracketing;
    }
    @Override
    public boolean isCameraBurstPref() {
        return cameraBurst;
    }
    @Override
    public int getBurstNImages() {
        return burstNImages;
    }
    @Override
    public boolean getBurstForNoiseReduction() {
        return burstForNoiseReduction;
    }
    @Override
    public ApplicationInterface.NRModePref getNRModePref() {
        return nrMode;
    }
    @Override
    public boolean isCameraExtensionPref() {
        return cameraExtension;
    }
    @Override
    public int getCameraExtensionPref() {
        return cameraExtensionMode;
    }
    @Override
    public float getAperturePref() {
        return aperture;
    }
    @Override
    public ApplicationInterface.RawPref getRawPref() {
        return rawPref;
    }
    /**
     * True for every raw preference except JPEG only.
     */
    public boolean isRawOnly() {
        return rawPref != ApplicationInterface.RawPref.RAWPREF_JPEG_ONLY;
    }
    @Override
    public boolean isTestAlwaysFocus() {
        return testAlwaysFocus;
    }
    @Override
    public boolean isPreviewInBackground() {
        return previewInBackground;
    }
    @Override
    public boolean needsStoragePermission() {
        return true;
    }
    /**
     * Reads the store directly, defaulting to the no-stamp key.
     */
    public String getStampPref() {
        return sharedPreferences.getString("preference_stamp", "preference_stamp_no");
    }
    public boolean getAutoStabilisePref() {
        boolean autoStabilise = sharedPreferences.getBoolean("preference_auto_stabilise", false);
        return false;
    }
    /**
     * Defaults to true when the key is unset.
     */
    public boolean getThumbnailAnimationPref() {
        return sharedPreferences.getBoolean("preference_thumbnail_animation", true);
    }
    /**
     * Converts a stored percentage string to a 0–255 alpha. For 50: 50*2.55+0.1 = 127.6, truncated
     * to 127; 100 gives 255. The +0.1 stops a product that lands just below a whole number from
     * truncating one lower. A non-numeric value logs, prints the trace and falls back to 50.
     * Values are not clamped, so 200 gives 510.
     */
    public int getGhostImageAlpha() {
        String value = sharedPreferences.getString("preference_ghost_image_alpha", "50");
        int percent;
        try {
            percent = Integer.parseInt(value);
        } catch(NumberFormatException e) {
            android.util.Log.e("CameraAppInterface", "failed to parse ghost_image_alpha_value: " + value);
            e.printStackTrace();
            percent = 50;
        }
        return (int)(percent*2.55f + 0.1f);
    }
    @Override
    public int getMaxRawImages() {
        return maxRawImages;
    }
    @Override
    public boolean useCamera2DummyCaptureHack() {
        return useCamera2DummyCaptureHack;
    }
    @Override
    public boolean useCamera2FakeFlash() {
        return useCamera2FakeFlash;
    }
    @Override
    public boolean useCamera2FastBurst() {
        return useCamera2FastBurst;
    }
    @Override
    public boolean imageQueueWouldBlock(int n_raw, int n_jpegs) {
        return false;
    }
    @Override
    public Pair<Integer, Integer> getCameraResolutionPref(ApplicationInterface.CameraResolutionConstraints constraints) {
        return null;
    }
    @Override
    public boolean canTakeNewPhoto() {
        return true;
    }
    /**
     * Logs and forwards to the activity. This callback and all the forwarding callbacks below skip
     * the call when cameraActivity is null.
     */
    @Override
    public void cameraSetup() {

        android.util.Log.d("CameraAppInterface", "相机设置完成");

        if (cameraActivity != null) {
            cameraActivity.onCameraSetup();
        }
    }
    @Override
    public void touchEvent(MotionEvent event) {

        if (cameraActivity != null) {
            cameraActivity.onTouchEvent(event);
        }
    }
    @Override
    public void startingVideo() {

        android.util.Log.d("CameraAppInterface", "开始录制视频");

        if (cameraActivity != null) {
            cameraActivity.onStartingVideo();
        }
    }
    @Override
    public void startedVideo() {
        android.util.Log.d("CameraAppInterface", "视频录制已开始");

        if (cameraActivity != null) {
            cameraActivity.onStartedVideo();
        }
    }
    @Override
    public void stoppingVideo() {

        android.util.Log.d("CameraAppInterface", "停止录制视频");

        if (cameraActivity != null) {
            cameraActivity.onStoppingVideo();
        }
    }
    @Override
    public void stoppedVideo(ApplicationInterface.VideoMethod method, Uri uri, String filename) {

        android.util.Log.d("CameraAppInterface", "视频录制已停止: " + filename);

        if (cameraActivity != null) {
            cameraActivity.onStoppedVideo(method, uri, filename);
        }
    }
    @Override
    public void restartedVideo(ApplicationInterface.VideoMethod method, Uri uri, String filename) {

        android.util.Log.d("CameraAppInterface", "视频录制已重启: " + filename);

        if (cameraActivity != null) {
            cameraActivity.onRestartedVideo(method, uri, filename);
        }
    }
    @Override
    public void deleteUnusedVideo(ApplicationInterface.VideoMethod method, Uri uri, String filename) {

        android.util.Log.d("CameraAppInterface", "删除未使用的视频: " + filename);

        if (cameraActivity != null) {
            cameraActivity.onDeleteUnusedVideo(method, uri, filename);
        }
    }
    @Override
    public void onFailedStartPreview() {

        android.util.Log.e("CameraAppInterface", "启动预览失败");

        if (cameraActivity != null) {
            cameraActivity.onFailedStartPreview();
        }
    }
    @Override
    public void onCameraError() {

        android.util.Log.e("CameraAppInterface", "相机错误");

        if (cameraActivity != null) {
            cameraActivity.onCameraError();
        }
    }
    @Override
    public void onPhotoError() {

        android.util.Log.e("CameraAppInterface", "拍照错误");

        if (cameraActivity != null) {
            cameraActivity.onPhotoError();
        }
    }
    /**
     * what and extra are logged and passed through unchanged.
     */
    @Override
    public void onVideoInfo(int what, int extra) {

        android.util.Log.d("CameraAppInterface", "视频信息: what=" + what + ", extra=" + extra);

        if (cameraActivity != null) {
            cameraActivity.onVideoInfo(what, extra);
        }
    }
    @Override
    public void onVideoError(int what, int extra) {

        android.util.Log.e("CameraAppInterface", "视频错误: what=" + what + ", extra=" + extra);

        if (cameraActivity != null) {
            cameraActivity.onVideoError(what, extra);
        }
    }
    @Override
    public void onVideoRecordStartError(VideoProfile profile) {

        android.util.Log.e("CameraAppInterface", "视频录制启动错误");

        if (cameraActivity != null) {
            cameraActivity.onVideoRecordStartError(profile);
        }
    }
    @Override
    public void onVideoRecordStopError(VideoProfile profile) {

        android.util.Log.e("CameraAppInterface", "视频录制停止错误");

        if (cameraActivity != null) {
            cameraActivity.onVideoRecordStopError(profile);
        }
    }
    @Override
    public void onFailedReconnectError() {

        android.util.Log.e("CameraAppInterface", "重新连接相机失败");

        if (cameraActivity != null) {
            cameraActivity.onFailedReconnectError();
        }
    }
    @Override
    public void onFailedCreateVideoFileError() {

        android.util.Log.e("CameraAppInterface", "创建视频文件失败");

        if (cameraActivity != null) {
            cameraActivity.onFailedCreateVideoFileError();
        }
    }
    /**
     * paused is passed to onPreviewPaused unchanged.
     */
    @Override
    public void hasPausedPreview(boolean paused) {

        android.util.Log.d("CameraAppInterface", "预览已" + (paused ? "暂停" : "恢复"));

        if (cameraActivity != null) {
            cameraActivity.onPreviewPaused(paused);
        }
    }
    @Override
    public void cameraInOperation(boolean inOperation, boolean isVideo) {

        android.util.Log.d("CameraAppInterface", "相机操作状态: " + (inOperation ? "进行中" : "空闲") + ", 视频模式: " + isVideo);

        if (cameraActivity != null) {
            cameraActivity.onCameraOperation(inOperation, isVideo);
        }
    }
    @Override
    public void turnFrontScreenFlashOn() {

        android.util.Log.d("CameraAppInterface", "开启前置屏幕闪光灯");

        if (cameraActivity != null) {
            cameraActivity.onTurnFrontScreenFlashOn();
        }
    }
    @Override
    public void cameraClosed() {

        android.util.Log.d("CameraAppInterface", "相机已关闭");

        if (cameraActivity != null) {
            cameraActivity.onCameraClosed();
        }
    }
    @Override
    public void timerBeep(long millis) {

        if (cameraActivity != null) {
            cameraActivity.onTimerBeep(millis);
        }
    }
    @Override
    public void multitouchZoom(int newZoom) {

        android.util.Log.d("CameraAppInterface", "多指缩放: " + newZoom);

        if (cameraActivity != null) {
            cameraActivity.onMultitouchZoom(newZoom);
        }
    }
    @Override
    public void requestTakePhoto() {

        android.util.Log.d("CameraAppInterface", "请求拍照");

        if (cameraActivity != null) {
            cameraActivity.onRequestTakePhoto();
        }
    }
    /**
     * The setters from here to setFocusDistancePref only update in-memory fields, except the white
     * balance pair, which also write camera_prefs. setCameraResolutionPref only logs.
     */
    @Override
    public void setCameraIdPref(int cameraId) {
        this.cameraId = cameraId;
        android.util.Log.d("CameraAppInterface", "设置相机ID: " + cameraId);
    }
    @Override
    public void setFlashPref(String flash) {
        this.flashMode = flash;
        android.util.Log.d("CameraAppInterface", "设置闪光灯模式: " + flash);
    }
    /**
     * One focus field serves both photo and video. isVideo is only logged, and getFocusPref
     * ignores its flag too.
     */
    @Override
    public void setFocusPref(String focus, boolean isVideo) {
        this.focusMode = focus;
        android.util.Log.d("CameraAppInterface", "设置对焦模式: " + focus + ", 视频模式: " + isVideo);
    }
    @Override
    public void setVideoPref(boolean isVideo) {
        this.isVideoMode = isVideo;
        android.util.Log.d("CameraAppInterface", "设置视频模式: " + isVideo);
    }
    @Override
    public void setSceneModePref(String scene_mode) {
        this.sceneMode = scene_mode;
        android.util.Log.d("CameraAppInterface", "设置场景模式: " + scene_mode);
    }
    /**
     * Each clear method restores its field's initial value: auto scene, none color effect, auto
     * ISO, zero exposure compensation and 33333333 exposure time.
     */
    @Override
    public void clearSceneModePref() {
        this.sceneMode = "auto";
        android.util.Log.d("CameraAppInterface", "清除场景模式偏好");
    }
    @Override
    public void setColorEffectPref(String color_effect) {
        this.colorEffect = color_effect;
        android.util.Log.d("CameraAppInterface", "设置色彩效果: " + color_effect);
    }
    @Override
    public void clearColorEffectPref() {
        this.colorEffect = "none";
        android.util.Log.d("CameraAppInterface", "清除色彩效果偏好");
    }
    /**
     * Updates the field and the store together, so the next getWhiteBalancePref returns this
     * value.
     */
    @Override
    public void setWhiteBalancePref(String white_balance) {
        this.whiteBalance = white_balance;
        
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("preference_white_balance", white_balance);
            editor.apply();
        }
        
        android.util.Log.d("CameraAppInterface", "设置白平衡: " + white_balance);

        if (cameraActivity != null) {

            android.util.Log.d("CameraAppInterface", "白平衡已更改为: " + white_balance);
        }
    }
    /**
     * Removes the key rather than writing auto. getWhiteBalancePref then falls back to the field,
     * which this method has already set to auto.
     */
    @Override
    public void clearWhiteBalancePref() {
        this.whiteBalance = "auto";
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("preference_white_balance");
            editor.apply();
        }
        
        android.util.Log.d("CameraAppInterface", "清除白平衡偏好，重置为: auto");
    }
    /**
     * Stored as an int; getWhiteBalanceTemperaturePref reads it back on each call.
     */
    @Override
    public void setWhiteBalanceTemperaturePref(int white_balance_temperature) {
        this.whiteBalanceTemperature = white_balance_temperature;
        
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("preference_white_balance_temperature", white_balance_temperature);
            editor.apply();
        }
        
        android.util.Log.d("CameraAppInterface", "设置白平衡温度: " + white_balance_temperature);

        if (cameraActivity != null) {

            android.util.Log.d("CameraAppInterface", "白平衡温度已更改为: " + white_balance_temperature);
        }
    }
    @Override
    public void setISOPref(String iso) {
        this.isoMode = iso;
        android.util.Log.d("CameraAppInterface", "设置ISO: " + iso);
    }
    @Override
    public void clearISOPref() {
        this.isoMode = "auto";
        android.util.Log.d("CameraAppInterface", "清除ISO偏好");
    }
    @Override
    public void setExposureCompensationPref(int exposure) {
        this.exposureCompensation = exposure;
        android.util.Log.d("CameraAppInterface", "设置曝光补偿: " + exposure);
    }
    @Override
    public void clearExposureCompensationPref() {
        this.exposureCompensation = 0;
        android.util.Log.d("CameraAppInterface", "清除曝光补偿偏好");
    }
    /**
     * Only logs. No width or height is kept, and getCameraResolutionPref returns null.
     */
    @Override
    public void setCameraResolutionPref(int width, int height) {

        android.util.Log.d("CameraAppInterface", "设置相机分辨率: " + width + "x" + height);
    }
    @Override
    public void setVideoQualityPref(String video_quality) {
        this.videoQuality = video_quality;
        android.util.Log.d("CameraAppInterface", "设置视频质量: " + video_quality);
    }
    @Override
    public void setZoomPref(int zoom) {
        this.zoomLevel = zoom;
        android.util.Log.d("CameraAppInterface", "设置缩放级别: " + zoom);
    }
    @Override
    public void requestCameraPermission() {

        android.util.Log.d("CameraAppInterface", "请求相机权限");

        if (cameraActivity != null) {
            cameraActivity.requestCameraPermission();
        }
    }
    @Override
    public void requestStoragePermission() {

        android.util.Log.d("CameraAppInterface", "请求存储权限");

        if (cameraActivity != null) {
            cameraActivity.requestStoragePermission();
        }
    }
    @Override
    public void requestRecordAudioPermission() {

        android.util.Log.d("CameraAppInterface", "请求录音权限");

        if (cameraActivity != null) {
            cameraActivity.requestRecordAudioPermission();
        }
    }
    @Override
    public void setExposureTimePref(long exposure_time) {
        this.exposureTime = exposure_time;
        android.util.Log.d("CameraAppInterface", "设置曝光时间: " + exposure_time);
    }
    @Override
    public void clearExposureTimePref() {
        this.exposureTime = 33333333L;
        android.util.Log.d("CameraAppInterface", "清除曝光时间偏好");
    }
    /**
     * is_target_distance is only logged. A single distance is kept, and getFocusDistancePref
     * ignores its argument.
     */
    @Override
    public void setFocusDistancePref(float focus_distance, boolean is_target_distance) {
        this.focusDistance = focus_distance;
        android.util.Log.d("CameraAppInterface", "设置对焦距离: " + focus_distance + ", 目标距离: " + is_target_distance);
    }

    /**
     * Delegates all overlay drawing to DrawPreview; without one, the canvas is left untouched.
     */
    @Override
    public void onDrawPreview(Canvas canvas) {

        if (drawPreview != null) {
            drawPreview.onDrawPreview(canvas);
        }
    }
    
    /**
     * Vertical anchoring for drawTextWithBackground, describing where location_y sits relative to
     * the text.
     */
    public enum Alignment {
        ALIGNMENT_TOP,
        ALIGNMENT_CENTRE,
        ALIGNMENT_BOTTOM
    }

    /**
     * Shortest overload: centred vertically, with no y-bounds text and no shadow.
     */
    public int drawTextWithBackground(Canvas canvas, Paint paint, String text, int foreground, int background, int location_x, int location_y) {
        return drawTextWithBackground(canvas, paint, text, foreground, background, location_x, location_y, Alignment.ALIGNMENT_CENTRE);
    }
    public int drawTextWithBackground(Canvas canvas, Paint paint, String text, int foreground, int background, int location_x, int location_y, Alignment alignment_y) {
        return drawTextWithBackground(canvas, paint, text, foreground, background, location_x, location_y, alignment_y, null, Shadow.SHADOW_NONE);
    }

    /**
     * OUTLINE draws the text four times in the background colour, offset one pixel left, right, up
     * and down. BACKGROUND fills a padded rectangle behind the text.
     */
    public enum Shadow {
        SHADOW_NONE,
        SHADOW_OUTLINE,
        SHADOW_BACKGROUND
    }
    /**
     * Uses the shared text_bounds field as scratch space.
     */
    public int drawTextWithBackground(Canvas canvas, Paint paint, String text, int foreground, int background, int location_x, int location_y, Alignment alignment_y, String ybounds_text, Shadow shadow_style) {
        return drawTextWithBackground(canvas, paint, text, foreground, background, location_x, location_y, alignment_y, ybounds_text, shadow_style, text_bounds);
    }
    /**
     * Returns the drawn width in pixels, or 0 without drawing for null or empty text. location_y
     * is shifted by y_offset and becomes the baseline passed to drawText. The caller's paint is
     * left set to the foreground colour, and when ybounds_text is given, text_bounds ends up
     * holding its bounds.
     */
    public int drawTextWithBackground(Canvas canvas, Paint paint, String text, int foreground, int background, int location_x, int location_y, Alignment alignment_y, String ybounds_text, Shadow shadow_style, Rect text_bounds) {
        if( text == null || text.length() == 0 ) {
            return 0;
        }
        paint.getTextBounds(text, 0, text.length(), text_bounds);
        int height = text_bounds.height();
        int width = text_bounds.width();
        int y_offset;
        // With a reference text, the offset also uses that text's height. For text height 20 and
        // reference height 30: TOP adds 20, CENTRE adds (20+30)/2 = 25, BOTTOM adds 30.
        if( ybounds_text != null ) {
            // This overwrites text_bounds, which is why height and width were copied out first.
            paint.getTextBounds(ybounds_text, 0, ybounds_text.length(), text_bounds);
            int alt_height = text_bounds.height();
            switch( alignment_y ) {
                case ALIGNMENT_TOP:
                    y_offset = height;
                    break;
                case ALIGNMENT_CENTRE:
                    y_offset = (height+alt_height)/2;
                    break;
                case ALIGNMENT_BOTTOM:
                    y_offset = alt_height;
                    break;
                default:
                    y_offset = height;
                    break;
            }
        }
        else {
            // Without a reference text, for height 20: TOP adds 20, CENTRE adds 10, BOTTOM adds 0,
            // so BOTTOM treats location_y as the baseline.
            switch( alignment_y ) {
                case ALIGNMENT_TOP:
                    y_offset = height;
                    break;
                case ALIGNMENT_CENTRE:
                    y_offset = height/2;
                    break;
                case ALIGNMENT_BOTTOM:
                    y_offset = 0;
                    break;
                default:
                    y_offset = height;
                    break;
            }
        }
        location_y += y_offset;
        if( shadow_style != Shadow.SHADOW_NONE ) {
            // A copy is made so the background colour does not change the caller's paint before
            // the foreground is set.
            Paint p = new Paint(paint);
            p.setColor(background);
            if( shadow_style == Shadow.SHADOW_OUTLINE ) {
                canvas.drawText(text, location_x-1, location_y, p);
                canvas.drawText(text, location_x+1, location_y, p);
                canvas.drawText(text, location_x, location_y-1, p);
                canvas.drawText(text, location_x, location_y+1, p);
            }
            else if( shadow_style == Shadow.SHADOW_BACKGROUND ) {
                // Padding is a fixed 4 px. The rectangle spans from height+4 above the baseline to
                // 4 below it, and from 4 left of the start to 4 past the measured width.
                int padding = (int) (4 * 1.0f);
                p.setStyle(Paint.Style.FILL);
                canvas.drawRect(new Rect(location_x - padding, location_y - height - padding, location_x + width + padding, location_y + padding), p);
            }
        }
        // The foreground is drawn last so it lies over the outline or background.
        paint.setColor(foreground);
        canvas.drawText(text, location_x, location_y, paint);
        return width;
    }
    
    /**
     * Counts the image, then leaves saving to the activity and returns its result. This path does
     * not go through saveImage.
     */
    @Override
    public boolean onPictureTaken(byte[] data, Date current_date) {

        android.util.Log.d("CameraAppInterface", "onPictureTaken");

        n_capture_images++;

        android.util.Log.d("CameraAppInterface", "n_capture_images is now " + n_capture_images);

        boolean result = cameraActivity.onPictureTaken(data, current_date);
        
        android.util.Log.d("CameraAppInterface", "onPictureTaken complete, success: " + result);
        
        return result;
    }
    
    /**
     * The whole burst is saved as one request. In HDR mode, the stored hdr_save_expo flag (default
     * false) decides whether the separate exposures are kept; every other mode passes true. A mode
     * other than the two bracketing modes is logged as unexpected but still saved.
     */
    @Override
    public boolean onBurstPictureTaken(List<byte[]> images, Date current_date) {

        android.util.Log.d("CameraAppInterface", "onBurstPictureTaken: received " + images.size() + " images");

        PhotoMode photo_mode = getPhotoMode();
        
        if( photo_mode == PhotoMode.HDR ) {
            android.util.Log.d("CameraAppInterface", "HDR mode");

            boolean save_expo = sharedPreferences.getBoolean("hdr_save_expo", false);
            android.util.Log.d("CameraAppInterface", "save_expo: " + save_expo);
            return saveImage(save_expo, images, current_date);
        }
        else {
            android.util.Log.d("CameraAppInterface", "exposure/focus bracketing mode");

            if( photo_mode != PhotoMode.ExpoBracketing && photo_mode != PhotoMode.FocusBracketing ) {
                android.util.Log.e("CameraAppInterface", "onBurstPictureTaken called with unexpected photo mode?!: " + photo_mode);
            }
            
            return saveImage(true, images, current_date);
        }
    }

    /**
     * Example: the third RAW of a FastBurst has n_capture_images_raw 3 and suffix offset 2; in
     * modes without a forced suffix, the offset is 0. The save request goes out with
     * do_in_background false.
     */
    @Override
    public boolean onRawPictureTaken(RawImage raw_image, Date current_date) {

        android.util.Log.d("CameraAppInterface", "onRawPictureTaken");

        // Requests a collection before handling the RAW buffer; the VM may ignore the request.
        System.gc();

        n_capture_images_raw++;

        android.util.Log.d("CameraAppInterface", "n_capture_images_raw is now " + n_capture_images_raw);

        boolean success;
        boolean do_in_background = saveInBackground(false);
        PhotoMode photo_mode = getPhotoMode();
        
        boolean force_suffix = forceSuffix(photo_mode);
        int suffix_offset = force_suffix ? (n_capture_images_raw-1) : 0;
        
        success = getImageSaver().saveImageRaw(do_in_background, force_suffix, suffix_offset, raw_image, current_date);
        
        android.util.Log.d("CameraAppInterface", "onRawPictureTaken complete");
        return success;
    }

    /**
     * Saves each frame with a forced suffix equal to its index (0, 1, 2…). The loop stops at the
     * first failed save, so later frames are not attempted and false is returned. An empty list
     * returns true.
     */
    @Override
    public boolean onRawBurstPictureTaken(List<RawImage> raw_images, Date current_date) {

        android.util.Log.d("CameraAppInterface", "onRawBurstPictureTaken");

        System.gc();
        
        boolean success = true;
        boolean do_in_background = saveInBackground(false);

        ImageSaver imageSaver = getImageSaver();
        
        for(int i=0;i<raw_images.size() && success;i++) {
            success = imageSaver.saveImageRaw(do_in_background, true, i, raw_images.get(i), current_date);
        }
        
        android.util.Log.d("CameraAppInterface", "onRawBurstPictureTaken complete");
        return success;
    }
    
    /**
     * Every caller gets false, so each save request here passes do_in_background false.
     */
    private boolean saveInBackground(boolean is_burst_or_expo) {
        return false;
    }
    
    /**
     * Gathers the shared save options, then takes one of two paths: it adds the first image to an
     * averaging or panorama batch, or it submits the whole list as one saveImageJpeg request.
     * Options not held by this class are passed as literal values.
     */
    private boolean saveImage(boolean save_expo, List<byte []> images, Date current_date) {

        android.util.Log.d("CameraAppInterface", "saveImage");

        System.gc();
        
        boolean use_camera2 = useCamera2();
        boolean camera_extension = isCameraExtensionPref();
        // PNG is the format handed to the saver on both paths.
        ImageSaver.Request.ImageFormat image_format = ImageSaver.Request.ImageFormat.PNG;
        int image_quality = getImageQualityPref();

        // getLocation returns null, so store_location is false and location is null whatever the
        // geotagging preference.
        boolean store_location = getGeotaggingPref() && getLocation() != null;
        Location location = store_location ? getLocation() : null;

        PhotoMode photo_mode = getPhotoMode();

        ImageSaver.Request.RemoveDeviceExif remove_device_exif = ImageSaver.Request.RemoveDeviceExif.OFF;
        
        HDRProcessor.TonemappingAlgorithm tonemapping_algorithm = HDRProcessor.default_tonemapping_algorithm_c;

        int sample_factor = 1;

        // sample_factor is 4 when preview pausing is off and 1 when it is on. It only reaches
        // saveImageJpeg; the batch path passes 1.
        if( !getPausePreviewPref() ) {
            sample_factor *= 4;
        }
        boolean success;

        if( photo_mode == PhotoMode.NoiseReduction || photo_mode == PhotoMode.Panorama ) {
            // a new batch is only started for the first image of the sequence
            boolean start_batch;
            // Panorama keeps its own frame count: the first frame sees 0, starts the batch and
            // raises the count to 1. Noise reduction instead starts when n_capture_images is 1.
            if( photo_mode == PhotoMode.Panorama ) {
                panorama_pic_accepted = true;
                start_batch = n_panorama_pics == 0;
                n_panorama_pics++;
            }
            else
                start_batch = n_capture_images == 1;

            if( start_batch ) {
                ImageSaver.Request.SaveBase save_base = ImageSaver.Request.SaveBase.SAVEBASE_NONE;
                // AVERAGE is used for noise reduction and PANORAMA for panorama, and the panorama
                // flag argument is set to match.
                getImageSaver().startImageBatch(true,
                        photo_mode == PhotoMode.NoiseReduction ? ImageSaver.Request.ProcessType.AVERAGE : ImageSaver.Request.ProcessType.PANORAMA,
                        save_base, false, null, use_camera2, camera_extension, image_format, image_quality, false, 0.0,
                        photo_mode == PhotoMode.Panorama, false, false, current_date, 800, 33333333L, 1.0f, "none", "", 24, -1,
                        "preference_stamp_style_shadowed", "yyyy-MM-dd", "HH:mm:ss", "decimal", "metric", false,
                        remove_device_exif, store_location, location, false, 0.0, 0.0, false, "", "", 1);
            }

            // Each panorama frame carries a 3x3 rotation matrix (9 floats) filled from the gyro
            // sensor; averaging batches pass null.
            float [] rotation_matrix = null;
            if( photo_mode == PhotoMode.Panorama ) {
                rotation_matrix = new float[9];
                gyroSensor.getRotationMatrix(rotation_matrix);
            }

            // Only the first element of images joins the batch, so a list with several images
            // contributes one. An empty list throws IndexOutOfBoundsException.
            getImageSaver().addImageBatch(images.get(0), rotation_matrix);

            // Success is reported without any result from the saver.
            success = true;
        }
        else {
            ImageSaver.Request.ProcessType type;
            // DRO and HDR share the HDR process type, X_Night maps to X_NIGHT, and all other modes
            // are saved as NORMAL.
            switch( photo_mode ) {
                case DRO:
                case HDR:
                    type = ImageSaver.Request.ProcessType.HDR;
                    break;
                case X_Night:
                    type = ImageSaver.Request.ProcessType.X_NIGHT;
                    break;
                default:
                    type = ImageSaver.Request.ProcessType.NORMAL;
                    break;
            }
            boolean force_suffix = forceSuffix(photo_mode);
            // With a forced suffix, the offset is n_capture_images-1: 0 for the first capture, 4
            // for the fifth.
            int suffix_offset = force_suffix ? n_capture_images-1 : 0;
            
            success = getImageSaver().saveImageJpeg(false, type, force_suffix, suffix_offset, save_expo, images, false, null,
                    use_camera2, camera_extension, image_format, image_quality, false, 0.0, false, false, current_date,
                    tonemapping_algorithm, "preference_hdr_contrast_enhancement_smart", 800, 33333333L, 1.0f, "none", "", 24, -1,
                    "preference_stamp_style_shadowed", "yyyy-MM-dd", "HH:mm:ss", "decimal", "metric", false,
                    remove_device_exif, store_location, location, false, 0.0, 0.0, false, "", "", sample_factor);
        }

        android.util.Log.d("CameraAppInterface", "saveImage complete, success: " + success);
        return success;
    }

    /**
     * The five listed modes force a numbered suffix. All others, including HDR, DRO and the X_
     * modes, return false.
     */
    private boolean forceSuffix(PhotoMode photo_mode) {
        if( photo_mode == PhotoMode.ExpoBracketing || photo_mode == PhotoMode.FocusBracketing ||
            photo_mode == PhotoMode.FastBurst || photo_mode == PhotoMode.NoiseReduction ||
            photo_mode == PhotoMode.Panorama ) {
            return true;
        }
        return false;
    }
    
    /**
     * Only the file name is kept, not the full path, and the entry has no Uri.
     */
    public void addLastImage(File file, boolean share) {

        android.util.Log.d("CameraAppInterface", "添加最后一张图片: " + file.getAbsolutePath() + ", 分享: " + share);
        last_images.add(new LastImage(file.getName(), share));
    }

    public void addLastImageSAF(Uri uri, boolean share) {

        android.util.Log.d("CameraAppInterface", "使用SAF添加最后一张图片: " + uri + ", 分享: " + share);
        last_images.add(new LastImage(uri, share));
    }

    /**
     * Built the same way as the SAF variant, from a Uri.
     */
    public void addLastImageMediaStore(Uri uri, boolean share) {

        android.util.Log.d("CameraAppInterface", "使用MediaStore添加最后一张图片: " + uri + ", 分享: " + share);
        last_images.add(new LastImage(uri, share));
    }

    public void clearLastImages() {

        last_images.clear();
    }

    /**
     * Acts only on the newest entry. Nothing happens for an empty list or when that entry was
     * added with share false. An entry with a Uri has it logged.
     */
    public void shareLastImage() {

        if( last_images.isEmpty() )
            return;
        LastImage last_image = last_images.get(last_images.size()-1);
        
        if( !last_image.share ) {
            return;
        }
        if( last_image.uri != null ) {

            android.util.Log.d("CameraAppInterface", "分享图片: " + last_image.uri);
        }
    }

    public void updateThumbnail(Bitmap thumbnail, boolean is_video) {
        android.util.Log.d("CameraAppInterface", "updateThumbnail");

    }

    public void scannedFile(File file, Uri uri) {
        android.util.Log.d("CameraAppInterface", "scannedFile: " + file + ", " + uri);
    }

    public void finishVideoIntent(Uri uri) {
        android.util.Log.d("CameraAppInterface", "finishVideoIntent: " + uri);
    }

    /**
     * A fresh list is built on each call, with eight modes in fixed order.
     */
    public List<String> getSupportedWhiteBalanceModes() {
        List<String> modes = new ArrayList<>();
        modes.add("auto");
        modes.add("daylight");
        modes.add("cloudy-daylight");
        modes.add("fluorescent");
        modes.add("incandescent");
        modes.add("warm-fluorescent");
        modes.add("twilight");
        modes.add("shade");

        return modes;
    }
    
    /**
     * Exact, case-sensitive match against getSupportedWhiteBalanceModes.
     */
    public boolean isWhiteBalanceModeSupported(String mode) {
        List<String> supportedModes = getSupportedWhiteBalanceModes();
        return supportedModes.contains(mode);
    }
    
    /**
     * Unknown modes are returned unchanged as their own label. A null mode throws
     * NullPointerException.
     */
    public String getWhiteBalanceDisplayName(String mode) {
        switch (mode) {
            case "auto":
                return "自动";
            case "daylight":
                return "日光";
            case "cloudy-daylight":
                return "阴天";
            case "fluorescent":
                return "荧光灯";
            case "incandescent":
                return "白炽灯";
            case "warm-fluorescent":
                return "暖色荧光灯";
            case "twilight":
                return "黄昏";
            case "shade":
                return "阴影";
            case "manual":
                return "手动";
            default:
                return mode;
        }
    }
    
    /**
     * Unknown modes get a generic unknown-mode text rather than the key itself.
     */
    public String getWhiteBalanceDescription(String mode) {
        switch (mode) {
            case "auto":
                return "自动白平衡，根据环境光线自动调整";
            case "daylight":
                return "日光白平衡，适用于晴天户外拍摄";
            case "cloudy-daylight":
                return "阴天白平衡，适用于阴天户外拍摄";
            case "fluorescent":
                return "荧光灯白平衡，适用于荧光灯照明环境";
            case "incandescent":
                return "白炽灯白平衡，适用于白炽灯照明环境";
            case "warm-fluorescent":
                return "暖色荧光灯白平衡，适用于暖色荧光灯环境";
            case "twilight":
                return "黄昏白平衡，适用于黄昏时分拍摄";
            case "shade":
                return "阴影白平衡，适用于阴影环境拍摄";
            case "manual":
                return "手动白平衡，可自定义色温值";
            default:
                return "未知白平衡模式";
        }
    }
    
    /**
     * Same effect as clearWhiteBalancePref plus a log line: the stored key is removed and the
     * field is reset to auto.
     */
    public void resetWhiteBalanceToDefault() {
        clearWhiteBalancePref();
        android.util.Log.d("CameraAppInterface", "白平衡已重置为默认设置");
    }

    /**
     * Only logs the current field values. It does not re-read the store, so a value changed in
     * camera_prefs since the last getter call is not reflected in the log.
     */
    public void applyWhiteBalanceSettings() {

        android.util.Log.d("CameraAppInterface", "应用白平衡设置: " + whiteBalance + ", 温度: " + whiteBalanceTemperature);
        
        if (cameraActivity != null) {

            android.util.Log.d("CameraAppInterface", "白平衡设置已应用到相机");
        }
    }
    
}
