/*
 * Holds an ordered list of caption objects, draws them clipped to a fixed rectangle, and turns
 * touches into select, move, delete, confirm, scale and rotate actions on the selected caption.
 * List order is drawing order, so later entries are drawn on top. A touch-down searches from the
 * end, so the topmost hit wins, and then moves that caption to the end. One-finger gestures go
 * through corner-handle and body hit tests; two-finger pinches are handled only when multi-touch
 * support is on. Drag baselines are set on a down event and read by later MOVE events, and results
 * go to an optional OnCaptionListener.
 */
package com.zenbefen.android.factory.view.caption;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/** 字幕 贴纸 编辑View
 */
public class CaptionView extends View {

    public  static final double ROTATION_STEP = 2;
    public  static final double ZOOM_STEP = 0.01;
    public  static final float CANVAS_SCALE_MIN = 0.25f;
    public  static final float CANVAS_SCALE_MAX = 3.0f;

    /**
     * Latest finger distance and angle, rewritten on each event that computes them; only
     * mStartDistance and mPrevRot carry values across events.
     */
    private float diff, rot;
    /**
     * When false, addItem clears the list first, so only the newly added caption remains.
     */
    private boolean isMultiAdd;
    private OnCaptionListener onCaptionListener;
    private List<CaptionObject> captionObjectList = new ArrayList<CaptionObject>();
    private Paint paint = new Paint();

    private int width;
    private int height;
    private boolean supportMultiTouch = false;  //触屏编辑时 是否支持多点触控
    private boolean supportRotate = false;  //是否支持旋转

    /**
     * Clip rectangle for caption bodies and the bound a moved caption's anchor point must stay
     * within; built once in the constructor from the given size.
     */
    private Rect mCanvasLimits;
    /**
     * When false, touches are consumed without changing any caption.
     */
    private boolean enableChangeBox = true;

    private CaptionUtils mCaptionUtils;

    public CaptionView(Context context, int width, int height) {
        super(context);

        this.width = width;
        this.height = height;
        mCanvasLimits = new Rect(0,0,width,height);
        mCaptionUtils = new CaptionUtils();
    }

    public void setMultiAdd(boolean isMultiAdd) {
        this.isMultiAdd = isMultiAdd;
    }

    /**
     * A null argument is ignored. The new caption becomes the only selected one: it is marked
     * selected, visible and with top icons, every existing entry is deselected, and it is appended
     * so it draws on top.
     */
    public void addItem(CaptionObject captionObject) {
        if (captionObject == null) return;
        if (!isMultiAdd) {
            if (captionObjectList != null)
                captionObjectList.clear();
        }

        captionObject.setSelected(true);
        captionObject.setShow(true);
        captionObject.setShowTopIcon(true);

        captionObject.setScale(captionObject.getScale());

        for (int i = 0; i < captionObjectList.size(); i++) {
            CaptionObject object = captionObjectList.get(i);
            object.setSelected(false);
        }
        captionObjectList.add(captionObject);
        invalidate();
    }

    /**
     * True when the list holds no captions, including hidden ones.
     */
    public boolean isEmpty() {
        return captionObjectList.size() == 0 ? true : false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Saving before clipping and restoring after drawImages limits the clip to bodies and
        // text, so the selected caption's icons, drawn afterwards, can extend past mCanvasLimits.
        int tmpCount = canvas.save();

        canvas.clipRect(mCanvasLimits);  //字幕只绘制在边界之内

        drawImages(canvas);


        canvas.restoreToCount(tmpCount);

        for (CaptionObject captionObject : captionObjectList) {
            if (captionObject != null && captionObject.isSelected()) {
                captionObject.drawIcon(canvas);
            }
        }
    }

