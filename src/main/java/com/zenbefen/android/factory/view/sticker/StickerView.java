package com.zenbefen.android.factory.view.sticker;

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

/**
 * Custom view that keeps a list of stickers, draws them clipped to a fixed canvas rectangle, and
 * lets touches select, drag, scale, rotate, delete or confirm the selected one.
 */
public class StickerView extends View {

    public static final double ZOOM_STEP = 0.01;

    /**
     * Weight in the two-finger gesture: a scale change is multiplied by this before it is compared
     * with the rotation change in degrees.
     */
    public static final double ROTATION_STEP = 2;

    public static final float CANVAS_SCALE_MAX = 3.0f;

    public static final float CANVAS_SCALE_MIN = 0.25f;

    /**
     * List order is drawing order, so the last item is on top; touch hit-testing walks it from the
     * end, and a hit item is moved to the end.
     */
    private List<StickerObject> objectList = new ArrayList<StickerObject>();
    private OnStickerListener onStickerListener;
    private Paint paint = new Paint();

    /**
     * canvas width and height
     */
    private int width;
    private int height;

    /**
     * Scale given to each item when addItem puts it in the list.
     */
    private float picScale = 1.0f;
    /**
     * When false, addItem first clears the list, so only the newest item stays.
     */
    private boolean isMultiAdd;
    private boolean enableChangeBox = true;

    /**
     * Spans (0,0) to (width,height); it clips the images in onDraw and bounds where a dragged
     * item's point may go.
     */
    private Rect mCanvasLimits;
    /**
     * Set on ACTION_DOWN to choose what ACTION_MOVE does: drag when the body was hit, resize and
     * rotate when corner 3 was hit.
     */
    private boolean mMovedSinceDown = false;
    private boolean mResizeAndRotateSinceDown = false;
    /**
     * Finger distance, item scale, item rotation and finger angle at the start of a resize or
     * rotate; each move is measured against these, not against the previous move.
     */
    private float mStartDistance = 0;
    private float mStartScale = 0;
    private float mStartRot = 0;
    private float mPrevRot = 0;
    private float rot;
    private float diff;
    private Point mPreviousPos = new Point(0, 0);

    private long selectTime = 0;
    /**
     * Index of the hit item after it is moved to the end of the list, or -1 when the down touch
     * hit nothing.
     */
    private int selectedId = -1;
    /**
     * True when the down touch landed inside an item that was already selected; ACTION_UP reads it
     * to decide whether to report a click.
     */
    private boolean isSingleClick;
    // multi touch
    private boolean supportMultiTouch;

    private StickerUtils mStickerUtils;

    // support rotate
    private boolean supportRotate = true;
    /**
     * True while the rotation is snapped to 0, so small movements near 0 keep it there.
     */
    private boolean resetPos;
    /**
     * Rotation set on the previous move, used to tell whether the angle is heading toward 0.
     */
    private float mLastRot;

