/*
 * Shows an image inside a frame with cancel, confirm and corner zoom icons, and lets the user drag
 * or resize the frame within the parent's area. setParentParam must come first: setImagePath or
 * setImageRes uses the parent size to sample the bitmap to at most half the parent and to centre
 * the frame. That call also stores the layoutParams that touch handling, restoreStatus and the
 * getters change or read. Confirming hides the icons and locks moving, and a later allowed press
 * reopens editing. Getters report position and size relative to the parent, plus a bitmap rescaled
 * to the current size.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.LogUtil;

/**
 * 添加水印的自定义View
 */
public class SimpleImageControlView extends RelativeLayout implements View.OnClickListener {
    private ImageView        imageView; //图片预览
    private ImageView        cancelView; //取消水印
    private ImageView        confirmView; //确认水印
    private ImageView        zoomView; //缩放图标
    private View             bgView;

    /**
     * enableMove is true while editing and false after confirm. enableZoom and isMoving fix a
     * gesture's mode, zoom or drag, from its first move until UP or CANCEL.
     */
    private boolean          enableMove = true; //是否可移动
    private boolean          enableZoom; //是否缩放
    private boolean          enableTouch = true; //是否焦点
    private boolean          enableEdit = true; //是否可编辑
    private boolean          isMoving; //是否正在移动
    private int              lastX, lastY; //手势移动的坐标
    /**
     * setImage and zooming size the frame as the image plus iconWidth in each dimension, so
     * subtracting iconWidth from a layout size gives the shown image size.
     */
    private int              oriWidth, oriHeight; //控件的初始宽高

    private int realWidth, realHeight; //在采样之前的图片的真实宽高

    private int              oldWidth; //记录手势变化的old宽度
    private ViewGroup.LayoutParams layoutParams; //layoutparams参数
    private int              parentWidth, parentHeight; //父View可展示区域的宽高

    private Bitmap          oriBitmap; //图片预览做过采样的bitmap，主要为了显示
    private int             oriImgWidth, oriImgHeight; //采样之后的图片宽高

    private final float     maxSize = 2f;
    /**
     * Divisors of the parent size. Shrinking stops once the image reaches parentWidth / 8 or
     * parentHeight / 8. Growing stops at defaultSize's half of the parent, and that same half caps
     * the sampled bitmap.
     */
    private final float     miniSize = 8f;

    private final float     defaultSize = 2;

    private float            scale_per = 1;

    public static final int iconWidth = Util.dip2px(20); //宽度的偏移量

    private float           translationX = 0, translationY = 0; //偏移量

    public ImageControlCallBack callBack;

    public SimpleImageControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SimpleImageControlView(Context context) {
        this(context, null);
    }

