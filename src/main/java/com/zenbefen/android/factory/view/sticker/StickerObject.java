/*
 * Keeps one image sticker that is decoded from a file path, placed by its center point, scaled,
 * rotated and flipped, and drawn onto a canvas. The decode records the parent size, which later
 * limits the bitmap and sets the reference for the normalized translate and scale getters.
 * setCenter caches the sticker's half diagonal and diagonal angle from the bitmap size and scale.
 * The corner getters combine that cache with the live rotation, so the hit test, the dashed frame
 * and the delete, confirm and rotate icons all share one set of rotated corners. Any change to
 * size or scale must go through a setter that calls setCenter.
 */
package com.zenbefen.android.factory.view.sticker;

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

public class StickerObject {

	/**
	 * Drawn with its center on mPoint; it stays null when the file cannot be decoded, and getWidth
	 * and getHeight then report 0.
	 */
	protected Bitmap srcBm;

	protected Bitmap deleteBm;

	protected Bitmap confirmBm;

	protected Bitmap rotateBm;

	/**
	 * Sticker center in parent pixels; the drawing, the corners and the translate getters all
	 * measure from here.
	 */
	protected Point mPoint = new Point();

	/**
	 * Degrees, applied clockwise by the canvas; the corner math adds it to each corner angle.
	 */
	protected float mRotation;

	protected float mScale = 1;
	protected final int resizeBoxSize = 50;

	/**
	 * Side of each control icon in pixels; two thirds of it is the touch tolerance in
	 * pointOnCorner.
	 */
	protected int iconWidth = Util.dip2px(20);
	protected boolean mSelected;

	protected boolean flipHorizontal;
	protected boolean flipVertical;

	private int sectionId;
	private int itemId;
	private boolean overlay;
	private boolean show;

	private float startTime;
	private float endTime;
	private String path;

	/**
	 * Angle from center to the right-bottom corner and half diagonal after scaling; a 200x100
	 * bitmap at scale 1 gives about 26.57 degrees and 111.8.
	 */
	private float centerRotation;
	private float radius;

	/**
	 * Size passed to updateSrcBm: the decode bound and the base for the translate and real scale
	 * getters.
	 */
	private int parentWidth;
	private int parentHeight;

	/**
	 * The paint field initializer runs before this body, so paint is already set; the decode comes
	 * last because it sets the parent size and the corner cache.
	 */
	public StickerObject(String path, int w, int h, int xPoint, int yPoint,
			Bitmap delete, Bitmap confirm, Bitmap rotate) {
		this.mPoint.x = xPoint;
		this.mPoint.y = yPoint;
		this.deleteBm = delete;
		this.confirmBm = confirm;
		this.rotateBm = rotate;
		this.path = path;
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		updateSrcBm(path, w, h);
	}

	/**
	 * Copies the coordinates rather than keeping the caller's Point.
	 */
	public void setPoint(Point point) {
		this.mPoint.x = point.x;
		this.mPoint.y = point.y;
		setCenter();
	}

	private Paint paint = new Paint();
	private int sampleSize = 1;
	int first = 0;