    public StickerView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        this.mCanvasLimits = new Rect(0, 0, width, height);
        mStickerUtils = new StickerUtils();
    }

    /**
     * set multi pic scale
     */
    public void setPicScale(float picScale) {
        this.picScale = picScale;
    }

    public void setMultiAdd(boolean isMultiAdd) {
        this.isMultiAdd = isMultiAdd;
    }

    /**
     * The new item is selected before the deselect loop runs, but it is not in the list yet, so
     * the loop leaves it alone and it ends up as the only selected item, drawn on top.
     */
    public void addItem(StickerObject item) {
        if (item == null) {
            return;
        }
        if (!isMultiAdd && objectList != null) {
            objectList.clear();
        }
        item.setSelected(true);
        item.setShow(true);
        item.setScale(picScale);
        for (int i = 0; i < objectList.size(); i++) {
            objectList.get(i).setSelected(false);
        }
        objectList.add(item);
        invalidate();
    }

    public boolean isEmpty() {
        return objectList.size() == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Saving and restoring limits the clip to the images, so the selected item's icons drawn
        // afterwards can reach outside the canvas rectangle.
        int sc = canvas.save();

        // clip to canvas limits
        canvas.clipRect(mCanvasLimits);

        drawImages(canvas);

        canvas.restoreToCount(sc);

        // draw the icons of selected objects outside the clip
        for (StickerObject ob : objectList) {
            if (ob != null && ob.isSelected()) {
                ob.drawIcon(canvas);
            }
        }
    }

    /**
     * finish drawing
     */
    public void save() {
        // Only the first selected item is deselected; this hides its icons on the next draw.
        StickerObject ob = getSelected();
        if (ob != null) {
            ob.setSelected(false);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While editing is off, every event is consumed and nothing changes.
        if (!enableChangeBox) {
            return true;
        }
        if (event.getPointerCount() == 1) {
            // solve single touch manipulate event
            handleSingleTouchManipulateEvent(event);
        } else {
            // A finger lifted hands the drag on to the one left, from where that one is.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // With two pointers, the remaining pointer has the other index: if pointer 0
                // lifts, pointer 1 remains, and the reverse.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                mPreviousPos.set((int) event.getX(rest), (int) event.getY(rest));
            }
            // solve scale and rotation event
            if (supportMultiTouch) {
                handleMultiTouchManipulateEvent(event);
            }
        }
        invalidate();
        super.onTouchEvent(event);
        // Returning true keeps this view receiving the later events of the gesture.
        return true;
    }

    private void handleMultiTouchManipulateEvent(MotionEvent event) {

        // Only pointers 0 and 1 are read; extra fingers are ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                float x = event.getX(1) - event.getX(0);
                float y = event.getY(1) - event.getY(0);
                diff = (float) Math.sqrt(x * x + y * y);
                mStartDistance = diff;
                // atan2(x, y) measures the angle from the y axis: a vector (0,100) gives 0 degrees
                // and (100,0) gives 90.
                mPrevRot = (float) Math.toDegrees(Math.atan2(x, y));
                //set current selected item
                for (final StickerObject ob : objectList) {
                    if (ob.isSelected()) {
                        mStartScale = ob.getScale();
                        mStartRot = ob.getRotation();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // solve multi event
                x = event.getX(1) - event.getX(0);
                y = event.getY(1) - event.getY(0);
                diff = (float) Math.sqrt(x * x + y * y);
                // get scale
                final float newscale = mStartScale * (diff / mStartDistance);
                //get rotation
                rot = (float) Math.toDegrees(Math.atan2(x, y));
                // The angle change is subtracted from the start rotation: going from 0 to 90
                // degrees with a start rotation of 10 gives -80.
                final float newrot = Math.round(((mStartRot + (mPrevRot - rot)) / 1f));

                for (final StickerObject ob : objectList) {
                    if (ob.isSelected()) {
                        // verify the new scale is inside the keep limits
                        if (newscale < 10 && newscale > 0.1f) {
                            // solve only one of scale and rot actions:
                            // scale if the scale change outweighs the rotation change, otherwise rotate
                            if ((ROTATION_STEP * Math.abs((newscale - ob.getScale()))) > Math.abs(newrot - ob.getRotation())) {
                                ob.setScale(newscale);
                            } else {
                                ob.setRotation((newrot % 360f));
                            }
                            break;
                        }
                    }
                }
                break;
        }
    }

    public void setEnableChangeBox(boolean enable) {
        enableChangeBox = enable;
    }

    /**
     * get select item
     */
    public StickerObject getSelected() {
        // Returns the first selected item in list order, or null when none is selected.
        StickerObject tmp = null;
        for (StickerObject i : objectList) {
            if (i.isSelected()) {
                tmp = i;
                break;
            }
        }
        return tmp;
    }

    public StickerObject getShowing() {
        StickerObject tmp = null;
        // Scans from the end, so it returns the topmost shown item, or null.
        for (int i = objectList.size() - 1; i >= 0; i--) {
            StickerObject now = objectList.get(i);
            if (now.isShow()) {
                tmp = now;
                break;
            }
        }

        return tmp;
    }

    private void handleSingleTouchManipulateEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mMovedSinceDown = false;
            mResizeAndRotateSinceDown = false;

            selectedId = -1;
            // Walks from the top so the uppermost shown item under the finger, or under one of its
            // corners, wins.
            for (int i = objectList.size() - 1; i >= 0; i--) {
                final StickerObject ob = objectList.get(i);
                if (ob.isShow()) {
                    // This runs for each shown item the loop reaches, so the last value comes from
                    // the hit item, or from the lowest shown item when nothing is hit.
                    isSingleClick = ob.contains(event.getX(), event.getY()) && ob.isSelected();
                    // corners: 1 delete, 2 confirm, 3 resize and rotate
                    if (ob.contains(event.getX(), event.getY()) || ob.pointOnCorner(event.getX(),
                            event.getY(), 1) || ob.pointOnCorner(event.getX(),
                            event.getY(), 2) || ob.pointOnCorner(event.getX(),
                            event.getY(), 3)) {
                        ob.setSelected(true);

                        // Moving the hit item to the end brings it to the top of the drawing
                        // order.
                        objectList.remove(i);
                        objectList.add(ob);
                        selectedId = objectList.size() - 1;
                        selectTime = System.currentTimeMillis();
                        break;
                    }
                }
            }

            // A touch on empty space leaves the current selection as it is.
            if (selectedId == -1) {
                return;
            }
            for (int i = 0; i < objectList.size(); i++) {
                final StickerObject ob = objectList.get(i);
                if (i != selectedId) {
                    ob.setSelected(false);
                }
            }

            StickerObject selectObject = getSelected();
            if (selectObject == null) {
                return;
            }
            // The first matching check wins, in this order: delete corner, confirm corner, resize
            // corner, then body.
            if (selectObject.pointOnCorner(event.getX(), event.getY(), 1)) {
                // The item leaves the list before the listener hears of it.
                objectList.remove(selectObject);
                if (onStickerListener != null) {
                    onStickerListener.onDelete(selectObject);
                }
            } else if (selectObject.pointOnCorner(event.getX(), event.getY(), 2)) {
                if (onStickerListener != null) {
                    onStickerListener.onConfirm(selectObject);
                }
            } else if (selectObject.pointOnCorner(event.getX(), event.getY(), 3)) {

                mResizeAndRotateSinceDown = true;

                // Resizing is measured from the item's point to the finger, so that point acts as
                // the pivot.
                final float x = (event.getX()) - selectObject.getPoint().x;
                final float y = (event.getY()) - selectObject.getPoint().y;
                diff = (float) Math.sqrt(x * x + y * y);
                mStartDistance = diff;
                mPrevRot = (float) Math.toDegrees(Math.atan2(x, y));

                mStartScale = selectObject.getScale();
                mStartRot = selectObject.getRotation();
            } else if (selectObject.contains(event.getX(), event.getY())) {
                mMovedSinceDown = true;
                // Start point for the drag deltas computed on ACTION_MOVE.
                mPreviousPos.x = (int) event.getX();
                mPreviousPos.y = (int) event.getY();
                if (onStickerListener != null) {
                    onStickerListener.onSelect(selectObject);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            final StickerObject ob = getSelected();
            if (ob == null) {
                return;
            }
            mMovedSinceDown = false;
            mResizeAndRotateSinceDown = false;

            // a short tap counts as a click
            if ((event.getEventTime() - event.getDownTime()) < 100) {
                if (isSingleClick && onStickerListener != null && ob != null) {
                    onStickerListener.onClick(ob);
                }
            }
            isSingleClick = false;

            resetPos = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final StickerObject ob = getSelected();
            if (ob == null) {
                return;
            }
            if (mMovedSinceDown) {
                // The previous position is updated even when the move is rejected below, so a
                // rejected step is lost rather than carried into the next one.
                final int tempX = (int) event.getX();
                final int tempY = (int) event.getY();

                final int dx = tempX - mPreviousPos.x;
                final int dy = tempY - mPreviousPos.y;
                mPreviousPos.x = tempX;
                mPreviousPos.y = tempY;

                final Point point = ob.getPoint();

                // canvas limit
                if (point.x + dx >= mCanvasLimits.left && point.x + dx <= mCanvasLimits.right &&
                        point.y + dy >= mCanvasLimits.top && point.y + dy <= mCanvasLimits.bottom) {
                    ob.moveBy(dx, dy);
                }
            }

            if (mResizeAndRotateSinceDown) {

                final float x = event.getX() - ob.getPoint().x;
                final float y = event.getY() - ob.getPoint().y;
                diff = (float) Math.sqrt(x * x + y * y);

                // get scale
                final float newScale = mStartScale * (diff / mStartDistance);
                // get rotation
                rot = (float) Math.toDegrees(Math.atan2(x, y));

                final float newRotation = Math.round(((mStartRot + (mPrevRot - rot)) / 1f));

                // The range 0.125 to 2, both ends excluded, is tighter than the two-finger one;
                // outside it neither scale nor rotation changes.
                if (newScale < 2.0f && newScale > 0.125f) {

                    LogUtil.e("newscale: " + newScale);
                    ob.setScale(newScale);
                    if (onStickerListener != null) {
                        onStickerListener.onScale(ob, newScale);
                    }

                    // support rotate?
                    if (supportRotate) {
                        // snap the rotation to 0 when it comes close to 0 degrees
                        float newRot = newRotation % 360f;
                        // Snaps when within 5 degrees and moving toward 0 (last 7, new 4 snaps),
                        // or when already snapped and the angle changed by under 2 degrees.
                        // Resetting mStartRot and mPrevRot measures later turns from the current
                        // finger angle.
                        if ((Math.abs(newRot) <= 5f && (Math.abs(mLastRot) - Math.abs(newRot)) > 0) ||
                                (resetPos && Math.abs(mLastRot - newRot) < 2)) {
                            mStartRot = 0;
                            mPrevRot = rot;
                            newRot = 0;
                            resetPos = true;
                        } else {
                            resetPos = false;
                        }
                        mLastRot = newRot;

                        ob.setRotation(newRot);
                        LogUtil.e("rotation: " + newRot);
                    }
                }
            }
        }
        // Each single-touch event cancels any long press the view may have pending; the early
        // returns above skip this.
        cancelLongPress();
    }

    private void drawImages(Canvas canvas) {

        // Drawing in list order paints later items over earlier ones.
        for (StickerObject ob : objectList) {

            if (ob != null && ob.isShow()) {

                ob.draw(canvas);
            }
        }
    }

    /**
     * hide
     */
    public void hideAllStickerObject() {

        // Hidden items are skipped when drawing and by hit-testing, but they stay in the list.
        for (StickerObject ob : objectList) {

            ob.setShow(false);
            ob.setSelected(false);
        }

        invalidate();
    }

    public List<StickerObject> getStickerObjectList() {
        // Returns the list itself, so changes made by the caller affect drawing and hit-testing.
        return objectList;
    }

    public StickerObject getStickerObject(String path, int showPosition, int x, int y) {
        return mStickerUtils.getStickerObject(path, this, showPosition, x, y);
    }

    public StickerObject getStickerObject(String path, int w, int h, int showPosition, int x, int y) {
        return mStickerUtils.getStickerObject(path, w, h, showPosition, x, y);
    }

    public void setOnStickerListener(OnStickerListener onStickerListener) {
        this.onStickerListener = onStickerListener;
    }

    /**
     * Callbacks fired from single-touch handling: onDelete and onConfirm on corners 1 and 2,
     * onSelect on a body hit, onScale on each accepted resize step, onClick on a quick tap.
     */
    public interface OnStickerListener {
        void onClick(StickerObject item);

        void onScale(StickerObject item, float newScale);

        void onDelete(StickerObject item);

        void onConfirm(StickerObject item);

        void onSelect(StickerObject item);
    }
}