    public SimpleImageControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.simple_image_control_layout, this);
        bgView = view.findViewById(R.id.bg_view);
        imageView = view.findViewById(R.id.imageshow_view);
        cancelView = view.findViewById(R.id.cancel_view);
        confirmView = view.findViewById(R.id.confirm_view);
        zoomView = view.findViewById(R.id.zoom_view);
        setListener();
    }

    private void setListener() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * Must be called before setImagePath or setImageRes, since sampling, centring and all move and
     * zoom bounds are computed from these sizes.
     */
    public void setParentParam(int parentWidth, int parentHeight) {
        //获取父View可视区域的宽高
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    public boolean setImagePath(String path) {
        return setImage(true, path, 0);
    }

    public boolean setImageRes(int resId) {
        return setImage(false, "", resId);
    }

    public void setOnActionListener(ImageControlCallBack callBack) {
        this.callBack = callBack;
    }

    public void setEnableTouch(boolean enable) {
        this.enableTouch = enable;
    }

    public void setEnableEdit(boolean enable) {
        this.enableEdit = enable;
    }

    /**
     * Returns to edit mode: shows the three icons, restores the frame background and allows moving
     * again.
     */
    public void setInitStatus() {
        cancelView.setVisibility(VISIBLE);
        confirmView.setVisibility(VISIBLE);
        zoomView.setVisibility(VISIBLE);
        bgView.setBackgroundResource(R.drawable.simple_frame_bg);
        enableMove = true;
    }

    private boolean setImage(boolean isPath, String path, int resource) {
        Bitmap mbBitmap;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inScaled = false; //不做进一步的缩放
        option.inJustDecodeBounds = true; //只获取图片的长宽
        if (isPath) {
            // The first pass decodes only the bounds. An outWidth of 0 means the file or resource
            // could not be decoded, and false is returned with no state changed.
            BitmapFactory.decodeFile(path, option);
        } else {
            BitmapFactory.decodeResource(getResources(), resource, option);
        }
        if (option.outWidth == 0) {
            return false;
        }
        realWidth = option.outWidth;
        realHeight = option.outHeight;

        if (option.outWidth <= parentWidth / defaultSize && option.outHeight <= parentHeight / defaultSize) {
            option.inSampleSize = 1; //不压缩
        } else {
            // Doubles i until both sides divided by it fit within half the parent. E.g. a
            // 4000x3000 image in a 1080x1920 parent (limits 540 and 960) tries 1, 2 and 4 and
            // settles on 8, giving 500x375.
            int i = 1;//inSampleSize表示缩略图大小为原始图片大小的几分之一
            while (true) {
                if (option.outWidth / i <= parentWidth / defaultSize && option.outHeight / i <= parentHeight / defaultSize) {
                    option.inSampleSize = i;
                    break;
                }
                i *= 2;
            }
        }
        option.inJustDecodeBounds = false;
        if (isPath) {
            mbBitmap = BitmapFactory.decodeFile(path, option);
        } else {
            mbBitmap = BitmapFactory.decodeResource(getResources(), resource, option);
        }
        // The second pass decodes the pixels with that sample size; the bitmap shown is the one
        // kept in oriBitmap.
        imageView.setImageBitmap(mbBitmap);
        oriBitmap = mbBitmap;
        oriImgWidth = oriBitmap.getWidth();
        oriImgHeight = oriBitmap.getHeight();
        oriWidth = oriImgWidth + iconWidth;
        oriHeight = oriImgHeight + iconWidth;
        // Needs layout params already present on this view, e.g. from its parent. Later zooming
        // and restoreStatus change the stored object in place.
        layoutParams = this.getLayoutParams();
        layoutParams.width = oriWidth;
        layoutParams.height = oriHeight;
        setLayoutParams(layoutParams);
        // Centres the frame in the parent. E.g. a 560-wide frame (500 px plus 60 px of iconWidth
        // at density 3) in a 1080-wide parent gets translationX 260.
        setTranslationX((parentWidth - oriWidth) / 2);
        setTranslationY((parentHeight - oriHeight) / 2);
        // scale_per keeps the larger of the two frame-to-original ratios, e.g. 560/4000 = 0.14 and
        // 435/3000 = 0.145 give 0.145.
        float percent1 = oriWidth * 1.f / realWidth;
        float percent2 = oriHeight * 1.f / realHeight;
        if (percent1 > percent2) {
            scale_per = percent1;
        } else {
            scale_per = percent2;
        }
        return true;
    }

    /**
     * These overrides keep the translationX and translationY fields equal to the values passed to
     * the view, including those set during drags.
     */
    @Override
    public void setTranslationX(float translationX) {
        this.translationX = translationX;
        super.setTranslationX(translationX);
    }

    @Override
    public void setTranslationY(float translationY) {
        this.translationY = translationY;
        super.setTranslationY(translationY);
    }

    /**
     * Reapplies a saved frame size and translation. It uses the layoutParams stored by setImage,
     * so an image has to be set first.
     */
    public void restoreStatus(int width, int height, int translationX, int translationY) {
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        setTranslationX(translationX);
        setTranslationY(translationY);
    }

    /**
     * Zero scales or a null bitmap return the input unchanged; otherwise a new filtered bitmap is
     * created from the whole source.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        if (scaleX == 0 || scaleY == 0 || bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_view) {
            // Cancel only notifies the callback; the view's own state is left as it is.
            if (callBack != null) {
                callBack.onCancel(this);
            }
        } else if (v.getId() == R.id.confirm_view) {
            confirm();
        }
    }

    /**
     * 确认水印位置，大小的时候控件消失
     */
    public void confirm() {
        cancelView.setVisibility(GONE);
        confirmView.setVisibility(GONE);
        zoomView.setVisibility(GONE);
        enableMove = false;
        bgView.setBackgroundColor(0);
        if(callBack != null){
            callBack.onConfirm();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a callback is set, its canEdit alone decides; otherwise enableEdit does. A refused
        // event is still consumed.
        if (callBack != null) {
            if(!callBack.canEdit()){
                return true;
            }
        } else {
            if (!enableEdit) {
                return true;
            }
        }
        int curX = (int) event.getRawX();
        int curY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // While editing, the press just records the width. On a confirmed view with touch
                // enabled, the press reopens editing and clears enableTouch, so this gesture's
                // drag is ignored; UP or CANCEL sets enableTouch back.
                if (!enableTouch || enableMove) {
                    oldWidth = layoutParams.width;
                } else {
                    setInitStatus();
                    enableTouch = false;
                    return true;
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // dx and dy are raw screen distances since the previous event. lastX and lastY are
                // primed at ACTION_DOWN, so the first move measures from the press.
                int dx = curX - lastX;
                int dy = curY - lastY;
                int tmpTransX = (int) getTranslationX() + dx;
                int tmpTransY = (int) getTranslationY() + dy;
                if (enableMove) {
                    //右下角缩放区域内拖动为缩放，否则为移动
                    if ((event.getX() + iconWidth > layoutParams.width && event.getY() + iconWidth > layoutParams.height || enableZoom) && !isMoving) {
                        enableZoom = true;
                        // A step that would take the image to half the parent or beyond is
                        // refused. Because break still lets lastX update, the refused distance is
                        // discarded rather than saved up.
                        if (dx > 0 && (layoutParams.width - iconWidth + dx >= parentWidth / defaultSize
                                || layoutParams.height - iconWidth + oriHeight * dx / oriWidth >= parentHeight / defaultSize)) {
                            break;
                        }
                        if (dx < 0 && (layoutParams.width - iconWidth + dx <= parentWidth / miniSize
                                || layoutParams.height - iconWidth + oriHeight * dx / oriWidth <= parentHeight / miniSize)) {
                            break;
                        }
                        // Width follows the finger and height keeps the sampled bitmap's aspect
                        // ratio. E.g. a 500x375 image with dx 20 becomes 520x390, a frame of
                        // 580x450 with a 60 px iconWidth.
                        int tmpWidth = layoutParams.width - iconWidth + dx;
                        int tmpHeight = oriImgHeight * tmpWidth / oriImgWidth;
                        layoutParams.width = tmpWidth + iconWidth;
                        layoutParams.height = tmpHeight + iconWidth;
                        LogUtil.e("width :" + (tmpWidth + iconWidth) + ", height: " + (tmpHeight + iconWidth));
                        setLayoutParams(layoutParams);
                    } else {
                        // During the gesture that reopened editing, dragging is ignored.
                        if (!enableTouch) {
                            return true;
                        }
                        isMoving = true;
                        // Each edge is clamped to the parent. getRight plus the translation is the
                        // on-screen right edge, so translation parentWidth - getRight() puts that
                        // edge exactly at parentWidth; the left and top edges clamp to 0 the same
                        // way.
                        if (dx > 0 && getRight() + getTranslationX() + dx >= parentWidth) {
                            tmpTransX = parentWidth - getRight();
                        }
                        if (dx < 0 && getLeft() + getTranslationX() + dx <= 0) {
                            tmpTransX = getLeft() * (-1);
                        }
                        if (dy > 0 && getBottom() + getTranslationY() + dy >= parentHeight) {
                            tmpTransY = parentHeight - getBottom();
                        }
                        if (dy < 0 && getTop() + getTranslationY() + dy <= 0) {
                            tmpTransY = getTop() * (-1);
                        }
                        setTranslationX(tmpTransX);
                        setTranslationY(tmpTransY);
                        LogUtil.e("translationX: " + tmpTransX + ", translationY: " + tmpTransY);
                    }
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Ends the gesture's mode, so the next gesture decides again between zoom and
                // drag.
                enableZoom = false;
                isMoving = false;
                if (!enableTouch) {
                    enableTouch = true;
                }
            }
            break;
        }
        // Saved after every handled event, including refused zoom steps, as the base for the next
        // dx and dy.
        lastX = curX;
        lastY = curY;
        return true;
    }

    public boolean isEnableMove() {
        return enableMove;
    }

    /**
     * 按控件当前大小相对初始大小的比例，通过Matrix缩放预览bitmap
     *
     * @return 缩放后的bitmap
     */
    public Bitmap getScaleBitmap() {
        // The image's shown size without the iconWidth margin over the bitmap's, e.g. 500 grown to
        // 1000 gives 2.
        float scaleWidth = (getWidth() - iconWidth) * 1.f / oriImgWidth;
        float scaleHeight = (getHeight() - iconWidth) * 1.f / oriImgHeight;

        return scaleBitmap(oriBitmap, scaleWidth, scaleHeight);
    }

    /**
     * 仅仅为了预览，作了采样
     *
     * @return 采样之后的水印bitmap
     */
    public Bitmap getOriBitmap() {
        return oriBitmap;
    }

    /**
     * Returns the horizontal offset of the frame's centre from the parent's centre, as a fraction
     * of half the parent width: 0 at centre, negative to the left, positive to the right. getX
     * includes the translation. E.g. width 580 at x 500 in 1080 gives (790 - 540) / 540 ≈ 0.46.
     */
    public float getCenterX() {
        //当前picture的中心点
        int centerX = (int) (layoutParams.width / 2 + getX());
        //编辑view的中心点
        int parentCx = parentWidth / 2;
        float per = ((centerX - parentCx) * 1.f / parentCx);
        LogUtil.e("水平偏移 " + per);
        return per;
    }

    /**
     * Same as getCenterX but with the sign flipped, so a centre above the parent's middle gives a
     * positive value. E.g. height 450 at y 300 in 1920 gives (960 - 525) / 960 ≈ 0.45.
     */
    public float getCenterY() {
        //当前picture的中心点
        int centerY = (int) (layoutParams.height / 2 + getY());
        //编辑view的中心点
        int parentCy = parentHeight / 2;
        float per = ((parentCy - centerY) * 1.f / parentCy);
        LogUtil.e("竖直偏移 " + per);
        return per;
    }

    /**
     * Gives the larger of the two image-to-parent ratios, with iconWidth excluded. E.g. a 500x375
     * image in 1080x1920 gives 0.463 rather than 0.195.
     */
    public float getScale() {
        int imageWidth = layoutParams.width - iconWidth;
        int imageHeight = layoutParams.height - iconWidth;
        float perH = (imageHeight * 1.f / parentHeight);
        float perW = ((imageWidth * 1.f) / parentWidth);
        LogUtil.e("缩放 scaleH：" + (perH) + "  scaleW : " + (perW));
        return  perH > perW ? perH : perW;
    }

    public interface ImageControlCallBack {
        boolean canEdit();

        void onCancel(SimpleImageControlView view);

        void onConfirm();
    }
}
