/*
 * A ViewPager fills the frame, and a translucent dark bar at the bottom holds the current page's
 * title on the left and one dot per page on the right. The caller first makes the pages with
 * setImages, whose callback fills each page's picture, then may set titles and the start page.
 * show then builds the dots, gives the pager an adapter over the page list and selects the start
 * page. From then on every page change, by swipe or through show, runs select, which sets the
 * title and lights the matching dot.
 */
package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The image slider (style CompSliderStyle1): pages swiped sideways, with the page's title and a
 * dot a page on a dark strip at the bottom. setImages makes the pages, show puts them up.
 */
public class SliderImageViewBase extends FrameLayout {
    private final ViewPager pager;
    private final TextView titleView;
    private final LinearLayout dots;
    private final List<SliderImageViewItem> pages = new ArrayList<>();
    /**
     * Titles by page index; a page past the end of the list shows no title.
     */
    private List<String> titles = new ArrayList<>();
    private ArrayList<SpotBean> headItems;
    /**
     * Index of the start page before show, and of the selected page after it.
     */
    private int current;

    public SliderImageViewBase(Context context) {
        super(context);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Black at about half opacity, so the picture shows through behind the title and dots.
        bar.setBackgroundColor(0x88000000);
        bar.setPadding(Util.dip2px(10), Util.dip2px(6), Util.dip2px(10), Util.dip2px(6));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        // Zero width with weight 1 lets the title take the space left over, which keeps the dots
        // at the right edge.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dots = new LinearLayout(context);
        bar.addView(dots);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /**
     * The size in px, and the module's title size (attrs/CompSlider/title_font_size, sp).
     */
    public void setAttr(Context context, Map<String, String> moduleData, int width, int height) {
        // Sets the size through new ViewGroup.LayoutParams, dropping any margins or gravity set
        // earlier.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // The module's title size in sp, 14 when the config has none.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConfigureUtils.getMultiNum(moduleData, "attrs/CompSlider/title_font_size", 14));
    }

    /** The page shown first. */
    public void setPageIndicator(int page) {
        current = page;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /** The items the pages show. */
    public void setHeadItems(ArrayList<SpotBean> headItems) {
        this.headItems = headItems;
    }

    /**
     * Makes count pages; the callback fills each one's picture.
     */
    public void setImages(int count, LoadImageCallback callback) {
        // Old pages are dropped; show has to run again for the pager and dots to follow.
        pages.clear();
        for (int i = 0; i < count; i++) {
            SliderImageViewItem item = new SliderImageViewItem(getContext());
            // The callback runs before the page is stored, once for each index from 0 to count-1;
            // a count of 0 leaves no pages.
            callback.loadImage(i, item);
            pages.add(item);
        }
    }

    /**
     * Puts the pages up, on the page set by setPageIndicator.
     */
    public void show(Context context) {
        // The dots are rebuilt on every show so their count matches the current pages.
        dots.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(6), Util.dip2px(6));
            params.leftMargin = Util.dip2px(5);
            dots.addView(dot, params);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page view is its own key object, so the pager matches views by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are made once in setImages and reused; destroyItem removes a page from the
                // pager before it is added again, since a view can have only one parent.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Clamps the start page into range: with 3 pages, setPageIndicator(5) opens page 2 and -1
        // opens page 0; with no pages it is 0.
        int page = Math.max(0, Math.min(current, pages.size() - 1));
        // Jumps without animating to the start page.
        pager.setCurrentItem(page, false);
        // select is called directly because setCurrentItem does not report a page change when the
        // pager is already on that page, as with page 0 after a new adapter.
        select(page);
    }

    private void select(int position) {
        current = position;
        // Titles may be fewer than pages, so the index is checked before reading.
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot is a 6 dp view with a 3 dp corner radius, so it is round: white for the
            // selected page, half-transparent white for the others.
            dots.getChildAt(i).setBackground(ShapeUtil.getDrawable(Util.dip2px(3), i == position ? Color.WHITE : 0x80FFFFFF));
        }
    }
}
