package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;

/**
 * One tab's pull-to-refresh list, as its loader sees it.
 */
public interface DataListView {
    DataListAdapter getAdapter();

    TabData getTab();

    /** Shows the refresh header open, the given height in px, while a load is under way. */
    void showRefreshProgress(int height);

    void setRefreshTime(String time);

    /** Shows the items; finished is false while the network answer is still to come. */
    void showData(boolean finished);

    /** Whether this list shows the cache alone. */
    boolean isLocal();

    void updateRefreshTime();

    void setPullLoadEnable(boolean enable);

    void showFailure();
}
