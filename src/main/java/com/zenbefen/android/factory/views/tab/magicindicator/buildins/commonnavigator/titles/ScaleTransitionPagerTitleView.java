package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title that grows to maxScale and turns to the selected colour as its page comes in, and
 * back to its normal size and colour as its page leaves.
 */
public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private int normalColor;
    private int selectedColor;
    private float maxScale = 1f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        show(1);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        show(0);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        show(1 - leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        show(enterPercent);
    }

    /** 0 is the normal look, 1 the selected one. */
    private void show(float fraction) {
        setTextColor((Integer) evaluator.evaluate(fraction, normalColor, selectedColor));
        setScaleX(1 + (maxScale - 1) * fraction);
        setScaleY(1 + (maxScale - 1) * fraction);
    }
}
