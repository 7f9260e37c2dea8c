// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): the device's orientation sensor. The stand-in device has no motion sensor and
// lies still, so its rotation is the identity.
package net.sourceforge.opencamera;

import android.content.Context;

public class GyroSensor {
    private final float[] rotation_matrix = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    public GyroSensor(Context context) {
    }

    /** Copies the current 3x3 rotation matrix (row by row) into the nine elements of out. */
    public void getRotationMatrix(float[] out) {
        System.arraycopy(rotation_matrix, 0, out, 0, 9);
    }
}
