/*
 * Builds PipObject layers for the editor preview. Each getPipObject call decodes fresh delete,
 * confirm and zoom icon bitmaps from the app's resources. It then turns an anchor code and edge
 * gaps into a center point inside the parent and constructs the object there. The two overloads
 * differ only in where the parent size comes from: the PipView's current width and height, or
 * values passed in.
 */
package com.zenbefen.android.factory.view.pip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.modvideoeditpro1.R;

public class PipUtils {

    /**
     * Anchor codes for getPipObject; PipObject.pointOnCorner also reads LEFTTOP and RIGHTTOP as
     * corner-icon codes.
     */
    public static final int LEFTTOP = 1;//左上
    public static final int RIGHTTOP = 2;//右上
    public static final int LEFTBOTTOM = 3;//左下
    public static final int RIGHTBOTTOM = 4;//右下
    public static final int CENTER = 5;//居中

    /**
     * 获取pip
     *
     * @param mediaPath
     * @param thumbnailPath
     * @param isImage
     * @param pipView
     * @param StaticPoint   位置从哪开始
     * @param gapX          与pipframe边的距离
     * @param gapY          与pipframe边的距离
     * @return
     */
    public PipObject getPipObject(String mediaPath, String thumbnailPath, boolean isImage, PipView pipView,
                                  int StaticPoint, int gapX, int gapY) {
        Bitmap deleteBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                R.drawable.edit_control_cancel);
        Bitmap confirmBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                R.drawable.edit_control_confirm);
        Bitmap rotateBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                R.drawable.edit_control_zoom);

        // The view's size at call time is copied into the object, so a later resize of the view
        // only reaches it through another updateSrcBm.
        int parentWidth = pipView.getWidth();
        int parentHeight = pipView.getHeight();

        // The gaps are distances of the layer center from the anchored edges, and right or bottom
        // anchors measure them from the far edge. Example: a 1080x607 parent with RIGHTBOTTOM and
        // gaps 100 and 50 gives center (980, 557). LEFTTOP and unknown codes use the gaps as they
        // are, and CENTER ignores them.
        switch (StaticPoint) {
            case RIGHTTOP:
                gapX = parentWidth - gapX;
                break;
            case LEFTBOTTOM:
                gapY = parentHeight - gapY;
                break;
            case RIGHTBOTTOM:
                gapX = parentWidth - gapX;
                gapY = parentHeight - gapY;
                break;
            case CENTER:
                gapX = parentWidth / 2;
                gapY = parentHeight / 2;
                break;
            default:
                break;
        }


        PipObject pObject = new PipObject(mediaPath, thumbnailPath, isImage, parentWidth, parentHeight, gapX, gapY,
                deleteBm, confirmBm, rotateBm);
        // The constructor already placed the center at these coordinates; setPoint sets them again
        // and reruns setCenter.
        pObject.setPoint(new Point(gapX, gapY));
        return pObject;
    }


    /**
     * 获取pip
     *
     * @param mediaPath
     * @param thumbnailPath
     * @param isImage
     * @param parentWidth
     * @param parentHeight
     * @param StaticPoint   位置从哪开始
     * @param gapX          与pipframe边的距离
     * @param gapY          与pipframe边的距离
     * @return
     */

    public PipObject getPipObject(String mediaPath, String thumbnailPath, boolean isImage, int parentWidth,
                                  int parentHeight, int StaticPoint, int gapX, int gapY) {
        Bitmap deleteBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                R.drawable.edit_control_cancel);
        Bitmap confirmBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                R.drawable.edit_control_confirm);
        Bitmap rotateBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                R.drawable.edit_control_zoom);


        // Same anchor mapping as the PipView overload, with the parent size taken from the
        // arguments.
        switch (StaticPoint) {
            case RIGHTTOP:
                gapX = parentWidth - gapX;
                break;
            case LEFTBOTTOM:
                gapY = parentHeight - gapY;
                break;
            case RIGHTBOTTOM:
                gapX = parentWidth - gapX;
                gapY = parentHeight - gapY;
                break;
            case CENTER:
                gapX = parentWidth / 2;
                gapY = parentHeight / 2;
                break;
            default:
                break;
        }


        PipObject pObject = new PipObject(mediaPath, thumbnailPath, isImage, parentWidth, parentHeight, gapX, gapY,
                deleteBm, confirmBm, rotateBm);
        pObject.setPoint(new Point(gapX, gapY));
        return pObject;
    }

}
