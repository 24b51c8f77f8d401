/*
 * Sends two quick downs at one spot to the heart view. The first adds nothing and calls nothing;
 * the second adds one red-heart ImageView and calls zanActionNext once. The heart's margins sit
 * 150 left of and 300 above the touch point, so (400, 900) gives 250 and 600.
 */
package com.zenbefen.android.factory.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.modshortvideostyle4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortVideo4ZanViewTest {

    private static MotionEvent down(float x, float y) {
        // Down time and event time both come from uptimeMillis, so two downs made back to back
        // fall close together in time.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void doubleTapAddsAHeartAtTheTouchAndTellsTheListener() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ShortVideo4ZanView zan = new ShortVideo4ZanView(RuntimeEnvironment.getApplication());
        // The view is placed in a parent before any touch arrives.
        parent.addView(zan);
        final int[] calls = {0};
        zan.setZanLayoutClickListener(new ShortVideo4ZanView.IZanLayoutClickListener() {
            @Override
            public void zanActionNext() {
                calls[0]++;
            }
        });

        zan.onTouchEvent(down(400, 900));
        // After one down there is no child and no call yet.
        assertEquals(0, zan.getChildCount());
        assertEquals(0, calls[0]);

        zan.onTouchEvent(down(400, 900));
        assertEquals(1, zan.getChildCount());
        assertEquals(1, calls[0]);
        ImageView heart = (ImageView) zan.getChildAt(0);
        // The heart's layout params are read as RelativeLayout ones and hold its margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) heart.getLayoutParams();
        assertEquals(250, params.leftMargin);
        assertEquals(600, params.topMargin);
        assertEquals(R.drawable.short_video4_heart_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }
}
