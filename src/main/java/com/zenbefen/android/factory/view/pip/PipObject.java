/*
 * Holds one picture-in-picture layer for the editor preview. The layer is a bitmap decoded from
 * the media file (for images) or from its thumbnail (otherwise), placed by a center point in
 * parent-view pixels, with a scale, a clockwise rotation and flips. updateSrcBm loads and
 * downsamples the bitmap, then reaches setCenter through setMediaPath, which caches the
 * half-diagonal length and angle that the corner getters read. Corners are rebuilt on each call
 * from that cache plus the live center and rotation, so only size and scale changes need setCenter
 * again. drawFrameBm, drawIcon, contains and pointOnCorner all share the same slightly outset
 * frame corners, so the dashed outline, the control icons and touch hits line up.
 */
package com.zenbefen.android.factory.view.pip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.view.Lasso;

import java.util.ArrayList;
import java.util.List;

public class PipObject {

    private Paint paint;
    protected boolean mSelected;
    private int sectionId;
    private int itemId;
    private boolean overlay;
    private boolean image;
    private boolean show;
    private String mediaPath;
    private String thumbPath;
    private long duration;
    /**
     * 中心点坐标
     */
    protected Point mPoint = new Point();
    protected float mRotation;//旋转角度，顺时针
    protected float mScale = 1;//大小缩放
    protected boolean flipHorizontal;//水平翻转
    protected boolean flipVertical;//垂直翻转
    protected final int resizeBoxSize = 50;//缩放框的大小
    /**
     * Side of each square control icon in pixels; pointOnCorner also measures its touch tolerance
     * from it.
     */
    protected int iconWidth = Util.dip2px(20);
    protected Bitmap srcBm;
    protected Bitmap deleteBm;
    protected Bitmap confirmBm;
    protected Bitmap rotateBm;

    /**
     * Set by setTime or the single setters and only read back by the getters; draw does not
     * consult them.
     */
    private float startTime;
    private float endTime;

    /**
     * Size of the preview view the layer sits in, set on each updateSrcBm. It bounds image
     * downsampling and is the reference for getCenter, the translate values and the real scale.
     */
    private int parentWidth;
    private int parentHeight;


    /**
     * Both are derived by setCenter from the scaled bitmap size and do not depend on position or
     * rotation.
     */
    private float centerRotation;//中心点和顶点的角度
    private float radius;//中心点和顶点的距离

    /**
     * The center is set before loading, and updateSrcBm ends in setCenter through setMediaPath, so
     * corner geometry is ready on return. The exception is an image that fails to decode, which
     * returns early with srcBm null.
     */
    public PipObject(String mediaPath, String thumbPath, boolean isImage, int parentWidth,
                     int parentHeight, int x, int y, Bitmap deleteBm, Bitmap confirmBm, Bitmap rotateBm) {
        mPoint.x = x;
        mPoint.y = y;
        this.deleteBm = deleteBm;
        this.confirmBm = confirmBm;
        this.rotateBm = rotateBm;
        this.mediaPath = mediaPath;
        this.thumbPath = thumbPath;
        this.image = isImage;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        updateSrcBm(mediaPath, thumbPath, isImage, parentWidth, parentHeight);



    }

    int first = 0;
    /**
     * Copies the coordinates instead of keeping the caller's Point, so later changes to the
     * argument do not move the layer.
     */
    public void setPoint(Point mPoint) {
        this.mPoint.x = mPoint.x;
        this.mPoint.y = mPoint.y;
        setCenter();
    }