    /**
     * Deselecting hides the icons on the next draw; the caption stays in the list and visible.
     */
    public void save() {
        CaptionObject obj = getSelected();
        if (obj != null) obj.setSelected(false);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still claims the gesture, so parent views do not receive it.
        if (!enableChangeBox)
            return true;

        // With exactly one pointer the single-touch handler runs. With two or more, events are
        // dropped unless supportMultiTouch is set. When a pinch falls back to one finger, the
        // following events go to the single-touch handler.
        if (event.getPointerCount() == 1) {
            handleSingleTouchManipulateEvent(event);
        } else{
            if(supportMultiTouch) {
                handleMultiTouchManipulateEvent(event);
            }
        }

        invalidate();
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Gesture baselines shared by both handlers, captured when a pinch or corner drag starts; each
     * MOVE computes scale and rotation relative to them.
     */
    private float mStartDistance = 0;
    private float mStartScale = 0;
    private float mStartRot = 0;
    private float mPrevRot = 0;


    private void handleMultiTouchManipulateEvent(MotionEvent event) {
        // Masking strips the pointer index so a second finger's POINTER_DOWN matches its case.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                float xPoint0 = event.getX(0);
                float xPoint1 = event.getX(1);

                float yPoint0 = event.getY(0);
                float yPoint1 = event.getY(1);

                float diffX = xPoint1 - xPoint0;
                float diffY = yPoint1 - yPoint0;


                diff = (float) Math.sqrt((diffX * diffX) + (diffY * diffY));

                mStartDistance = diff;

                // atan2 is given (x, y), so the angle is measured from the +Y axis; the MOVE case
                // uses the same order, so differences between the two stay consistent.
                mPrevRot = (float) Math.toDegrees(Math.atan2(diffX, diffY));


                // Only the first selected caption's scale and rotation become the baseline.
                for (int i = 0; i < captionObjectList.size(); i++) {
                    CaptionObject captionObject = captionObjectList.get(i);

                    if (captionObject.isSelected()) {
                        mStartScale = captionObject.getScale();
                        mStartRot = captionObject.getRotation();

                        break;
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE: {

                float xPoint0_n = event.getX(0);
                float xPoint1_n = event.getX(1);

                float yPoint0_n = event.getY(0);
                float yPoint1_n = event.getY(1);

                float diffX_n = xPoint1_n - xPoint0_n;
                float diffY_n = yPoint1_n - yPoint0_n;


                diff = (float) Math.sqrt((diffX_n * diffX_n) + (diffY_n * diffY_n));
                // Worked example: fingers 100 px apart at POINTER_DOWN and 150 px now, with a
                // start scale of 0.8, gives 1.5 × 0.8 = 1.2.
                float scale = diff / mStartDistance;

                float newscale = scale * mStartScale;

                rot = (float) Math.toDegrees(Math.atan2(diffX_n, diffY_n));
                // Previous minus current, so the caption turns opposite to this angle; if the
                // finger angle goes from 30° to 20°, mStartRot grows by 10.
                float angleDiff = mPrevRot - rot;


                for (int i = 0; i < captionObjectList.size(); i++) {
                    CaptionObject captionObject = captionObjectList.get(i);
                    if (captionObject.isSelected()) {
                        // A new scale outside (0.1, 10) leaves the caption unchanged for this
                        // event.
                        if (newscale < 10 && newscale > 0.1f) {
                            float newrot = mStartRot + angleDiff;
                            // Math.round on a float returns an int, so the rotation is snapped to
                            // whole degrees.
                            float rotationDegrees = Math.round((newrot) / 1);

                            // 缩放变化较大时只缩放，否则只旋转
                            if (Math.abs(2.0 * (newscale - captionObject.getScale())) > Math.abs(rotationDegrees - captionObject.getRotation())) {
                                // Reached when twice the scale change exceeds the degree change;
                                // for example, going from scale 1.0 to 1.8 gives 1.6 against a 1°
                                // turn, so only scale changes.
                                captionObject.setScale(newscale);
                            } else {
                                // Java % keeps the sign, so the result lies in (-360, 360).
                                captionObject.setRotation(rotationDegrees % 360);
                            }
                        }
                        break;
                    }
                }


                break;

            }
            case MotionEvent.ACTION_UP:

                break;

            case MotionEvent.ACTION_CANCEL:

                break;
        }

    }

    public void setEnableChangeBox(boolean enable) {
        this.enableChangeBox = enable;
    }

    /**
     * Returns the first selected caption in list order, or null when none is selected.
     */
    public CaptionObject getSelected() {
        CaptionObject obj = null;
        CaptionObject captionObject = null;
        for (int i = 0; i < captionObjectList.size(); i++) {
            captionObject = captionObjectList.get(i);
            if (captionObject.isSelected()) {
                obj = captionObject;
                break;
            }
        }
        return obj;
    }

    /**
     * Index of the caption hit on the last down event, taken after it was moved to the end, or -1
     * for no hit.
     */
    private int selectedId = -1;
    private long selectTime = 0;
    private Point mPreviousPos = new Point(0, 0);
    private boolean isSingleClick;
    private boolean mMovedSinceDown = false;
    private boolean mResizeAndRotateSinceDown = false;

    private void handleSingleTouchManipulateEvent(MotionEvent event) {
        CaptionObject captionObject;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMovedSinceDown = false;
                mResizeAndRotateSinceDown = false;

                selectedId = -1;

                // Walks from the topmost drawn caption downward and skips hidden ones.
                // isSingleClick ends up describing the caption where the loop stops, true only if
                // the touch is inside an already selected caption.
                for (int i = captionObjectList.size() - 1; i >= 0; i--) {
                    captionObject = captionObjectList.get(i);

                    if (captionObject.isShow()) {
                        if (captionObject.contains(event.getX(), event.getY()) && captionObject.isSelected()) {
                            isSingleClick = true;
                        } else {
                            isSingleClick = false;
                        }
                        // The body and corner 3 always count as hits; corners 1 and 2 count only
                        // while the top icons are shown.
                        if (captionObject.contains(event.getX(), event.getY())
                                || (captionObject.pointOnCorner(event.getX(), event.getY(), 1) && captionObject.isShowTopIcon())
                                || (captionObject.pointOnCorner(event.getX(), event.getY(), 2) && captionObject.isShowTopIcon())
                                || (captionObject.pointOnCorner(event.getX(), event.getY(), 3))) {
                            captionObject.setSelected(true);

                            // Moving the hit caption to the end draws it on top and makes its
                            // index size() - 1.
                            captionObjectList.remove(i);
                            captionObjectList.add(captionObject);

                            selectedId = captionObjectList.size() - 1;
                            selectTime = System.currentTimeMillis();
                            break;
                        }
                    }
                }

                // A touch on empty space keeps the current selection, and both drag flags were
                // just cleared, so the following MOVE events change nothing.
                if (selectedId == -1) {
                    return;
                }


                for (int i = 0; i < captionObjectList.size(); i++) {
                    captionObject = captionObjectList.get(i);
                    if (i != selectedId) {
                        captionObject.setSelected(false);
                    }
                }


                // Every other caption was just deselected, so this is the caption that was hit.
                captionObject = getSelected();
                if (captionObject == null) return;


                // Checks run in the order delete, confirm, resize, body, so a point on both a
                // corner and the body takes the corner's action.
                if (captionObject.pointOnCorner(event.getX(), event.getY(), 1) && captionObject.isShowTopIcon()) {     //删除按键
                    // The caption is removed before the listener hears of it, so getSelected can
                    // return null afterwards.
                    captionObjectList.remove(captionObject);
                    if (onCaptionListener != null)
                        onCaptionListener.onDelete(captionObject);
                } else if (captionObject.pointOnCorner(event.getX(), event.getY(), 2) && captionObject.isShowTopIcon()) {     //确认按键
                    if (onCaptionListener != null)
                        onCaptionListener.onConfirm(captionObject);
                } else if (captionObject.pointOnCorner(event.getX(), event.getY(), 3)) {   //缩放的按键
                    mResizeAndRotateSinceDown = true;

                    float xPoint = event.getX();
                    float yPoint = event.getY();
                    // A corner drag measures from the caption's anchor point, so the distance from
                    // the anchor plays the role of the pinch distance.
                    float diffX = xPoint - captionObject.getPoint().x;
                    float diffY = yPoint - captionObject.getPoint().y;

                    diff = (float) Math.sqrt((diffX * diffX) + (diffY * diffY));

                    mStartDistance = diff;
                    mPrevRot = (float) Math.toDegrees(Math.atan2(diffX, diffY));

                    mStartScale = captionObject.getScale();
                    mStartRot = captionObject.getRotation();
                } else if (captionObject.contains(event.getX(), event.getY())) {//主体，移动
                    mMovedSinceDown = true;

                    // Positions are truncated to whole pixels, and each later delta is taken
                    // between these integer positions.
                    mPreviousPos.x = (int) event.getX();
                    mPreviousPos.y = (int) event.getY();

                    if (onCaptionListener != null)
                        onCaptionListener.onSelect(captionObject);

                }

                break;

            case MotionEvent.ACTION_UP:
                captionObject = getSelected();
                if (captionObject == null) return;
                mMovedSinceDown = false;
                mResizeAndRotateSinceDown = false;

                long upTime = event.getEventTime();
                // Event times are in milliseconds: a tap shorter than 100 ms counts as a click
                // only if it went down on the caption that was already selected.
                if ((upTime - event.getDownTime()) < 100 && isSingleClick) {
                    if (onCaptionListener != null && captionObject != null && captionObject.isShowTopIcon())
                        onCaptionListener.onClick(captionObject);
                }
                isSingleClick = false;
                break;

            case MotionEvent.ACTION_MOVE:
                captionObject = getSelected();
                if (captionObject == null) return;
                if (mMovedSinceDown) {
                    int currentX = (int) event.getX();
                    int currentY = (int) event.getY();
                    int deltaX = currentX - mPreviousPos.x;
                    int deltaY = currentY - mPreviousPos.y;

                    mPreviousPos.x = currentX;
                    mPreviousPos.y = currentY;

                    Point pos = captionObject.getPoint();

                    // The whole move is skipped when the anchor would leave mCanvasLimits (edges
                    // allowed). With limits 0..720, an anchor at x = 710 and a delta of 20 gives
                    // 730, so neither axis moves.
                    if (pos.x + deltaX < mCanvasLimits.left
                            || pos.x + deltaX > mCanvasLimits.right
                            ||pos.y + deltaY < mCanvasLimits.top
                            ||pos.y + deltaY > mCanvasLimits.bottom
                            ) {

                    }else{
                        captionObject.moveBy(deltaX, deltaY);//移动后的中心点仍在边界内才移动
                    }
                }

                if (mResizeAndRotateSinceDown) {
                    float point_X = event.getX();
                    float point_Y = event.getY();
                    float diff_X = point_X - captionObject.getPoint().x;
                    float diff_Y = point_Y - captionObject.getPoint().y;

                    diff = (float) Math.sqrt((diff_X * diff_X) + (diff_Y * diff_Y));
                    float scale = diff / mStartDistance;

                    float newScale = scale * mStartScale;

                    rot = (float) Math.toDegrees(Math.atan2(diff_X, diff_Y));
                    float angle = mPrevRot - rot;

                    // The corner drag allows a narrower range than the pinch, (0.125, 2.0). Scale
                    // is applied and onScale fires on each qualifying MOVE; rotation is applied
                    // only when supportRotate is set.
                    if (newScale < 2.0f && newScale > 0.125f) {
                        LogUtil.e("newscale: "+newScale);
                        float new_rot = mStartRot + angle;
                        float rotationDegrees = Math.round((new_rot) / 1);
                        captionObject.setScale(newScale);

                        if(onCaptionListener != null){
                            onCaptionListener.onScale(captionObject,newScale);
                        }

                        if (supportRotate) {
                            captionObject.setRotation(rotationDegrees % 360);
                        }
                    }
                }

                break;

            default:
                break;
        }
        this.cancelLongPress();

    }

    /**
     * Draws in list order, body then text, skipping nulls and hidden captions.
     */
    private void drawImages(Canvas canvas) {
        CaptionObject captionObject = null;
        for (int i = 0; i < captionObjectList.size(); i++) {
            captionObject = captionObjectList.get(i);
            if (captionObject == null) continue;
            if (captionObject.isShow()) {
                captionObject.draw(canvas);
                captionObject.drawText(canvas);

            }

        }


    }


    /**
     * 隐藏所有的字幕和勾选
     */
    public void hideAllCaptionObject() {
        // Hidden captions are skipped by drawing and by touch-down hit tests, so a tap cannot
        // reselect them.
        for (CaptionObject object : captionObjectList) {
            object.setShow(false);
            object.setSelected(false);
        }
        invalidate();
    }

    /**
     * Returns the list itself, so changes made by the caller alter drawing and hit-test order.
     */
    public List<CaptionObject> getCaptionObjectList()
    {
        return captionObjectList;
    }

    /**
     *  获得用于显示的CaptionObject
     */
    public CaptionObject getCaptionObject(String path, String textContent, int w, int h, int location, int moveX, int moveY) {
        // Only builds the object; it is shown once passed to addItem.
        return mCaptionUtils.getCaptionObject(path, textContent, w, h, location, moveX, moveY);
    }


    /**
     * Called from touch handling: onSelect on a body touch-down, onClick on a quick tap of the
     * selected caption, onDelete after removal, onConfirm on the confirm corner, onScale on each
     * corner-drag step.
     */
    public interface OnCaptionListener {
        public void onClick(CaptionObject captionObject);

        public void onSelect(CaptionObject captionObject);


        public void onDelete(CaptionObject captionObject);

        public void onConfirm(CaptionObject captionObject);

        public void onScale(CaptionObject captionObject, float scale);

    }

    public void setOnCaptionListener(OnCaptionListener listener) {
        onCaptionListener = listener;
    }
}
