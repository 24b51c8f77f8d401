package com.zenbefen.android.factory.interfaces;

/**
 * Loads a page into a list: from offset 0 on a refresh, else after the items it holds.
 */
public interface DataLoadListener {
    void onLoadMore(DataListView listView, boolean isRefresh);
}
