package com.zenbefen.android.factory.danma;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ui.ShapeUtil;

/**
 * A danmaku layer laid over a view (the player): each comment added scrolls once across it from
 * right to left, the comments taking the lanes from the top in turn. The layer has its own time
 * line, which starts when it is made.
 */
public class DanmakuUtil {
    private static final long SCROLL_TIME = 8000;
    private final FrameLayout layer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long startTime = SystemClock.uptimeMillis();
    private int nextLane;

    /**
     * Lays the layer over the parent, above the views it has so far; it takes no touches.
     */
    public DanmakuUtil(ViewGroup parent) {
        layer = new FrameLayout(parent.getContext());
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Milliseconds on the layer's time line.
     */
    public long getCurrentPosition() {
        return SystemClock.uptimeMillis() - startTime;
    }

    /**
     * Adds a comment: type 1 is a scrolling comment, the one kind there is; padding (px) is kept
     * around the text, withBorder frames it in its colour (one's own comment); a live comment
     * shows at once, another at time on the time line.
     */
    public void addDanmaku(String text, int type, int padding, boolean withBorder, boolean isLive, long time, int textSizeSp, int color) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final TextView view = new TextView(layer.getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setSingleLine();
        view.setPadding(padding, padding, padding, padding);
        view.setShadowLayer(2, 1, 1, Color.BLACK);
        if (withBorder) {
            view.setBackgroundDrawable(ShapeUtil.getDrawable(0, Color.TRANSPARENT, 2, color));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll(view);
            }
        }, isLive ? 0 : Math.max(0, time - getCurrentPosition()));
    }

    private void scroll(final TextView view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int lineHeight = Math.max(view.getMeasuredHeight(), 1);
        int lanes = Math.max(1, layer.getHeight() / lineHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = nextLane++ % lanes * lineHeight;
        layer.addView(view, params);
        view.setTranslationX(layer.getWidth());
        view.animate().translationX(-view.getMeasuredWidth()).setDuration(SCROLL_TIME)
                .setInterpolator(new LinearInterpolator()).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        layer.removeView(view);
                    }
                });
    }
}
