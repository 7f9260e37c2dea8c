// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): the preview. It opens the stand-in camera that the app's settings name, shows
// its frame in a plain view in the picture's shape, and takes JPEG pictures of the chosen shape.
package net.sourceforge.opencamera.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

import net.sourceforge.opencamera.cameracontroller.CameraController;

public class Preview {
    private static final String TAG = "Preview";
    /** The long side of a picture, in pixels. */
    private static final int PICTURE_LONG_SIDE = 1600;

    private final ApplicationInterface applicationInterface;
    private final FrameView frameView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The open camera, or null while it is closed. */
    private CameraController cameraController;
    /** The picture's long side over its short side; pictures are upright, so 4/3 gives 3:4. */
    private double aspectRatio = 16.0 / 9.0;

    /** Puts the preview's view into parent under the views already there. */
    public Preview(ApplicationInterface applicationInterface, ViewGroup parent) {
        this.applicationInterface = applicationInterface;
        frameView = new FrameView(parent.getContext());
        parent.addView(frameView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return frameView;
    }

    public CameraController getCameraController() {
        return cameraController;
    }

    public void onResume() {
        startCameraPreview();
    }

    /** Opens the camera if it is closed, and shows its frame. */
    public void startCameraPreview() {
        if( cameraController == null ) {
            openCamera();
        }
        frameView.invalidate();
    }

    public void onPause() {
        onPause(true);
    }

    /** Closes the camera; report_closed tells the application interface. */
    public void onPause(boolean report_closed) {
        if( cameraController == null ) {
            return;
        }
        cameraController = null;
        frameView.invalidate();
        if( report_closed ) {
            applicationInterface.cameraClosed();
        }
    }

    /** Sets the picture's shape: long side over short side (a ratio below 1 is taken inverted). */
    public void setAspectRatioPublic(double ratio) {
        aspectRatio = ratio >= 1 ? ratio : 1 / ratio;
        frameView.invalidate();
    }

    /** Whether the open camera has a flash (false while none is open). */
    public boolean supportsFlash() {
        return cameraController != null && cameraController.supportsFlash();
    }

    public void zoomTo(int new_zoom_factor) {
        if( cameraController != null ) {
            cameraController.setZoomFactor(new_zoom_factor);
            applicationInterface.setZoomPref(new_zoom_factor);
        }
    }

    /**
     * Takes one picture (the stand-in makes no snapshots or bursts) and hands the JPEG to
     * onPictureTaken on the main thread, or reports onPhotoError.
     */
    public void takePicturePressed(boolean snapshot, boolean burst) {
        final CameraController camera = cameraController;
        final Date current_date = new Date();
        byte[] jpeg = null;
        if( camera == null ) {
            Log.e(TAG, "no camera open");
        }
        else {
            int width = (int)Math.round(PICTURE_LONG_SIDE / aspectRatio);
            try {
                jpeg = camera.takePicture(width, PICTURE_LONG_SIDE, applicationInterface.getImageQualityPref());
            }
            catch(Exception e) {
                Log.e(TAG, "failed to take picture", e);
            }
        }
        final byte[] data = jpeg;
        mainHandler.post(() -> {
            if( data != null )
                applicationInterface.onPictureTaken(data, current_date);
            else
                applicationInterface.onPhotoError();
        });
    }

    /** Opens the camera that the settings name, with their flash, white balance and zoom. */
    private void openCamera() {
        cameraController = new CameraController(applicationInterface.getCameraIdPref());
        updateFlash(applicationInterface.getFlashPref());
        cameraController.setWhiteBalance(applicationInterface.getWhiteBalancePref(), applicationInterface.getWhiteBalanceTemperaturePref());
        if( applicationInterface.getZoomPref() >= 0 ) {
            cameraController.setZoomFactor(applicationInterface.getZoomPref());
        }
        Log.d(TAG, "camera " + applicationInterface.getCameraIdPref() + " opened");
        applicationInterface.cameraSetup();
    }

    /** Applies a flash setting ("preference_flash_on" or "flash_on" style) to the open camera. */
    private void updateFlash(String flash_value) {
        if( cameraController == null ) {
            return;
        }
        setFlash(flash_value);
        frameView.invalidate();
    }

    private void setFlash(String flash_value) {
        String prefix = "preference_";
        cameraController.setFlashValue(flash_value.startsWith(prefix) ? flash_value.substring(prefix.length()) : flash_value);
    }

    /** Shows the open camera's frame in the picture's shape, centred, with the app's overlay on it. */
    private class FrameView extends View {
        private final Paint paint = new Paint();
        private final Rect box = new Rect();

        FrameView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if( cameraController == null ) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            if( width * aspectRatio > height ) {
                width = (int)Math.round(height / aspectRatio);
            }
            else {
                height = (int)Math.round(width * aspectRatio);
            }
            box.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
            paint.setColor(cameraController.getFrameColor(false));
            canvas.drawRect(box, paint);
            canvas.save();
            canvas.clipRect(box);
            applicationInterface.onDrawPreview(canvas);
            canvas.restore();
        }
    }
}