    /**
     * 获取main界面预览框能够容纳图片的最大尺寸
     *
     * @param mediaPath
     * @param isImage
     * @param parentWidth
     * @param parentHeight
     */
    public void updateSrcBm(String mediaPath, String thumbPath, boolean isImage, int parentWidth,
                            int parentHeight) {
        // The previous bitmap is recycled first, so a reference obtained earlier from getSrcBm
        // must not be drawn after this call.
        if (srcBm != null) {
            srcBm.recycle();
            srcBm = null;
        }

        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        sampleSize = 1;

        if (isImage) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled=false;
            // First pass reads only the dimensions, so an oversized file is never decoded at full
            // size.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaPath, opts);
            // A zero width means the file could not be read as an image. The method then stops
            // with srcBm null and skips setMediaPath, so the cached geometry is not refreshed.
            if(opts.outWidth ==0){
                return;
            }

            if (opts.outWidth > parentWidth || opts.outHeight > parentHeight) {
                // Doubles the factor until both sides fit the parent. Example: 4000x3000 in a
                // 1080x607 parent tries 2 (2000 wide, too big), then 4 (750 high, too big), then 8
                // (500x375), which fits.
                while ((opts.outWidth / sampleSize > parentWidth || opts.outHeight / sampleSize > parentHeight)) {
                    sampleSize = sampleSize * 2;
                }
                opts.inSampleSize = sampleSize;
            } else {
                opts.inSampleSize = sampleSize;
            }

            opts.inJustDecodeBounds = false;
            srcBm = BitmapFactory.decodeFile(mediaPath, opts);

        } else {
            // Non-image media use the thumbnail as decoded, with no downsampling against the
            // parent size.
            srcBm = BitmapFactory.decodeFile(thumbPath);
        }

