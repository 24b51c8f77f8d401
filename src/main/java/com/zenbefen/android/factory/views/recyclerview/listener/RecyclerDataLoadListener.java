package com.zenbefen.android.factory.views.recyclerview.listener;

/**
 * Loads a page into the list: the first page when isRefresh, else the next one.
 */
public interface RecyclerDataLoadListener {
    void onLoadMore(RecyclerListener listener, boolean isRefresh);
}
