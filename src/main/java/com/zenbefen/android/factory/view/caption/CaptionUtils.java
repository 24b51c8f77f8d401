/*
 * Builds a CaptionObject with the three control icons. The caption's centre is placed from a
 * corner code and two margins inside a w×h parent.
 */
package com.zenbefen.android.factory.view.caption;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.modvideoeditpro1.R;

public class CaptionUtils {
    public static final int LEFTTOP = 1;
    public static final int RIGHTTOP = 2;
    public static final int LEFTBOTTOM = 3;
    public static final int RIGHTBOTTOM = 4;
    public static final int CENTER = 5;

    public CaptionObject getCaptionObject(String path, String textContent, int w, int h, int location, int moveX, int moveY) {
        Bitmap deleteBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_cancel);
        Bitmap confirmBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_confirm);
        Bitmap rotateBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_zoom);

        // Margins are measured from the named corner. RIGHTBOTTOM in 1080x1920 with margins 100
        // and 200 gives (980, 1720). CENTER ignores the margins and gives (540, 1440). Any other
        // code uses the margins as they are, like LEFTTOP.
        switch (location) {
            case LEFTTOP:
                break;
            case RIGHTTOP:
                moveX = w - moveX;
                break;
            case LEFTBOTTOM:
                moveY = h - moveY;
                break;
            case RIGHTBOTTOM:
                moveX = w - moveX;
                moveY = h - moveY;
                break;
            case CENTER:
                moveY = h * 3 / 4;
                moveX = w / 2;
                break;
        }
        CaptionObject captionObject = new CaptionObject(path, textContent, w, h, moveX, moveY, deleteBm, confirmBm, rotateBm);
        // setPoint reruns setCenter after the point is set.
        captionObject.setPoint(new Point(moveX, moveY));
        return captionObject;
    }
}