        // Besides storing the path, this runs setCenter, so radius and centerRotation match the
        // new bitmap.
        setMediaPath(mediaPath);
    }

    /**
     * updateSrcBm starts it at 1 on each call, so one picture's factor is not used for the next.
     */
    private int sampleSize = 1;

    /**
     * Width and height are those of the decoded bitmap before mScale, and 0 while no bitmap is
     * loaded.
     */
    public int getWidth() {
        if (srcBm != null) {
            return srcBm.getWidth();
        }
        return 0;
    }

    public int getHeight() {
        if (srcBm != null) {
            return srcBm.getHeight();
        }
        return 0;
    }

    /**
     * 移动pic
     *
     * @param dX
     * @param dY
     */
    public void moveBy(int dX, int dY) {
        mPoint.x += dX;
        mPoint.y += dY;
        setCenter();
    }

    /**
     * Returns the middle of the parent view, not this layer's center (getPoint holds that);
     * integer division drops half a pixel on odd sizes.
     */
    public Point getCenter() {
        Point pf = new Point();
        pf.x = parentWidth / 2;
        pf.y = parentHeight / 2;
        return pf;
    }

    /**
     * Offset of the layer center from the parent middle, as a fraction of half the parent width: a
     * parent 1080 wide and x 810 give (810 - 540) / 540 = 0.5.
     */
    public float getTranslateX() {
        return (getPoint().x - parentWidth / 2.0f) / (parentWidth / 2.0f);
    }

    /**
     * Same scale as getTranslateX but counted upward: a parent 600 high and y 150 give (300 - 150)
     * / 300 = 0.5, so points above the middle are positive.
     */
    public float getTranslateY() {
        return (parentHeight / 2.0f - getPoint().y) / (parentHeight / 2.0f);
    }

    /**
     * 生成画图
     *
     * @param canvas
     */
    public void draw(Canvas canvas) {
        // The outer save is restored after the catch, so the canvas is left as found even when
        // drawing throws.
        int outerSaveCount = canvas.save();
        try {
            canvas.translate(mPoint.x, mPoint.y);
            // Scale is applied before the inner save and the rotation; the flips come after the
            // rotation, so mirroring is about the bitmap's own axes.
            canvas.scale(mScale, mScale);//放缩
            int saveCount = canvas.save();
            canvas.rotate(mRotation);//旋转
            canvas.scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);//翻转
            // Drawing at minus half the size centers the bitmap on the translated origin, which is
            // mPoint.
            canvas.drawBitmap(srcBm, -getWidth() / 2, -getHeight() / 2, null);
            canvas.restoreToCount(saveCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restoreToCount(outerSaveCount);
    }

    /**
     * 是否在框内
     *
     * @param x
     * @param y
     * @return
     */
    public boolean contains(float x, float y) {
        // The touch region is the quad through the outset frame corners in outline order, the same
        // shape drawFrameBm strokes.
        List<PointF> shape = new ArrayList<>();
        shape.add(getFramePointLeftTop());
        shape.add(getFramePointRightTop());
        shape.add(getFramePointRightBottom());
        shape.add(getFramePointLeftBottom());
        Lasso lasso = new Lasso(shape);
        return lasso.contains(x, y);
    }


    /*************************左上角坐标*********************************/
    protected PointF getPointLeftTop() {
        // Angles are in degrees from the positive x axis with y pointing down, so positive values
        // turn clockwise like canvas.rotate. The left-top corner lies opposite the right-bottom
        // one, at centerRotation - 180.
        return getPointByRotation(centerRotation - 180);
    }

    /**
     * The InCanvas variants give the same corner as an offset from the layer center rather than a
     * view position.
     */
    protected PointF getPointLeftTopInCanvas() {
        return getPointByRotationInCanvas(centerRotation - 180);
    }
    /*************************右上角坐标*********************************/

    protected PointF getPointRightTop() {
        return getPointByRotation(-centerRotation);
    }

    protected PointF getPointRightTopInCanvas() {
        return getPointByRotationInCanvas(-centerRotation);
    }
    /*************************右下角坐标*********************************/

    protected PointF getPointRightBottom() {
        return getPointByRotation(centerRotation);
    }

    protected PointF getPointRightBottomInCanvas() {
        return getPointByRotationInCanvas(centerRotation);
    }
    /*************************左下角坐标*********************************/

    protected PointF getPointLeftBottom() {
        return getPointByRotation(-centerRotation + 180);
    }

    protected PointF getPointLeftBottomInCanvas() {
        return getPointByRotationInCanvas(-centerRotation + 180);
    }
    /*************************缩放*********************************/

    protected PointF getResizeAndRotatePoint() {
        // Computes the right-bottom corner as an offset from the layer center straight from width,
        // height and mScale, so it does not rely on setCenter having run. Example: 200x100 at
        // scale 1 and rotation 0 gives about (100, 50).
        PointF pf = new PointF();
        double width = this.getWidth();
        double height = this.getHeight();
        double diagonal = (float) Math.sqrt(width * width + height * height) / 2 * mScale;
        double angle = (float) Math.toDegrees(Math.atan(height / width));
        double sita = (mRotation + angle) * Math.PI / 180;
        pf.x = (float) (diagonal * Math.cos(sita));
        pf.y = (float) (diagonal * Math.sin(sita));
        return pf;
    }

    /**
     * 点是否在icon上
     *
     * @param clickX
     * @param clickY
     * @param which 1:左上, 2:右上, 3:右下
     * @return
     */
    public boolean pointOnCorner(float clickX, float clickY, int which) {
        // which values 1 and 2 match PipUtils.LEFTTOP and RIGHTTOP, and 3 selects the right-bottom
        // frame point, where drawIcon places the rotate icon. Any other value leaves framePoint
        // null, and the next line then throws NullPointerException.
        PointF framePoint = null;
        if (PipUtils.LEFTTOP == which) {
            framePoint = getFramePointLeftTop();
        } else if (PipUtils.RIGHTTOP == which) {
            framePoint = getFramePointRightTop();
        } else if (3 == which) {
            framePoint = getFramePointRightBottom();
        }

        double offsetX = clickX - framePoint.x;
        double offsetY = clickY - framePoint.y;

        // Square test with the integer half-side iconWidth * 2 / 3: an iconWidth of 60 accepts
        // touches within 40 pixels on each axis, a little beyond the 30-pixel half icon.
        if (Math.abs(offsetX) > iconWidth*2/3 || Math.abs(offsetY) > iconWidth*2/3) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 中心点不变放缩和旋转
     */
    protected void setCenter() {
        // Must rerun whenever the bitmap or mScale changes. Example: 200x100 at scale 1 gives
        // halfWidth 100 and halfHeight 50, so radius is about 111.8 and centerRotation about 26.57
        // degrees.
        double halfWidth = getWidth() * mScale / 2;
        double halfHeight = getHeight() * mScale / 2;
        radius = (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
        centerRotation = (float) Math.toDegrees(Math.atan(halfHeight / halfWidth));
    }


    /**
     * 获取根据角度得到的点，以中心点为(0,0)点的平面直角坐标系
     *
     * @param angle 给定角度计算点的坐标
     * @return
     */
    private PointF getPointByRotation(float angle) {
        // Adds the layer rotation to the given angle and steps radius out from the current center.
        // With the 200x100 example at rotation 0 and center (500, 300), angle 26.57 yields the
        // right-bottom corner (600, 350).
        PointF targetFloat = new PointF();
        double sita = angle + mRotation;
        sita = sita * Math.PI / 180;
        targetFloat.x = getPoint().x + (float) (radius * Math.cos(sita));
        targetFloat.y = getPoint().y + (float) (radius * Math.sin(sita));
        return targetFloat;
    }

    /*************************************************************
     * 根据边框的点
     * *********************************************************
     */
    protected PointF getFramePointLeftTop() {
        PointF pf = getPointLeftTop();
        return getFramePointByRotation(-135, pf.x, pf.y);
    }

    protected PointF getFramePointRightTop() {
        PointF pf = getPointRightTop();
        return getFramePointByRotation(-45, pf.x, pf.y);
    }

    protected PointF getFramePointLeftBottom() {
        PointF pf = getPointLeftBottom();
        return getFramePointByRotation(135, pf.x, pf.y);
    }

    protected PointF getFramePointRightBottom() {

        PointF pf = getPointRightBottom();
        return getFramePointByRotation(45, pf.x, pf.y);
    }


    private PointF getFramePointByRotation(float angle, float x, float y) {
        // k is d times the square root of two, where d is one dp in pixels, so a step of k at 45
        // degrees moves d along each of the layer's axes.
        double k = Math.sqrt(Util.dip2px(1) * 2 * Util.dip2px(1));
        PointF targetFloat = new PointF();
        // The fixed offsets of plus or minus 45 and 135 degrees point outward from each corner,
        // turning with the layer. At rotation 0 with d = 3, the right-bottom frame point is the
        // corner plus (3, 3).
        double sita = angle + mRotation;
        sita = sita * Math.PI / 180;
        targetFloat.x = x + (float) (Math.cos(sita) * k);
        targetFloat.y = y + (float) (k * Math.sin(sita));
        return targetFloat;
    }

    /**
     * 获取根据角度得到的点---我们是以canvas画布中央点(0,0)来定义的坐标系,和系统canvas的平面直角坐标系有区别
     *
     * @param angle
     * @return
     */
    public PointF getPointByRotationInCanvas(float angle) {
        // Same as getPointByRotation without adding the center, so the result is an offset from
        // the layer center.
        PointF targetFloat = new PointF();
        double sita = angle + mRotation;
        sita = sita * Math.PI / 180;
        targetFloat.x = (float) (radius * Math.cos(sita));
        targetFloat.y = (float) (radius * Math.sin(sita));
        return targetFloat;
    }


    public void setScale(float mScale) {
        // Rejects a scale that would make either side shorter than 25 pixels and keeps the old
        // one: a 100x50 bitmap refuses 0.4, because 50 * 0.4 = 20.
        if (getWidth() * mScale < 25 || getHeight() * mScale < 25) {
            return;
        }
        this.mScale = mScale;
        // The radius depends on the scale, so the cached corner geometry is recomputed here.
        setCenter();
    }

    public void setRealScale(float realScale) {
        if (getWidth() * realScale < 25 || getHeight() * realScale < 25) {
            return;
        }

        // realScale is measured on the side that getRealScale reads: the width as a fraction of the
        // parent width for a bitmap at least as wide as the parent's aspect, else the height.
        // Example: parent 1080x607, bitmap 540x270 and realScale 0.5 give mScale 1.0.
        mScale = 1.0 * parentWidth / parentHeight <= 1.0 * getWidth() / getHeight()
                ? realScale * parentWidth / getWidth() : realScale * parentHeight / getHeight();
        setCenter();
    }

    public void drawIcon(Canvas canvas) {
        // The frame is drawn first so the icons sit on top of it. Delete goes at the left-top,
        // confirm at the right-top and rotate at the right-bottom frame point, each as an
        // iconWidth square centered on the points pointOnCorner tests.
        drawFrameBm(canvas);
        PointF pfW = getFramePointLeftTop();
        RectF rectW = new RectF(pfW.x - iconWidth / 2, pfW.y - iconWidth / 2,
               pfW.x + iconWidth / 2, pfW.y + iconWidth / 2);
        canvas.drawBitmap(deleteBm, null, rectW, null);

        PointF pfE = getFramePointRightTop();
        RectF rectE = new RectF(pfE.x - iconWidth / 2, pfE.y - iconWidth / 2, pfE.x + iconWidth / 2,
                pfE.y + iconWidth / 2);
        canvas.drawBitmap(confirmBm, null, rectE, null);

        PointF pf = getFramePointRightBottom();
        RectF rect = new RectF(pf.x - iconWidth / 2, pf.y - iconWidth / 2, pf.x + iconWidth / 2,
                pf.y + iconWidth / 2);
        canvas.drawBitmap(rotateBm, null, rect, null);
    }


    public void drawFrameBm(Canvas canvas) {
        PointF lPointLT = getFramePointLeftTop();
        PointF lPointRT = getFramePointRightTop();
        PointF pfRB = getFramePointRightBottom();
        PointF pfLB = getFramePointLeftBottom();

        // A fresh white dashed stroke paint is built on each call, 3 dp on and 2 dp off with phase
        // 1.
        Paint mPaintLasso = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLasso.setStyle(Paint.Style.STROKE);
        mPaintLasso.setColor(Color.WHITE);
        DashPathEffect dash = new DashPathEffect(new float[]{Util.dip2px(3), Util.dip2px(2)}, 1);
        mPaintLasso.setPathEffect(dash);

        Path lasso = new Path();
        lasso.moveTo(lPointLT.x, lPointLT.y);
        lasso.lineTo(lPointRT.x, lPointRT.y);
        lasso.lineTo(pfRB.x, pfRB.y);
        lasso.lineTo(pfLB.x, pfLB.y);
        lasso.close();
        canvas.drawPath(lasso, mPaintLasso);

    }


    /******************************************************/

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public Bitmap getSrcBm() {
        return srcBm;
    }

    public void setSrcBm(Bitmap srcBm) {
        // setCenter follows, so radius and centerRotation take the new bitmap's size.
        this.srcBm = srcBm;
        setCenter();
    }

    public Bitmap getRotateBm() {
        return rotateBm;
    }

    public void setRotateBm(Bitmap rotateBm) {
        this.rotateBm = rotateBm;
    }


    public Bitmap getDeleteBm() {
        return deleteBm;
    }

    public void setDeleteBm(Bitmap deleteBm) {
        this.deleteBm = deleteBm;
    }

    public Point getPoint() {
        return mPoint;
    }

    /**
     * Unlike setPoint, this skips setCenter; the corner geometry reads the position live, so it
     * does not need it.
     */
    public void setPointXY(int x,int y) {
        mPoint.x = x;
        mPoint.y = y;
    }

    public float getRotation() {
        return mRotation;
    }

    /**
     * No setCenter is needed here: radius and centerRotation do not depend on rotation, and the
     * corner getters read mRotation directly.
     */
    public void setRotation(float mRotation) {
        this.mRotation = mRotation;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Inverse of setRealScale. Example: a 1080x607 parent (ratio 1.78) and a 300x400 bitmap (ratio
     * 0.75) take the height branch, so mScale 2 gives 2 * 400 / 607, about 1.32.
     */
    public float getRealScale() {
        float realScale;
        double screenRatio = 1.0 * parentWidth / parentHeight;
        double objRatio = 1.0 * getWidth() / getHeight();
        if (screenRatio <= objRatio) {
            realScale = mScale * getWidth() / parentWidth;
        } else {
            realScale = mScale * getHeight() / parentHeight;
        }
        return realScale;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public boolean isOverlay() {
        return overlay;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTime(float startTime, float endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /**
     * Only stores the path and refreshes the cached geometry; reloading the bitmap is done by
     * updateSrcBm.
     */
    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        setCenter();
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
