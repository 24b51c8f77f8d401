/*
 * Builds a horizontal row of title views from a CommonNavigatorAdapter and lays the adapter's
 * indicator view over that row. build runs again whenever the adapter or adjust mode changes: it
 * throws away the old titles and indicator and reselects the current page. Page callbacks relayed
 * from MagicIndicator update the titles and the indicator. After each layout the indicator also
 * gets the title views, so it can measure their edges.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles with the indicator drawn over them, made by the adapter. In adjust mode the
 * titles share the width equally; otherwise each is as wide as its content.
 */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleContainer;
    /**
     * Kept in the adapter's index order; each entry must implement IPagerTitleView, because the
     * page callbacks cast it.
     */
    private final List<View> titleViews = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    /**
     * Kept across rebuilds, so a new adapter or mode keeps the page that is shown.
     */
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        build();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    private void build() {
        titleContainer.removeAllViews();
        titleViews.clear();
        // The indicator is a child of this frame, not of the title container, so it has to be
        // removed on its own.
        if (indicator != null) {
            removeView((View) indicator);
            indicator = null;
        }
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            // Width 0 with weight 1 splits the row equally: three titles in a 300 px row get 100
            // px each.
            titleContainer.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            titleViews.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Clamps the remembered page to the new title count: index 4 with 3 titles selects 2, and
        // with no titles it selects 0, whose loop visits nothing.
        onPageSelected(Math.min(currentIndex, Math.max(titleViews.size() - 1, 0)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Title edges are known only after layout, so the indicator gets the list here rather than
        // in build.
        if (indicator != null) {
            indicator.onPositionDataProvide(titleViews);
        }
    }

    /**
     * The pager moves from page position towards the next by positionOffset (0 to 1).
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleViews.size();
        // Only the title being left and the one to its right change; the others keep their last
        // state. Example: position 1 with offset 0.3 tells title 1 it has left by 0.3 and title 2
        // it has entered by 0.3.
        for (int i = 0; i < count; i++) {
            if (i == position) {
                ((IPagerTitleView) titleViews.get(i)).onLeave(i, count, positionOffset);
            } else if (i == position + 1) {
                ((IPagerTitleView) titleViews.get(i)).onEnter(i, count, positionOffset);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            // An offset of 0 puts the indicator exactly under the selected title.
            indicator.onPageScrolled(position, 0, 0);
        }
    }

    /**
     * Nothing here depends on the scroll state.
     */
    public void onPageScrollStateChanged(int state) {
    }
}
