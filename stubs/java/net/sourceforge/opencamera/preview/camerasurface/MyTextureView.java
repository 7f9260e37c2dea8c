// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): a TextureView surface made for a Preview. The stand-in renderer draws no
// frames into it; Preview shows its frames in its own plain view.
package net.sourceforge.opencamera.preview.camerasurface;

import android.content.Context;
import android.view.TextureView;

import net.sourceforge.opencamera.preview.Preview;

public class MyTextureView extends TextureView implements CameraSurface {
    public MyTextureView(Context context, Preview preview) {
        super(context);
    }
}
