/*
 * Abstract base for a camera activity. onCreate builds a CameraApplicationInterface bound to this
 * activity, and storage utilities and the toast preference are then read through it. The class
 * works out the system orientation, cached for the life of the instance, and the display rotation,
 * cached for up to one second. It can also rotate a decoded bitmap to match the EXIF orientation
 * tag of its source image. The many capture, video, error, permission and touch callbacks are
 * declared abstract, so each concrete subclass supplies all of that behaviour.
 */
package net.sourceforge.opencamera;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import net.sourceforge.opencamera.cameracontroller.RawImage;
import net.sourceforge.opencamera.preview.ApplicationInterface;
import net.sourceforge.opencamera.preview.Preview;
import net.sourceforge.opencamera.preview.VideoProfile;

public abstract class BaseCameraActivity extends AppCompatActivity {
    private static final String TAG = "BaseCameraActivity";

    /**
     * Null until initCameraApplicationInterface runs from onCreate; showToasts and getStorageUtils
     * check for null so that calls made earlier degrade to no toast or a null result instead of
     * throwing.
     */
    protected CameraApplicationInterface cameraApplicationInterface;

    /* Whether the activity is locked to landscape orientation.
     */
    public static final boolean lock_to_landscape = false;

    /** Whether this is run from test project.
     */
    public boolean is_test = false;

    /** Whether we emulate low memory conditions (for testing).
     */
    public boolean test_low_memory = false;

    /** The last saved image (for testing). */
    public String test_last_saved_image = null;

    /** Used for testing to save the result of the last saved media.
     */
    public Uri test_last_saved_imageuri = null;

    /** Possible values for the system orientation.
     */
    public enum SystemOrientation {
        LANDSCAPE,
        PORTRAIT,
        REVERSE_LANDSCAPE
    }

    //true => (has_cached_system_orientation, cached_system_orientation) hold a valid cached value for use in getSystemOrientation()
    private boolean has_cached_system_orientation;
    /**
     * Meaningful only while has_cached_system_orientation is true; the flag is set once in
     * getSystemOrientation and nothing here clears it, so later orientation changes are not picked
     * up by this instance.
     */
    private SystemOrientation cached_system_orientation;