	// 当图片放大时也添加屏幕限制
	public void updateSrcBm(String path, int width, int height) {
		// The old bitmap is recycled before the new decode so only one full decode is held.
		if (srcBm != null) {
			srcBm.recycle();
			srcBm = null;
		}
		parentWidth = width;
		parentHeight = height;
		sampleSize = 1;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		opts.inJustDecodeBounds = true;
		// A bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, opts);
		// Zero means the file could not be read; srcBm is left null.
		if (opts.outWidth == 0) {
			return;
		}
		if (opts.outWidth > width || opts.outHeight > height) {

			// Doubles until both sides fit; a 4000x3000 file in 1080x1920 stops at 4, giving
			// 1000x750.
			while (opts.outWidth / sampleSize > width
					|| opts.outHeight / sampleSize > height) {
				sampleSize = sampleSize * 2;
			}
			opts.inSampleSize = sampleSize;
		} else {
			opts.inSampleSize = sampleSize;
		}
		opts.inJustDecodeBounds = false;
		srcBm = BitmapFactory.decodeFile(path, opts);
		// setMediaPath also reruns setCenter for the new bitmap size.
		setMediaPath(path);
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

	public void moveBy(int dx, int dy) {
		this.mPoint.x += dx;
		this.mPoint.y += dy;
		setCenter();
	}

	/**
	 * Center of the parent area, not of the sticker.
	 */
	public Point getCenter() {
		Point mCenter = new Point();
		mCenter.x = (parentWidth / 2);
		mCenter.y = (parentHeight / 2);
		return mCenter;
	}

	/**
	 * Maps the center x to -1..1 with 0 at mid-parent; x 810 in a 1080 parent gives 0.5.
	 */
	public float getTranslateX() {
		return (this.getPoint().x - (float) parentWidth / 2)
				/ ((float) parentWidth / 2);
	}

	/**
	 * Y is flipped so up is positive; y 480 in a 1920 parent gives 0.5.
	 */
	public float getTranslateY() {
		return ((float) (parentHeight) / 2 - this.getPoint().y)
				/ ((float) parentHeight / 2);
	}

	/**
	 * Rotation and flip sit in an inner save, so only the bitmap drawn about the origin is rotated
	 * and mirrored. The outer restore runs even after a caught exception.
	 */
	public void draw(Canvas canvas) {
		int save = canvas.save();
		try {
			canvas.translate(mPoint.x, mPoint.y);
			canvas.scale(mScale, mScale);
			int saveCanvas = canvas.save();
			canvas.rotate(mRotation);
			canvas.scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
			canvas.drawBitmap(srcBm, -getWidth() / 2, -getHeight() / 2, null);
			canvas.restoreToCount(saveCanvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		canvas.restoreToCount(save);
	}

	/**
	 * The four frame corners go in order around the quad, so Lasso tests the same rotated outline
	 * that drawFrameBm strokes.
	 */
	public boolean contains(float x, float y) {
		List<PointF> pf = new ArrayList<PointF>();
		pf.add(getFramePointLeftTop());
		pf.add(getFramePointRightTop());
		pf.add(getFramePointRightBottom());
		pf.add(getFramePointLeftBottom());
		Lasso around = new Lasso(pf);
		return around.contains(x, y);
	}

	/**
	 * With y pointing down, the right-bottom corner lies at centerRotation, the right-top at its
	 * negative and the left corners 180 degrees from those; getPointByRotation then adds
	 * mRotation.
	 */
	protected PointF getPointLeftTop() {
		return getPointByRotation(centerRotation - 180f);
	}

	/**
	 * Same angle as getPointLeftTop, but relative to the sticker center instead of the parent.
	 */
	protected PointF getPointLeftTopInCanvas() {
		return getPointByRotationInCanvas(centerRotation - 180f);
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

	/**
	 * Right-bottom corner offset from the center, recomputed from the current size and scale
	 * rather than the cached radius.
	 */
	protected PointF getResizeAndRotatePoint() {
		PointF point = new PointF();
		{
			double height = getHeight();
			double width = getWidth();
			double angle = (float) Math.toDegrees(Math.atan(height / width));
			double r = (float) Math.sqrt(width * width + height * height) / 2 * mScale;
			double d = r * Math.cos((mRotation + angle) * Math.PI / 180);

			point.x = (float) (d);
			d = r * Math.sin((mRotation + angle) * Math.PI / 180);
			point.y = (float) (d);
		}
		return point;
	}

	// corner: 1 = left top, 2 = right top, 3 = right bottom
	public boolean pointOnCorner(float x, float y, int corner) {
		PointF framePoint = null;
		if (1 == corner) {
			framePoint = getFramePointLeftTop();
		} else if (2 == corner) {
			framePoint = getFramePointRightTop();
		} else if (3 == corner) {
			framePoint = getFramePointRightBottom();
		} else {
			framePoint = null;
		}
		double distanceX = x - framePoint.x;
		double distanceY = y - framePoint.y;
		if (Math.abs(distanceX) > iconWidth * 2 / 3) {
			return false;
		}
		if (Math.abs(distanceY) > iconWidth * 2 / 3) {
			return false;
		}

		return true;
	}

	/**
	 * Must run after any change to the bitmap or mScale, or the corners and hit test keep the old
	 * size.
	 */
	protected void setCenter() {
		double w = getWidth() * mScale / 2;
		double h = getHeight() * mScale / 2;
		radius = (float) Math.sqrt(w * w + h * h);
		centerRotation = (float) Math.toDegrees(Math.atan(h / w));
	}

	/**
	 * Polar step from mPoint using the cached radius; angles are in degrees, and y grows downward.
	 */
	private PointF getPointByRotation(float rotation) {
		PointF p = new PointF();
		p.x = getPoint().x
				+ (float) (radius * Math.cos((mRotation + rotation)
						* Math.PI / 180));
		p.y = getPoint().y
				+ (float) (radius * Math.sin((mRotation + rotation)
						* Math.PI / 180));
		return p;
	}

	protected PointF getFramePointLeftTop() {
		PointF p = getPointLeftTop();
		return getFramePointByRotation(-135f, p.x, p.y);
	}

	protected PointF getFramePointRightTop() {
		PointF p = getPointRightTop();
		return getFramePointByRotation(-45f, p.x, p.y);
	}

	protected PointF getFramePointLeftBottom() {
		PointF p = getPointLeftBottom();
		return getFramePointByRotation(135f, p.x, p.y);
	}

	protected PointF getFramePointRightBottom() {
		PointF p = getPointRightBottom();
		return getFramePointByRotation(45f, p.x, p.y);
	}

	/**
	 * A step of 1 dp times the square root of 2 along a fixed diagonal moves the corner 1 dp out
	 * on each axis of the rotated sticker, so the frame sits just outside the bitmap.
	 */
	private PointF getFramePointByRotation(float rotation, float x, float y) {
		PointF p = new PointF();
		double length = Math.sqrt(Util.dip2px(1) * 2 * Util.dip2px(1));
		p.x = x
				+ (float) (length * Math.cos((mRotation + rotation)
						* Math.PI / 180));
		p.y = y
				+ (float) (length * Math.sin((mRotation + rotation)
						* Math.PI / 180));

		return p;
	}

	public PointF getPointByRotationInCanvas(float rotation) {
		PointF p = new PointF();
		p.x = (float) (radius * Math.cos((mRotation + rotation)
				* Math.PI / 180));
		p.y = (float) (radius * Math.sin((mRotation + rotation)
				* Math.PI / 180));
		return p;
	}

	/**
	 * Scales that would make either side smaller than 25 px are ignored; a 200x100 bitmap accepts
	 * 0.25 or more.
	 */
	public void setScale(float scale) {
		if (getWidth() * scale >= 25 && getHeight() * scale >= 25) {
			mScale = scale;
			setCenter();
		}
	}

	/**
	 * 这里缩放比例是相对屏幕大小 mScale = 0.5是指 图片占屏幕一半
	 */
	public void setRealScale(float scale) {
		if (getWidth() * scale >= 25 && getHeight() * scale >= 25) {
			// This scale is relative to the side that getRealScale reads: the parent width for a
			// bitmap relatively wider than the parent, else the parent height; a 540x270 bitmap in
			// a 1080x607 parent at 0.5 gets mScale 1.0.
			mScale = parentWidth * 1.0 / parentHeight <= getWidth() * 1.0 / getHeight()
					? scale * parentWidth / getWidth() : scale * parentHeight / getHeight();
			setCenter();
		}
	}

	/**
	 * The frame is drawn first so the icons cover its dashes. Each icon is centered on the same
	 * frame corner that pointOnCorner tests (1 delete, 2 confirm, 3 rotate).
	 */
	public void drawIcon(Canvas canvas) {
		drawFrameBm(canvas);

		PointF pLeftTop = getFramePointLeftTop();

		RectF rectDel = new RectF(pLeftTop.x - iconWidth / 2, pLeftTop.y
				- iconWidth / 2, pLeftTop.x + iconWidth / 2, pLeftTop.y
				+ iconWidth / 2);
		canvas.drawBitmap(deleteBm, null, rectDel, null);

		PointF pRightTop = getFramePointRightTop();
		RectF rectConfirm = new RectF(pRightTop.x - iconWidth / 2, pRightTop.y
				- iconWidth / 2, pRightTop.x + iconWidth / 2, pRightTop.y
				+ iconWidth / 2);
		canvas.drawBitmap(confirmBm, null, rectConfirm, null);

		PointF pRightBottom = getFramePointRightBottom();
		RectF rectRotate = new RectF(pRightBottom.x - iconWidth / 2,
				pRightBottom.y - iconWidth / 2,
				pRightBottom.x + iconWidth / 2, pRightBottom.y + iconWidth / 2);
		canvas.drawBitmap(rotateBm, null, rectRotate, null);

	}

	/**
	 * The local paint hides the paint field; it strokes white dashes, 3 dp on and 2 dp off.
	 */
	public void drawFrameBm(Canvas canvas) {

		PointF fLeftTop = getFramePointLeftTop();
		PointF fRightTop = getFramePointRightTop();
		PointF fRightBottom = getFramePointRightBottom();
		PointF fLeftBottom = getFramePointLeftBottom();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		DashPathEffect effects = new DashPathEffect(new float[] {
				Util.dip2px(3), Util.dip2px(2) }, 1);
		paint.setPathEffect(effects);

		Path path = new Path();
		path.moveTo(fLeftTop.x, fLeftTop.y);
		path.lineTo(fRightTop.x, fRightTop.y);
		path.lineTo(fRightBottom.x, fRightBottom.y);
		path.lineTo(fLeftBottom.x, fLeftBottom.y);
		path.close();
		canvas.drawPath(path, paint);

	}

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

	/**
	 * Does not recycle the bitmap it replaces.
	 */
	public void setSrcBm(Bitmap srcBm) {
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
	 * Skips setCenter; position does not enter the radius or the corner angle.
	 */
	public void setPointXY(int x, int y) {
		this.mPoint.x = x;
		this.mPoint.y = y;
	}

	public float getRotation() {
		return mRotation;
	}

	public float getRealRotation() {
		// Turns clockwise into counterclockwise degrees: 90 gives 270, and -90 gives 90.
		return (360 - mRotation) % 360;
	}

	public void setRotation(float rotation) {
		this.mRotation = rotation;
	}

	public float getScale() {
		return mScale;
	}

	/**
	 * Share of the parent side that matches the bitmap's limiting side; a 540x270 bitmap in
	 * 1080x607 at mScale 1 gives 0.5.
	 */
	public float getRealScale() {
		return parentWidth * 1.0 / parentHeight <= getWidth() * 1.0
				/ getHeight() ? mScale * getWidth() / parentWidth : mScale
				* getHeight() / parentHeight;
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

	public String getMediaPath() {
		return path;
	}

	/**
	 * Stores the path only; the bitmap is reloaded only through updateSrcBm.
	 */
	public void setMediaPath(String mPath) {
		this.path = mPath;
		setCenter();
	}
}
