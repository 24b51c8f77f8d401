package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click and ignores the repeats within half a second.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long lastClick;

    public abstract void onClickEffective(View view);

    @Override
    public void onClick(View view) {
        long now = SystemClock.uptimeMillis();
        if (lastClick != 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        onClickEffective(view);
    }
}
