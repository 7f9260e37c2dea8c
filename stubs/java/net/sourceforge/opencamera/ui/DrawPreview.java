// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): draws the overlay on the preview frame. Of the overlays, it draws the grid.
package net.sourceforge.opencamera.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import net.sourceforge.opencamera.BaseCameraActivity;
import net.sourceforge.opencamera.CameraApplicationInterface;

public class DrawPreview {
    private final CameraApplicationInterface applicationInterface;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();
    /** The grid mode read at the last updateSettings. */
    private String grid_mode = "preference_grid_none";

    public DrawPreview(BaseCameraActivity main_activity, CameraApplicationInterface applicationInterface) {
        this.applicationInterface = applicationInterface;
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setStrokeWidth(2);
    }

    /** Reads the settings again. */
    public void updateSettings() {
        grid_mode = applicationInterface.getGridMode();
    }

    /** Draws the grid over the frame: any mode but "preference_grid_none" splits it in thirds. */
    public void onDrawPreview(Canvas canvas) {
        if( "preference_grid_none".equals(grid_mode) ) {
            return;
        }
        canvas.getClipBounds(bounds);
        for(int i=1;i<3;i++) {
            float x = bounds.left + bounds.width() * i / 3f;
            float y = bounds.top + bounds.height() * i / 3f;
            canvas.drawLine(x, bounds.top, x, bounds.bottom, paint);
            canvas.drawLine(bounds.left, y, bounds.right, y, paint);
        }
    }
}
