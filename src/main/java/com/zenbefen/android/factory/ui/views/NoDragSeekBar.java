package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zenbefen.android.factory.util.Util;

/**
 * A SeekBar that does not jump to where the track is touched: only a touch that starts on the
 * thumb drags it, so a stray tap does not seek.
 */
public class NoDragSeekBar extends SeekBar {
    private boolean onThumb;

    public NoDragSeekBar(Context context) {
        super(context);
    }

    public NoDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int track = getWidth() - getPaddingLeft() - getPaddingRight();
            float thumbX = getPaddingLeft() + (getMax() > 0 ? track * getProgress() / (float) getMax() : 0);
            onThumb = Math.abs(event.getX() - thumbX) <= Util.dip2px(24);
        }
        return onThumb && super.onTouchEvent(event);
    }
}
