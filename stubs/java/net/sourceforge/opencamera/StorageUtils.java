// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): where the library's own saver puts its images.
package net.sourceforge.opencamera;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import net.sourceforge.opencamera.preview.ApplicationInterface;

public class StorageUtils {
    private final Context context;

    public StorageUtils(Context context, ApplicationInterface applicationInterface) {
        this.context = context;
    }

    /** The app's own pictures folder, made when missing. */
    File getImageFolder() {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return folder;
    }
}
