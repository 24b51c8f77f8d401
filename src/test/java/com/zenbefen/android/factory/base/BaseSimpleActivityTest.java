/*
 * Checks BaseSimpleActivity's progress, failure and content state views through a small Screen
 * subclass whose own content holds one hidden child. The state views are swapped in and out of
 * that content without touching the child, and the action bar's back view must finish the screen.
 */
package com.zenbefen.android.factory.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSimpleActivityTest {

    /**
     * Builds its own RelativeLayout with a GONE child and hands it to setContentView and
     * initBaseViews, so the test can see exactly what the base class adds.
     */
    public static class Screen extends BaseSimpleActivity {
        RelativeLayout content;
        View hidden;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new RelativeLayout(this);
            hidden = new View(this);
            hidden.setVisibility(View.GONE);
            content.addView(hidden);
            setContentView(content, false);
            initBaseViews(content);
        }
    }

    @Test
    public void theStateViewsLeaveTheScreensOwnViewsAloneAndBackLeaves() {
        Bundle extra = new Bundle();
        extra.putString("sign", "spot");
        Screen screen = Robolectric.buildActivity(Screen.class, new Intent().putExtra("extra", extra)).setup().get();

        screen.showProgressView(false, screen.content);
        assertEquals(View.GONE, screen.hidden.getVisibility());
        // The progress view is added after the hidden child, giving two children, and the hidden
        // child stays GONE.
        assertEquals(2, screen.content.getChildCount());
        screen.showLoadingFailureContainer(false, screen.content);
        // The failure view takes the same second slot.
        assertSame(screen.mFailureRetryText, screen.content.getChildAt(1));
        screen.showContentView(false, screen.content);
        // Showing content removes the state view and leaves the screen's own child as it was.
        assertEquals(1, screen.content.getChildCount());
        assertEquals(View.GONE, screen.hidden.getVisibility());

        screen.actionBar.setBackView(android.R.drawable.ic_media_previous);
        // The back view is the action bar's first child.
        screen.actionBar.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }
}
