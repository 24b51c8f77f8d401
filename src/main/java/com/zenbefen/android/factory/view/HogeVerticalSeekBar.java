/*
 * Stands the stock seek bar upright by swapping width and height when measuring and sizing, and by
 * rotating the canvas before drawing. Touch handling is replaced with its own, which maps the
 * touch height to progress. The change listener is kept in a field as well as in the superclass,
 * so the touch code can send the start and stop tracking calls itself.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: the bottom is 0 and the top the maximum.
 */
public class HogeVerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public HogeVerticalSeekBar(Context context) {
        super(context);
    }

    public HogeVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Hands the superclass the swapped sizes, so it lays out its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as if rotated, then swaps the result back: a view meant to be 40 wide by 300
        // tall is measured by the superclass as 300 by 40 and reported as 40 by 300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and then shifting by the height puts the superclass's left end
        // at the bottom and its right end at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // Falls through: a touch sets the value at once.
            case MotionEvent.ACTION_MOVE:
                // The usable track is the height less top and bottom padding, and the fraction
                // counts up from the bottom padding edge, clamped to 0..1. Example: height 220,
                // padding 10 each, max 100, touch at y 60 gives range 200, fraction
                // (220-10-60)/200 = 0.75, progress 75.
                int range = getHeight() - getPaddingTop() - getPaddingBottom();
                float fraction = range <= 0 ? 0 : (getHeight() - getPaddingBottom() - event.getY()) / range;
                setProgress(Math.round(Math.max(0, Math.min(1, fraction)) * getMax()));
                // Runs the swapped size pass again with the current size after each progress
                // change, so the superclass recomputes its drawing bounds for the new value.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Returns true even for actions it ignores, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }
}
