// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): saves the frames it is given as files in the app's pictures folder, at once or
// on its own thread. It merges nothing (no HDR, averaging or panorama stitching) and stamps
// nothing: each frame is written as it came, as PNG (the one format that is asked for).
package net.sourceforge.opencamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.sourceforge.opencamera.cameracontroller.RawImage;

public class ImageSaver extends Thread {
    private static final String TAG = "ImageSaver";

    /** One save: frames with their quality, date and name suffix. */
    public static class Request {
        public enum ProcessType {
            NORMAL,
            HDR,
            AVERAGE,
            PANORAMA,
            X_NIGHT
        }

        public enum SaveBase {
            SAVEBASE_NONE
        }

        public enum ImageFormat {
            PNG
        }

        public enum RemoveDeviceExif {
            OFF
        }

        final List<byte[]> images;
        final int image_quality;
        final Date current_date;
        final boolean force_suffix;
        final int suffix_offset;

        Request(List<byte[]> images, int image_quality, Date current_date, boolean force_suffix, int suffix_offset) {
            this.images = images;
            this.image_quality = image_quality;
            this.current_date = current_date;
            this.force_suffix = force_suffix;
            this.suffix_offset = suffix_offset;
        }
    }

    private final BaseCameraActivity main_activity;
    private final BlockingQueue<Request> queue = new LinkedBlockingQueue<>();
    /** The batch that addImageBatch adds to, with where its frames are saved and how many it has. */
    private Request batch;
    private boolean batch_in_background;
    private int batch_count;

    public ImageSaver(BaseCameraActivity main_activity) {
        this.main_activity = main_activity;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while( true ) {
                save(queue.take());
            }
        }
        catch(InterruptedException e) {
            Log.d(TAG, "saver thread stopped");
        }
    }

    public boolean saveImageJpeg(boolean do_in_background, Request.ProcessType process_type, boolean force_suffix, int suffix_offset,
                                 boolean save_expo, List<byte[]> images, boolean image_capture_intent, Uri image_capture_intent_uri,
                                 boolean using_camera2, boolean using_camera_extensions, Request.ImageFormat image_format, int image_quality,
                                 boolean do_auto_stabilise, double level_angle, boolean is_front_facing, boolean mirror, Date current_date,
                                 HDRProcessor.TonemappingAlgorithm tonemapping_algorithm, String hdr_contrast_enhancement, int iso,
                                 long exposure_time, float zoom_factor, String stamp, String text_stamp, int font_size, int color,
                                 String stamp_style, String stamp_date_format, String stamp_time_format, String stamp_gps_format,
                                 String distance_units, boolean panorama_crop, Request.RemoveDeviceExif remove_device_exif,
                                 boolean store_location, Location location, boolean store_geo_direction, double geo_direction,
                                 double pitch_angle, boolean store_ypr, String artist, String copyright, int sample_factor) {
        return submit(do_in_background, new Request(images, image_quality, current_date, force_suffix, suffix_offset));
    }

    /** Opens a batch; each frame that addImageBatch then gives is saved with the next suffix. */
    public void startImageBatch(boolean do_in_background, Request.ProcessType process_type, Request.SaveBase save_base,
                                boolean image_capture_intent, Uri image_capture_intent_uri, boolean using_camera2,
                                boolean using_camera_extensions, Request.ImageFormat image_format, int image_quality,
                                boolean do_auto_stabilise, double level_angle, boolean want_gyro_matrices, boolean is_front_facing,
                                boolean mirror, Date current_date, int iso, long exposure_time, float zoom_factor, String stamp,
                                String text_stamp, int font_size, int color, String stamp_style, String stamp_date_format,
                                String stamp_time_format, String stamp_gps_format, String distance_units, boolean panorama_crop,
                                Request.RemoveDeviceExif remove_device_exif, boolean store_location, Location location,
                                boolean store_geo_direction, double geo_direction, double pitch_angle, boolean store_ypr,
                                String artist, String copyright, int sample_factor) {
        batch = new Request(Collections.emptyList(), image_quality, current_date, true, 0);
        batch_in_background = do_in_background;
        batch_count = 0;
    }

    /** The rotation matrix is not used: the stand-in stitches no panorama. */
    public void addImageBatch(byte[] image, float[] gyro_rotation_matrix) {
        submit(batch_in_background, new Request(Collections.singletonList(image), batch.image_quality,
                batch.current_date, true, batch_count++));
    }

    /** The stand-in device takes no raw frames, so there is never one to save. */
    public boolean saveImageRaw(boolean do_in_background, boolean force_suffix, int suffix_offset, RawImage raw_image, Date current_date) {
        Log.e(TAG, "raw frames are not supported");
        return false;
    }

    private boolean submit(boolean do_in_background, Request request) {
        if( do_in_background ) {
            queue.add(request);
            return true;
        }
        return save(request);
    }

    /** Writes each frame as IMG_<date>[_<n>].png; false when a frame can't be decoded or written. */
    private boolean save(Request request) {
        File folder = main_activity.getStorageUtils().getImageFolder();
        String base = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(request.current_date);
        boolean suffix = request.force_suffix || request.images.size() > 1;
        for(int i=0;i<request.images.size();i++) {
            File file = new File(folder, base + (suffix ? "_" + (request.suffix_offset + i) : "") + ".png");
            byte[] data = request.images.get(i);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if( bitmap == null ) {
                Log.e(TAG, "can't decode image " + i);
                return false;
            }
            try( OutputStream out = new FileOutputStream(file) ) {
                if( !bitmap.compress(Bitmap.CompressFormat.PNG, request.image_quality, out) )
                    throw new IOException("compress failed");
            }
            catch(IOException e) {
                Log.e(TAG, "failed to save " + file, e);
                return false;
            }
            finally {
                bitmap.recycle();
            }
            Log.d(TAG, "saved " + file);
        }
        return true;
    }
}
