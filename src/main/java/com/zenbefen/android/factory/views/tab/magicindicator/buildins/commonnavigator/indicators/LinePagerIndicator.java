/*
 * Draws one rounded bar along the bottom edge, placed between the title under position and the
 * next title by positionOffset. The navigator supplies the title views after layout and the scroll
 * progress from the pager. Setters and updates only store values and invalidate; onDraw recomputes
 * the bar from the stored fields each time.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line at the bottom under the current tab, sliding to the next tab as the pager
 * scrolls: as wide as the tab (MODE_MATCH_EDGE) or lineWidth wide and centred (MODE_EXACTLY).
 * With several colours, tab i uses colour i (repeating).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<View> titleViews = new ArrayList<>();
    /**
     * If an empty array is set later, drawing falls back to black.
     */
    private int[] colors = {Color.BLACK};
    private int mode = MODE_MATCH_EDGE;
    /**
     * Read only in MODE_EXACTLY; it is 0 until set.
     */
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // 3 dp, turned into pixels with the display density.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleViews.isEmpty()) {
            return;
        }
        // Both indexes are clamped to the last title, so on the last page next equals current and
        // the bar stays put.
        View current = titleViews.get(Math.min(position, titleViews.size() - 1));
        View next = titleViews.get(Math.min(position + 1, titleViews.size() - 1));
        // A linear blend of the two edges: current left 0, next left 100 and offset 0.25 give 25.
        float left = left(current) + (left(next) - left(current)) * positionOffset;
        float right = right(current) + (right(next) - right(current)) * positionOffset;
        line.set(left, getHeight() - lineHeight, right, getHeight());
        // The colour follows position only, so it switches at each step rather than blending; with
        // two colours, tab 3 uses colour 1.
        paint.setColor(colors.length == 0 ? Color.BLACK : colors[position % colors.length]);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    private float left(View title) {
        // Centres a bar lineWidth wide: a 120 px tab starting at 200 with lineWidth 40 gives a
        // left edge of 240.
        return mode == MODE_EXACTLY ? title.getLeft() + (title.getWidth() - lineWidth) / 2 : title.getLeft();
    }

    private float right(View title) {
        return mode == MODE_EXACTLY ? left(title) + lineWidth : title.getRight();
    }
}
