/*
 * Models one caption: a background bitmap centred on mPoint with scale, rotation and flips, plus
 * one line of text and the dashed frame and control icons around it. updateSrcBm decodes the image
 * reduced to fit the parent size. It then calls setImagePath, which reads a JSON file named after
 * the image to get head and tail times and a text rectangle. Last, setCenter caches the
 * half-diagonals and corner angles of the scaled bitmap and of the padded text box. The corner
 * getters combine those cached values with the current mPoint and mRotation. Hit testing, frame
 * drawing and icon placement all use these corners, so setCenter must run again after any change
 * to scale, text or image.
 */
package com.zenbefen.android.factory.view.caption;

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
import android.graphics.Typeface;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CaptionBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.view.Lasso;
import com.zenbefen.android.util.EmptyUtils;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.file.FileHelper;
import com.zenbefen.android.util.json.CoreJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CaptionObject {

    protected boolean mSelected;
    protected boolean flipVertical;
    protected boolean flipHorizontal;
    protected Bitmap srcBm;    //原始大小
    protected Bitmap rotateBm;
    protected Bitmap deleteBm;
    protected Bitmap confirmBm;
    protected Point mPoint = new Point();//图片中心点、绘制起点
    protected float mRotation;
    protected float mScale = 1.0f;
    protected final int resizeBoxSize = 50;
    protected int iconWidth = Util.dip2px(20);
    private Paint paint = new Paint();
    /**
     * The text box's half-diagonal and corner angle in degrees. centerRotation and radius hold the
     * same two values for the scaled bitmap. setCenter computes all four; the corner getters read
     * them.
     */
    private float textCenterRotation;
    private float textRadius;
    private float centerRotation;
    private float radius;
    private String textContent;
    private float textSize;
    private int textColor = Color.WHITE;
    private String imagePath;// 保存背景图路径
    private boolean overlay;// 是否添加至上层
    /**
     * Text rectangle from the JSON, divided by sampleSize into decoded-bitmap pixels. Its y axis
     * grows upward from the bitmap's bottom edge, so top is greater than bottom.
     */
    private int left, top, right, bottom;
    private float startTime, endTime;
    private int headTime, tailTime;
    private boolean show;
    private int sectionId, itemId;
    private int parentWidth, parentHeight;
    private int styleIndex, colorIndex;
    private boolean bold, italic, shadow;
    private boolean showTopIcon = true;// 是否显示顶部图标
    /**
     * Decoded pixels are the file's pixels divided by this factor, and initPosition and
     * getRealHeight rely on it. updateSrcBm starts it at 1 for each new image and only ever
     * doubles it.
     */
    private int sampleSize = 1;// 压缩倍数
    /**
     * Reference parent width: at scale 1 in a 1080-wide parent the text is 15sp, and it grows or
     * shrinks in proportion.
     */
    private int mBaseWidth = 1080;
    private Typeface fontFace = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "Captions/font.ttf");

    public CaptionObject(String path, String textContent, int w, int h, int x, int y, Bitmap deleteBm, Bitmap confirmBm, Bitmap rotateBm) {
        this.mPoint.x = x;
        this.mPoint.y = y;
        this.deleteBm = deleteBm;
        this.confirmBm = confirmBm;
        this.rotateBm = rotateBm;
        this.imagePath = path;
        this.textContent = textContent;

        // The paint is set up before updateSrcBm because that call ends in setCenter, which
        // measures textContent with this paint. If the file is not an image, setCenter never runs
        // and the rectangle stays at zero.
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(textColor);
        paint.setTypeface(fontFace);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        updateSrcBm(path, w, h);
    }

    public void setPoint(Point point) {
        this.mPoint.x = point.x;
        this.mPoint.y = point.y;
        setCenter();
    }

    public void updateSrcBm(String path, int w, int h) {
        parentWidth = w;
        parentHeight = h;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds pass found no image, so the old bitmap, path and geometry are kept.
        if (options.outWidth == 0) {
            return;
        }
        // The old bitmap is recycled only once the new file is known to be an image.
        if (srcBm != null) {
            srcBm.recycle();
            srcBm = null;
        }
        sampleSize = 1;
        // Halves the image until both sides fit. For example, a 3000x1000 file in a 1080x1920
        // parent tries factors 1 and 2 (1500 is still too wide) and stops at 4, giving 750x250.
        if (options.outWidth > w || options.outHeight > h) {
            while ((options.outWidth / sampleSize) > w || (options.outHeight / sampleSize) > h) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
        } else {
            options.inSampleSize = sampleSize;
        }
        options.inJustDecodeBounds = false;
        srcBm = BitmapFactory.decodeFile(path, options);
        setImagePath(path);
    }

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

    public int getRealHeight() {
        // Multiplies back by the decode factor to approximate the file's own height.
        if (srcBm != null) {
            return srcBm.getHeight() * sampleSize;
        }
        return 0;
    }

    /**
     * 移动x，y个像素
     */
    public void moveBy(int x, int y) {
        mPoint.x += x;
        mPoint.y += y;
        setCenter();
    }

    public Point getCenter() {
        Point point = new Point();
        point.x = parentWidth / 2;
        point.y = parentHeight / 2;
        return point;
    }

    public float getTranslateX() {
        // Maps x to -1 at the left edge, 0 at the centre and 1 at the right edge. With parent
        // width 1080 and x 810, the result is (810-540)/540 = 0.5.
        return (getPoint().x - parentWidth / 2f) / (parentWidth / 2f);
    }

    public float getTranslateY() {
        // Same mapping for y, but positive upward. With height 720 and y 180, the result is
        // (360-180)/360 = 0.5.
        return (parentHeight / 2f - getPoint().y) / (parentHeight / 2f);
    }

    public void draw(Canvas canvas) {
        // The outer save is restored after the catch, so the canvas is reset even when drawing
        // throws.
        int sc = canvas.save();
        try {
            canvas.translate(mPoint.x, mPoint.y);
            canvas.scale(mScale, mScale);
            // The inner save keeps rotation and flips apart from the translation and scale.
            // Drawing the bitmap centred on the origin makes every transform pivot on mPoint.
            int sm = canvas.save();
            canvas.rotate(mRotation);
            canvas.scale(flipHorizontal == true ? -1 : 1,
                    flipVertical == true ? -1 : 1);
            canvas.drawBitmap(srcBm, -getWidth() / 2, -getHeight() / 2, null);
            canvas.restoreToCount(sm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restoreToCount(sc);
    }

    public boolean contains(float x, float y) {
        // The four text-box corners go in order around the box, as a closed polygon for Lasso.
        List<PointF> pointF = new ArrayList<>();
        pointF.add(getTextPointLeftTop());
        pointF.add(getTextPointRightTop());
        pointF.add(getTextPointRightBottom());
        pointF.add(getTextPointLeftBottom());

        Lasso lasso = new Lasso(pointF);
        return lasso.contains(x, y);
    }

    private PointF getTextPointLeftTop() {
        // With angle θ = textCenterRotation, the right-bottom corner lies at +θ (screen y points
        // down), right-top at -θ, left-top at θ-180 and left-bottom at 180-θ. mRotation is added
        // to each.
        return getTextPointByRotation(textCenterRotation - 180);
    }

    private PointF getTextPointRightTop() {
        return getTextPointByRotation(-textCenterRotation);
    }

    private PointF getTextPointRightBottom() {
        return getTextPointByRotation(textCenterRotation);
    }

    private PointF getTextPointLeftBottom() {
        return getTextPointByRotation(-textCenterRotation + 180);
    }

    protected PointF getPointLeftTop() {
        return getPointByRotation(centerRotation - 180);
    }

    protected PointF getPointLeftTopInCanvas() {
        return getPointByRotationInCanvas(centerRotation - 180);
    }

    protected PointF getPointRightTop() {
        return getPointByRotation(-centerRotation);
    }

    protected PointF getPointRightTopInCanvas() {
        return getPointByRotationInCanvas(-centerRotation);
    }

    protected PointF getPointRightBottom() {
        return getPointByRotation(centerRotation);
    }

    protected PointF getPointRightBottomInCanvas() {
        return getPointByRotationInCanvas(centerRotation);
    }

    protected PointF getPointLeftBottom() {
        return getPointByRotation(-centerRotation + 180);
    }

    protected PointF getPointLeftBottomInCanvas() {
        return getPointByRotationInCanvas(-centerRotation + 180);
    }

    //缩放旋转图标相对图片中心的位置
    protected PointF getResizeAndRotatePoint() {
        // Returns the offset of the bitmap's bottom-right corner from its centre after scale and
        // rotation. For 400x300, scale 1 and rotation 0, this gives r 250 at 36.87°, so (200,
        // 150).
        PointF point = new PointF();
        double h = getHeight();
        double w = getWidth();
        double r = (float) Math.sqrt(w * w + h * h) / 2 * mScale;
        double angle = Math.atan(h / w);
        double angleDegrees = (float) Math.toDegrees(angle);
        angle = (angleDegrees + mRotation) * Math.PI / 180.0;
        point.x = (float) (r * Math.cos(angle));
        point.y = (float) (r * Math.sin(angle));
        return point;
    }

    public boolean pointOnCorner(float x, float y, int location) {
        PointF textPoint = null;
        // Location 1, 2 and 3 select the left-top, right-top and right-bottom text corner; these
        // are the only values handled.
        if (1 == location) {
            textPoint = getTextPointLeftTop();
        } else if (2 == location) {
            textPoint = getTextPointRightTop();
        } else if (3 == location) {
            textPoint = getTextPointRightBottom();
        }
        double dx = x - textPoint.x;
        double dy = y - textPoint.y;
        // A hit is a square of half-side iconWidth*2/3, in integer math, around the corner. At 60
        // px per 20dp this is 40 px each way.
        if (Math.abs(dx) <= iconWidth * 2 / 3 && Math.abs(dy) <= iconWidth * 2 / 3) {
            return true;
        }
        return false;
    }

    protected void setCenter() {
        // At 400x300 and scale 1 this gives radius 250 and centerRotation 36.87°.
        double halfWidth = getWidth() * mScale / 2f;
        double halfHeight = getHeight() * mScale / 2f;
        radius = (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
        double angle = Math.atan(halfHeight / halfWidth);
        centerRotation = (float) Math.toDegrees(angle);

        // Text size is recomputed here because the box width depends on it.
        textSize = SizeUtils.sp2px(15 * mScale * parentWidth / mBaseWidth);
        paint.setTextSize(textSize);
        float fontWidth = paint.measureText(textContent);
        // The text half width is the smaller of the measured text and the scaled JSON rectangle,
        // so long text cannot widen the box past the rectangle.
        double fontHalfWidth = (right - left) * mScale / 2f;
        if (fontWidth < fontHalfWidth * 2) {
            fontHalfWidth = fontWidth / 2f;
        }
        // top - bottom is the rectangle height because its y grows upward; 8dp of padding is
        // added.
        double fontHalfHeight = (top - bottom) * mScale / 2f + Util.dip2px(8);

        // The half width gets 10dp of padding.
        double textHalfWidth = fontHalfWidth + Util.dip2px(10);
        // For example, half width 100+30 and half height 50 give textRadius √(130²+50²) ≈ 139.3
        // and angle atan(50/130) ≈ 21.0°.
        textRadius = (float) Math.sqrt(textHalfWidth * textHalfWidth + fontHalfHeight * fontHalfHeight);
        double textRotate = Math.atan(fontHalfHeight / textHalfWidth);
        textCenterRotation = (float) Math.toDegrees(textRotate);
    }

    private PointF getTextPointByRotation(float rotation) {
        // This offset moves from the bitmap centre to the text rectangle centre, flipping y. For a
        // 400x300 bitmap with left 100, right 300, bottom 50 and top 150, the offset is (0, +50)
        // at scale 1. The offset is not rotated.
        float offsetX = ((left + right) / 2 - getWidth() / 2) * mScale;
        float offsetY = (getHeight() / 2 - (bottom + top) / 2) * mScale;
        PointF pointF = new PointF();
        double angle = (rotation + mRotation) * Math.PI / 180.0;
        pointF.x = getPoint().x + offsetX + (float) (textRadius * Math.cos(angle));
        pointF.y = getPoint().y + offsetY + (float) (textRadius * Math.sin(angle));
        return pointF;
    }

    private PointF getTextCenterPoint() {
        float offsetX = ((left + right) / 2 - getWidth() / 2) * mScale;
        float offsetY = (getHeight() / 2 - (bottom + top) / 2) * mScale;
        PointF pointF = new PointF();
        pointF.x = getPoint().x + offsetX;
        pointF.y = getPoint().y + offsetY;
        return pointF;
    }

    private PointF getPointByRotation(float rotation) {
        PointF pointF = new PointF();
        // Bitmap corners in the parent's coordinates, using the half-diagonal cached by setCenter.
        double angle = (rotation + mRotation) * Math.PI / 180.0;
        pointF.x = getPoint().x + (float) (radius * Math.cos(angle));
        pointF.y = getPoint().y + (float) (radius * Math.sin(angle));
        return pointF;
    }

    protected PointF getFramePointLeftTop() {
        PointF point = getPointLeftTop();
        return getFramePointByRotation(-135, point.x, point.y);
    }

    protected PointF getFramePointRightTop() {
        PointF point = getPointRightTop();
        return getFramePointByRotation(-45, point.x, point.y);
    }

    protected PointF getFramePointLeftBottom() {
        PointF point = getPointLeftBottom();
        return getFramePointByRotation(135, point.x, point.y);
    }

    protected PointF getFramePointRightBottom() {
        PointF point = getPointRightBottom();
        return getFramePointByRotation(45, point.x, point.y);
    }

    private PointF getFramePointByRotation(float rotation, float x, float y) {
        // The distance is √2 × 1dp, so at rotation 0 each frame corner sits 1dp further out on
        // both x and y along its diagonal.
        double point2point = Math.sqrt(2 * Util.dip2px(1) * Util.dip2px(1));
        PointF pointF = new PointF();
        double angle = (rotation + mRotation) * Math.PI / 180.0;
        pointF.x = x + (float) (point2point * Math.cos(angle));
        pointF.y = y + (float) (point2point * Math.sin(angle));
        return pointF;
    }

    public PointF getPointByRotationInCanvas(float rotation) {
        // Same as getPointByRotation but relative to the centre, for a canvas already translated
        // to mPoint.
        PointF pointF = new PointF();
        double angle = (rotation + mRotation) * Math.PI / 180.0;
        pointF.x = (float) (radius * Math.cos(angle));
        pointF.y = (float) (radius * Math.sin(angle));
        return pointF;
    }

    public void setScale(float scale) {
        // Refuses any scale that would make either side of the bitmap smaller than 25 px. A 100x40
        // bitmap cannot go below 0.625.
        if (getWidth() * scale < 25 || getHeight() * scale < 25) {
            return;
        }
        mScale = scale;
        LogUtil.e("scale: " + mScale);
        setCenter();
    }

    public void setRealScale(float scale) {
        if (getWidth() * scale < 25 || getHeight() * scale < 25) {
            return;
        }
        // scale is the wanted width as a fraction of the parent: parent 1080, bitmap 540 and scale
        // 0.5 give mScale 1.
        mScale = scale * parentWidth / getWidth();
        setCenter();
    }

    public void drawText(Canvas canvas) {
        // Recomputed on every draw from the current scale and parent width.
        textSize = SizeUtils.sp2px(15 * mScale * parentWidth / mBaseWidth);
        paint.setTextSize(textSize);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the glyph box vertically between the box's left corners. Corner y values of 100
        // and 200 with font top -40 and bottom 10 give a baseline of (300-10+40)/2 = 165.
        int baseline = ((int) getTextPointLeftBottom().y + (int) getTextPointLeftTop().y - fontMetrics.bottom - fontMetrics.top) / 2;
        // The paint uses centre alignment, so x is the middle of the text.
        canvas.drawText(textContent, getTextCenterPoint().x, baseline, paint);
    }

    int first = 0;

    public void drawIcon(Canvas canvas) {
        // The frame is drawn first so the icons appear on top of it.
        drawFrameBm(canvas);
        // Delete and confirm sit on the top corners only when showTopIcon is set. The rotate icon
        // is always drawn on the right-bottom corner.
        if (showTopIcon) {
            PointF textPoint = getTextPointLeftTop();
            RectF rectF = new RectF(textPoint.x - iconWidth / 2, textPoint.y - iconWidth / 2,
                    textPoint.x + iconWidth / 2, textPoint.y + iconWidth / 2);
            canvas.drawBitmap(deleteBm, null, rectF, null);
            textPoint = getTextPointRightTop();
            rectF = new RectF(textPoint.x - iconWidth / 2, textPoint.y - iconWidth / 2,
                    textPoint.x + iconWidth / 2, textPoint.y + iconWidth / 2);
            canvas.drawBitmap(confirmBm, null, rectF, null);
        }

        PointF pointF = getTextPointRightBottom();
        RectF rectF = new RectF(pointF.x - iconWidth / 2, pointF.y - iconWidth / 2,
                pointF.x + iconWidth / 2, pointF.y + iconWidth / 2);
        canvas.drawBitmap(rotateBm, null, rectF, null);
    }

    public void drawFrameBm(Canvas canvas) {
        PointF pointLeftTop = getTextPointLeftTop();
        PointF pointRightTop = getTextPointRightTop();
        PointF pointRightBottom = getTextPointRightBottom();
        PointF pointLeftBottom = getTextPointLeftBottom();

        // A local paint keeps the stroke style away from the text paint field.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // Dashes are 3dp on and 2dp off, with phase 1.
        paint.setPathEffect(new DashPathEffect(new float[]{Util.dip2px(3), Util.dip2px(2)}, 1));
        Path path = new Path();
        path.moveTo(pointLeftTop.x, pointLeftTop.y);
        path.lineTo(pointRightTop.x, pointRightTop.y);
        path.lineTo(pointRightBottom.x, pointRightBottom.y);
        path.lineTo(pointLeftBottom.x, pointLeftBottom.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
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
        this.srcBm = srcBm;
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

    public void setPointXY(int x, int y) {
        mPoint.x = x;
        mPoint.y = y;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public float getScale() {
        return mScale;
    }

    public float getRealScale() {
        // Uses the side that limits the fit. If the bitmap is relatively wider than the parent,
        // the result is the width fraction, which inverts setRealScale. For example, a 1080x1920
        // parent and a 540x270 bitmap give mScale*540/1080.
        if (parentWidth * 1.0 / parentHeight <= getWidth() * 1.0 / getHeight()) {
            return mScale * getWidth() / parentWidth;
        } else {
            return mScale * getHeight() / parentHeight;
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // The paint is updated too, since drawText reads the colour from it.
        paint.setColor(textColor);
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
        // The text is remeasured, because the box width depends on it.
        setCenter();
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

    public String getJsonPath() {
        // Maps "/a/t1s.png" to "/a/t1.json". replace changes every "s.png" in the path, not just
        // the suffix. Other paths give an empty string.
        if (EmptyUtils.isNotEmpty(imagePath) && imagePath.endsWith("s.png")) {
            return imagePath.replace("s.png", ".json");
        } else {
            return "";
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    private String getJsonStr() {
        return FileHelper.readFromSDCard(getJsonPath());
    }

    private void initPosition() {
        CaptionBean bean = CoreJsonUtil.getJsonBean(getJsonStr(), CaptionBean.class);
        headTime = bean.getHead_ms();
        tailTime = bean.getTail_ms();
        CaptionBean.RectBean rect = bean.getRect();

        // The decode factor must already be set, so the rectangle matches the decoded bitmap.
        // updateSrcBm sets sampleSize before calling setImagePath.
        left = rect.getLeft() / sampleSize;
        right = rect.getRight() / sampleSize;
        bottom = rect.getBottom() / sampleSize;
        top = rect.getTop() / sampleSize;
        LogUtil.e("left: " + left + ", right: " + right + ", bottom: " + bottom + ", top: " + top);
    }

    public void setShowTopIcon(boolean showTopIcon) {
        this.showTopIcon = showTopIcon;
    }

    public boolean isShowTopIcon() {
        return showTopIcon;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // initPosition must come first, because setCenter reads the rectangle it loads.
        initPosition();

        setCenter();
    }

    public int getHeadTime() {
        return headTime;
    }

    public int getTailTime() {
        return tailTime;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
