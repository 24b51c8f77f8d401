/*
 * Wraps a RecyclerView from its layout with a refresh header above it, an empty view, a failure
 * view and a footer row held by the adapter. Loading goes through the data listener: startRefresh
 * asks for the first page, and loadMore asks for the next one when the list is scrolled to its end
 * or the footer is tapped. The caller reports back through showData, showEmpty or showFailure.
 * Each of these closes the header and clears the loading flag so another load can start. Two
 * flags, refreshing and loading, stop a load-more from starting during a refresh or while another
 * load-more is running.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

/**
 * A RecyclerView (a vertical list unless told otherwise) with pull to refresh, a load-more footer
 * that loads when it comes into sight or is tapped, and the empty and failure views; a tap on the
 * failure view refreshes.
 */
public class RecyclerViewLayout extends FrameLayout implements RecyclerListener {
    /**
     * Finger travel is divided by this, so dragging 180 px opens the header by 100 px.
     */
    private static final float DRAG_RATE = 1.8f;
    private final RecyclerView recyclerView;
    private final TextView refreshView;
    private final TextView emptyView;
    private final TextView failureView;
    private final TextView footerView;
    /**
     * A drag must open the header past this height to refresh, and a refresh holds the header at
     * exactly this height.
     */
    private final int refreshHeight;
    private BaseSimpleRecycleAdapter adapter;
    private View headerView;
    private RecyclerDataLoadListener listLoadCall;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * Raw y of the last touch, or -1 when no drag is under way.
     */
    private float lastY = -1;

    public RecyclerViewLayout(Context context) {
        this(context, null);
    }

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.recycler_view_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        refreshView = (TextView) findViewById(R.id.recycler_view_refresh);
        emptyView = (TextView) findViewById(R.id.recycler_view_empty);
        failureView = (TextView) findViewById(R.id.recycler_view_failure);
        refreshHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Inflated against the list for its layout params but not attached; the adapter places it
        // as its footer.
        footerView = (TextView) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, recyclerView, false);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires only on a downward scroll that reaches the end; loadMore itself rejects
                // repeat calls while loading.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        // Returning true from onPull consumes the move, so the list does not scroll while the
        // header is being pulled.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onPull(event);
            }
        });
    }

    public RecyclerView getRecyclerview() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public void setHeaderView(View view) {
        headerView = view;
        // Also kept in a field, so an adapter set later still gets the header.
        if (adapter != null) {
            adapter.setHeaderView(view);
        }
    }

    public void setAdapter(BaseSimpleRecycleAdapter adapter) {
        this.adapter = adapter;
        adapter.setHeaderView(headerView);
        // The footer is attached only while loading more is turned on.
        adapter.setFooterView(pullLoadEnable ? footerView : null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BaseSimpleRecycleAdapter getAdapter() {
        return adapter;
    }

    public void setListLoadCall(RecyclerDataLoadListener listLoadCall) {
        this.listLoadCall = listLoadCall;
    }

    public void setEmpty_tip(String tip) {
        emptyView.setText(tip);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Clears the loading flag and footer text, so a load-more cut short by this call does not
        // block the next one.
        loading = false;
        footerView.setText(R.string.xlistview_footer_more);
        if (adapter != null) {
            adapter.setFooterView(enable ? footerView : null);
        }
    }

    /**
     * Shows the refresh header and asks for the first page.
     */
    public void startRefresh() {
        refreshing = true;
        failureView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        refreshView.setText(R.string.xlistview_header_loading);
        // The header is held open at full height for the whole refresh.
        setRefreshHeight(refreshHeight);
        if (listLoadCall != null) {
            // true marks a refresh of the first page; loadMore passes false for the next page.
            listLoadCall.onLoadMore(this, true);
        }
    }

    @Override
    public void stopRefresh() {
        refreshing = false;
        setRefreshHeight(0);
    }

    @Override
    public void showData(boolean loadFinished) {
        stopRefresh();
        loading = false;
        footerView.setText(R.string.xlistview_footer_more);
        emptyView.setVisibility(GONE);
        failureView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    @Override
    public void showEmpty() {
        stopRefresh();
        loading = false;
        failureView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void showFailure() {
        stopRefresh();
        loading = false;
        emptyView.setVisibility(GONE);
        failureView.setVisibility(VISIBLE);
    }

    private void loadMore() {
        // A load-more is refused when it is turned off, already running, during a refresh or with
        // no listener.
        if (!pullLoadEnable || loading || refreshing || listLoadCall == null) {
            return;
        }
        loading = true;
        footerView.setText(R.string.xlistview_footer_loading);
        listLoadCall.onLoadMore(this, false);
    }

    private void setRefreshHeight(int height) {
        LayoutParams params = (LayoutParams) refreshView.getLayoutParams();
        // Negative heights, such as from an upward drag, become 0.
        params.height = Math.max(height, 0);
        refreshView.setLayoutParams(params);
        ((LayoutParams) recyclerView.getLayoutParams()).topMargin = params.height;
        recyclerView.requestLayout();
    }

    /**
     * Dragging the top of the list down opens the refresh header; letting go past its height
     * refreshes.
     */
    private boolean onPull(MotionEvent event) {
        int height = refreshView.getLayoutParams().height;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                // Returns false on down so the list still gets the touch and can scroll or take a
                // tap.
                return false;
            case MotionEvent.ACTION_MOVE:
                // If the down was missed and lastY is still -1, the first move counts as no
                // movement and only sets the start point.
                float deltaY = lastY == -1 ? 0 : event.getRawY() - lastY;
                lastY = event.getRawY();
                // Pulls only when refresh is allowed and idle, the list is at its top, and either
                // the header is already open or the finger moves down; moving up with the header
                // open shrinks it.
                if (pullRefreshEnable && !refreshing && !recyclerView.canScrollVertically(-1) && (height > 0 || deltaY > 0)) {
                    setRefreshHeight(height + (int) (deltaY / DRAG_RATE));
                    // Uses the height before this move: with a 60 px header, a header at 62 px
                    // shows the ready text and one at 58 px the normal text.
                    refreshView.setText(height > refreshHeight ? R.string.xlistview_header_ready : R.string.xlistview_header_normal);
                    return true;
                }
                return false;
            default:
                // Up, cancel and any other action end the drag.
                lastY = -1;
                if (!refreshing && height > 0) {
                    // A release past the full height refreshes and sets the header to exactly its
                    // height, while a shorter pull snaps it shut. With a 60 px header, releasing
                    // at 70 px refreshes and at 50 px closes.
                    if (pullRefreshEnable && height > refreshHeight) {
                        startRefresh();
                    } else {
                        setRefreshHeight(0);
                    }
                    // Consumes the release so the list does not treat the end of the pull as a
                    // tap.
                    return true;
                }
                return false;
        }
    }
}
