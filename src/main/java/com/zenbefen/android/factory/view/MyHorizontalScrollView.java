/*
 * A horizontal scroll view that reports each scroll change to one optional listener after its own
 * handling. With no listener set, it behaves as the stock view.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells its listener every scroll change.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private ScrollListener scrollListener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int curX, int curY, int oldX, int oldY) {
        super.onScrollChanged(curX, curY, oldX, oldY);
        // The superclass runs first, so the listener sees the view already at curX;
        // setScrollListener replaces the listener rather than adding another.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(curX, curY, oldX, oldY);
        }
    }

    public interface ScrollListener {
        void onScrollChanged(int curX, int curY, int oldX, int oldY);
    }
}