    /**
     * The three display-rotation cache fields are written together in getDisplayRotation(false);
     * the time stamp bounds how long the cached rotation is reused.
     */
    private boolean has_cached_display_rotation;
    private long cached_display_rotation_time_ms; // time we cached cached_display_rotation, if has_cached_display_rotation==true
    private int cached_display_rotation; // only applicable if has_cached_display_rotation==true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the activity is initialised before the interface is built
        // around it.
        initCameraApplicationInterface();

    }

    /**
     * Overridable hook so a subclass can construct a different interface; the activity is passed
     * twice, once as the activity and once as the context.
     */
    protected void initCameraApplicationInterface() {
        this.cameraApplicationInterface = new CameraApplicationInterface(this, this);
    }

    protected void showToast(final String message) {
        // Toasts are shown only when the interface exists and its show-toasts preference is on;
        // otherwise the message is silently dropped.
        if( showToasts() ) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected boolean showToasts() {
        return cameraApplicationInterface != null && cameraApplicationInterface.getShowToastsPref();
    }

    public CameraApplicationInterface getCameraApplicationInterface() {
        return cameraApplicationInterface;
    }
    /**
     * 使用作用范围存储
     */
    public static boolean useScopedStorage() {
        // Android 10 (API 29) and later take the scoped-storage path.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
        /**
         * 获取存储工具
         */
    public StorageUtils getStorageUtils() {
        // Returns null before onCreate has created the interface, so callers must handle a null
        // result.
        if (cameraApplicationInterface != null) {
            return cameraApplicationInterface.getStorageUtils();
        }
        return null;
    }


    public abstract TextFormatter getTextFormatter();

    /**
     * Returns the same field as getCameraApplicationInterface.
     */
    public CameraApplicationInterface getApplicationInterface() {
        return cameraApplicationInterface;
    }

    /** Returns the system orientation; the value is cached after the first call.
     */
    public SystemOrientation getSystemOrientation() {
        // Once cached, the earlier answer is returned even if the device has since been rotated.
        if( has_cached_system_orientation ) {
            return cached_system_orientation;
        }

        int system_orientation_value = getResources().getConfiguration().orientation;
        // LANDSCAPE is the fallback whenever the configuration is neither landscape nor portrait,
        // the window manager or display is unavailable, or the display is not wider than tall.
        SystemOrientation system_orientation = SystemOrientation.LANDSCAPE; // initialise to a default
        Log.d(TAG, "system orientation: " + system_orientation_value);
        switch (system_orientation_value) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // landscape mode
                {
                    // set to landscape/reverse-landscape, depending on the display rotation
                    Point display_size = new Point();
                    {
                        WindowManager window_manager = getWindowManager();
                        if( window_manager != null ) {
                            Display display = window_manager.getDefaultDisplay();
                            if( display != null ) {
                                display.getSize(display_size);
                                // The rotation is trusted only when the reported size really is
                                // landscape; for example, a landscape configuration with a
                                // 1080x2340 size logs an error and keeps the LANDSCAPE default.
                                if( display_size.x > display_size.y ) {
                                    int rotation = display.getRotation();
                                    Log.d(TAG, "rotation: " + rotation);
                                    // ROTATION_0 and ROTATION_90 map to LANDSCAPE and ROTATION_180
                                    // and ROTATION_270 to REVERSE_LANDSCAPE, so rotation 0 counts
                                    // as landscape here when the display is wider than tall.
                                    switch( rotation ) {
                                        case Surface.ROTATION_0:
                                        case Surface.ROTATION_90:
                                            // landscape
                                            Log.d(TAG, "landscape");
                                            system_orientation = SystemOrientation.LANDSCAPE;
                                            break;
                                        case Surface.ROTATION_180:
                                        case Surface.ROTATION_270:
                                            // reverse landscape
                                            Log.d(TAG, "reverse landscape");
                                            system_orientation = SystemOrientation.REVERSE_LANDSCAPE;
                                            break;
                                        default:
                                            Log.e(TAG, "unknown rotation: " + rotation);
                                            break;
                                    }
                                }
                                else {
                                    Log.e(TAG, "display size not landscape: " + display_size);
                                }
                            }
                        }
                    }
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // portrait mode
                system_orientation = SystemOrientation.PORTRAIT;
                break;
            default:
                // in practice shouldn't occur
                Log.e(TAG, "unknown system orientation: " + system_orientation_value);
                break;
        }
        Log.d(TAG, "system orientation is now: " + system_orientation);
        // The result is cached even when it came from a fallback, so a failed lookup on the first
        // call sticks for later calls.
        has_cached_system_orientation = true;
        cached_system_orientation = system_orientation;
        return system_orientation;
    }

    /**
     * Maps orientation to degrees with no caching: LANDSCAPE gives 0, PORTRAIT gives 270 and
     * REVERSE_LANDSCAPE gives 180.
     */
    public static int getRotationFromSystemOrientation(SystemOrientation system_orientation) {
        int rotate_from_preview = 0;
        if( system_orientation == SystemOrientation.PORTRAIT )
            rotate_from_preview = 270;
        else if( system_orientation == SystemOrientation.REVERSE_LANDSCAPE )
            rotate_from_preview = 180;
        return rotate_from_preview;
    }
    /**
     * 获取显示旋转方向
     */
    public int getDisplayRotation(boolean ignore_cache) {
        // Reads the display rotation directly and neither reads nor updates the cached value; it
        // returns 0 if the window manager or display is unavailable.
        if( ignore_cache ) {
            int rotation = 0;
            WindowManager window_manager = getWindowManager();
            if( window_manager != null ) {
                Display display = window_manager.getDefaultDisplay();
                if( display != null ) {
                    rotation = display.getRotation();
                }
            }
            return rotation;
        }
        /* For multiple calls, we cache the display rotation value for up to one second.
         */
        long time_now = System.currentTimeMillis();
        // Example: a value cached at 5000 ms is returned for a call at 5999 ms, while a call at
        // 6000 ms queries the display again.
        if( has_cached_display_rotation && time_now < cached_display_rotation_time_ms + 1000 ) {
            return cached_display_rotation;
        }

        int rotation = 0;
        // The flag is set before the query, so a fallback rotation of 0 is cached for the next
        // second just like a real reading.
        has_cached_display_rotation = true;
        WindowManager window_manager = getWindowManager();
        if( window_manager != null ) {
            Display display = window_manager.getDefaultDisplay();
            if( display != null ) {
                rotation = display.getRotation();
            }
        }
        cached_display_rotation = rotation;
        cached_display_rotation_time_ms = time_now;

        return rotation;
    }

    public abstract boolean getGeodirectionPref();


    public abstract Preview getPreview();

    /**
     * The callbacks from here on are abstract, so every concrete subclass must implement each of
     * them.
     */
    public abstract void onStartingVideo();
    public abstract void onStartedVideo();
    public abstract void onStoppingVideo();
    public abstract void onStoppedVideo(final ApplicationInterface.VideoMethod video_method, final Uri uri, final String filename);
    public abstract void onFailedStartPreview();
    public abstract void onCameraError();
    public abstract void onCameraSetup();
    public abstract void onTimerBeep(long remaining_time);
    public abstract void onFailedReconnectError();
    public abstract void onFailedCreateVideoFileError();
    public abstract void savingImage(final boolean started);

    public abstract void onTurnFrontScreenFlashOn();

    public abstract void onDrawPreview(Canvas canvas);


    public abstract void onCaptureStarted();

    public abstract void onDeleteUnusedVideo(final ApplicationInterface.VideoMethod video_method, final Uri uri, final String filename);
    public abstract void onCameraClosed();
    public abstract boolean onPictureTaken(byte[] data, Date current_date);
    public abstract boolean onRawPictureTaken(RawImage raw_image, Date current_date);
    public abstract void onPreviewPaused(boolean paused);
    public abstract void onPhotoError();
    public abstract boolean onBurstPictureTaken(List<byte[]> images, Date current_date);
    public abstract boolean onRawBurstPictureTaken(List<RawImage> images, Date current_date);
    public abstract void onVideoInfo(int what, int extra);
    public abstract void onVideoError(int what, int extra);
    public abstract void onVideoRecordStartError(VideoProfile profile);
    public abstract void onVideoRecordStopError(VideoProfile profile);
    public abstract void onRestartedVideo(final ApplicationInterface.VideoMethod video_method, final Uri uri, final String filename);
    public abstract void onMultitouchZoom(int new_zoom_factor);
    public abstract void onContinuousFocusMove(boolean start);
    public abstract void onRequestTakePhoto();
    public abstract void onPictureCompleted();

    public abstract void imageQueueChanged();

    public abstract void onCameraOperation(boolean in_operation,boolean is_video);
    public abstract boolean isScreenLocked();

    /**
     * Permission requests are left to the subclass.
     */
    public abstract void requestStoragePermission();
    public abstract void requestCameraPermission();
    public abstract void requestRecordAudioPermission();


    public abstract boolean isCameraInBackground();

    /**
     * Redeclared abstract so every subclass must supply its own touch handling instead of
     * inheriting the framework default.
     */
    @Override
    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * 预览是否支持位图
     */
    public boolean supportsPreviewBitmaps() {
        Preview preview = getPreview();
        // Bitmaps are reported as supported only for a TextureView-backed preview; the result is
        // false when there is no preview at all.
        return preview != null && (preview.getView() instanceof TextureView);
    }

    /** Rotates the supplied bitmap according to the orientation tag stored in the image at the
     *  supplied uri.
     */
    public Bitmap rotateForExif(Bitmap bitmap, Uri source) throws IOException {
        // The stream is closed in finally even if parsing fails; an IOException from opening or
        // reading the stream propagates to the caller.
        ExifInterface exif = null;
        InputStream inputStream = null;
        try {
            ContentResolver resolver = getContentResolver();
            inputStream = resolver.openInputStream(source);
            exif = new ExifInterface(inputStream);
        }
        finally {
            if( inputStream != null ) {
                inputStream.close();
            }
        }

        boolean needs_tf = false;
        // The default of 0 matches ORIENTATION_UNDEFINED, so an image without the tag is returned
        // unchanged.
        int exif_orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        int m_orientation = 0;
        switch( exif_orientation ) {
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
                // leave unchanged
                needs_tf = false;
                m_orientation = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                needs_tf = true;
                m_orientation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                needs_tf = true;
                m_orientation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                needs_tf = true;
                m_orientation = 270;
                break;
            // Any other tag value, including the mirrored orientations, is logged and the bitmap
            // is left unrotated.
            default:
                // just leave unchanged for now
                Log.e(TAG, "    unsupported exif orientation: " + exif_orientation);
                needs_tf = false;
                m_orientation = 0;
                break;
        }
        Log.d(TAG, "    exif orientation: " + m_orientation);

        if( needs_tf ) {
            Log.d(TAG, "    need to rotate bitmap due to exif orientation tag");
            Matrix m = new Matrix();
            // Rotation is about the bitmap centre, and createBitmap sizes the output to the
            // transformed bounds, so a 4000x3000 bitmap rotated by 90 comes back as 3000x4000; the
            // true flag turns on filtering.
            m.setRotate(m_orientation, bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f);
            Bitmap rotated_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // createBitmap can hand back the same instance, so only a new bitmap causes the input
            // to be recycled; callers must therefore use the returned bitmap and never the one
            // they passed in.
            if( rotated_bitmap != bitmap ) {
                bitmap.recycle();
                bitmap = rotated_bitmap;
            }
        }

        return bitmap;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle overrides here only log after calling the superclass.
        Log.d(TAG, "活动恢复");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "活动暂停");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "BaseCameraActivity onDestroy");
    }

    /**
     * These overrides only delegate to the superclass and add no behaviour of their own.
     */
    @Override
    public Object getSystemService(String name) {
        return super.getSystemService(name);
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public ContentResolver getContentResolver() {
        return super.getContentResolver();
    }

    @Override
    public File getExternalFilesDir(String type) {
        return super.getExternalFilesDir(type);
    }

    /**
     * Returns the activity itself as its context.
     */
    public Context getContext() {
        return this;
    }
}
