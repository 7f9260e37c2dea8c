// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): the camera device. It sees a plain even scene, one shade per camera, tinted by
// its white balance; a flash that fires lightens the picture. No real camera is opened.
package net.sourceforge.opencamera.cameracontroller;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CameraController {
    public enum TonemapProfile {
        TONEMAPPROFILE_OFF
    }

    private final int cameraId;
    private String flash_value = "flash_off";
    private String white_balance = "auto";
    private int white_balance_temperature;
    private int zoom_factor;

    /** Camera 0 is the back camera, any other id a front one. */
    public CameraController(int cameraId) {
        this.cameraId = cameraId;
    }

    /** Only the back camera has a flash. */
    public boolean supportsFlash() {
        return cameraId == 0;
    }

    /** "flash_auto", "flash_on" or "flash_off"; a camera without flash stays "flash_off". */
    public void setFlashValue(String flash_value) {
        this.flash_value = supportsFlash() ? flash_value : "flash_off";
    }

    /** A white balance mode; the temperature (in kelvin) applies to every mode but "auto". */
    public void setWhiteBalance(String white_balance, int temperature) {
        this.white_balance = white_balance;
        this.white_balance_temperature = temperature;
    }

    public void setZoomFactor(int zoom_factor) {
        this.zoom_factor = zoom_factor;
    }

    /**
     * The colour of the scene as this camera renders it. A white balance set for a light warmer
     * than 5000 K turns the picture bluer, one set for a cooler light turns it redder.
     */
    public int getFrameColor(boolean flash_fired) {
        int red = cameraId == 0 ? 96 : 150;
        int green = cameraId == 0 ? 128 : 120;
        int blue = cameraId == 0 ? 160 : 100;
        if( !"auto".equals(white_balance) ) {
            int shift = Math.max(-60, Math.min(60, (white_balance_temperature - 5000) / 50));
            red += shift;
            blue -= shift;
        }
        int light = flash_fired ? 60 : 0;
        return Color.rgb(clamp(red + light), clamp(green + light), clamp(blue + light));
    }

    /** Takes a picture of width x height pixels: the flash fires when set to "flash_on". */
    public byte[] takePicture(int width, int height, int jpeg_quality) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            bitmap.eraseColor(getFrameColor("flash_on".equals(flash_value)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if( !bitmap.compress(Bitmap.CompressFormat.JPEG, jpeg_quality, out) )
                throw new IOException("JPEG compression failed");
            return out.toByteArray();
        }
        finally {
            bitmap.recycle();
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
