package com.zenbefen.android.factory.views.recyclerview.listener;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

/**
 * A pull-to-refresh list as its loader sees it.
 */
public interface RecyclerListener {
    BaseSimpleRecycleAdapter getAdapter();

    void setPullLoadEnable(boolean enable);

    void showEmpty();

    /** Ends the loading state and shows the items. */
    void showData(boolean loadFinished);

    void showFailure();

    void stopRefresh();
}
