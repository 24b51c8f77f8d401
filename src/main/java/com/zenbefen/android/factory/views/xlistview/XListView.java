/*
 * Adds a header that grows as the user drags down at the top of the list, and a footer that starts
 * a page load. onTouchEvent resizes the header by the drag distance and, on release, either starts
 * a refresh or closes the header. onScroll and footer taps start a load. The refreshing and
 * loading flags block new requests until the owner calls stopRefresh or stopLoadMore after
 * handling IXListViewListener.
 */
package com.zenbefen.android.factory.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * A ListView with pull to refresh (drag the top down past the header's height and let go) and
 * load more (reach the end, or tap the footer).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The drag distance is divided by this: a 90 px move opens the header by 50 px.
     */
    private static final float DRAG_RATE = 1.8f;
    private final LinearLayout headerView;
    private final TextView headerText;
    private final TextView headerTime;
    private final TextView footerView;
    /**
     * The fully open height, which is also the height a drag must pass to trigger a refresh.
     */
    private final int headerHeight;
    private IXListViewListener listener;
    private boolean pullLoadEnable = false;
    /**
     * Set while the header shows loading; it blocks dragging, release handling and load more.
     */
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no pointer position yet, so the next event starts from its own position.
     */
    private float lastY = -1;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
        headerText = (TextView) headerView.findViewById(R.id.xlistview_header_text);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // The header starts closed; its height is kept on its first child, not on the header
        // itself.
        setHeaderHeight(0);
        // Not selectable, yet it counts as a list item, which onScroll's totalItemCount includes.
        addHeaderView(headerView, null, false);
        footerView = (TextView) inflater.inflate(R.layout.xlistview_footer, this, false);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // Load more starts off; the owner must turn it on.
        setPullLoadEnable(false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Clears any loading state, so the footer accepts a new load.
        loading = false;
        footerView.setVisibility(enable ? VISIBLE : GONE);
        footerView.setText(R.string.xlistview_footer_more);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(getResources().getString(R.string.xlistview_header_time, time));
    }

    /**
     * Opens the header in its refreshing state, the given height in px, without asking for a load.
     */
    public void showRefreshProgress(int height) {
        refreshing = true;
        headerText.setText(R.string.xlistview_header_loading);
        setHeaderHeight(height);
    }

    /**
     * Opens the header and asks the listener for a refresh.
     */
    public void startRefresh() {
        showRefreshProgress(headerHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText(R.string.xlistview_footer_more);
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footerView.setText(R.string.xlistview_footer_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // The header layout's first child must sit in a LinearLayout; negative heights are raised
        // to 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getChildAt(0).getLayoutParams();
        params.height = Math.max(height, 0);
        headerView.getChildAt(0).setLayoutParams(params);
    }

    private int getHeaderHeight() {
        return headerView.getChildAt(0).getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN was not seen here, so the first move has a delta of
        // 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Applies only when not refreshing and the list is at its top; while the header is
                // open it follows the finger up as well as down.
                if (!refreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / DRAG_RATE));
                    // Shows the ready text once the height passes headerHeight, the release
                    // threshold.
                    headerText.setText(getHeaderHeight() > headerHeight ? R.string.xlistview_header_ready : R.string.xlistview_header_normal);
                    // Consuming the move keeps the list from scrolling while the header resizes.
                    return true;
                }
                break;
            // Up, cancel and any other action end the gesture.
            default:
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    // Example: with headerHeight 60, releasing at 70 starts a refresh, while
                    // releasing at 40 closes the header.
                    if (getHeaderHeight() > headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer, so more than 2 means at least one data
        // row. Reaching the last item asks for more, and the guards in startLoadMore drop repeated
        // calls.
        if (totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
