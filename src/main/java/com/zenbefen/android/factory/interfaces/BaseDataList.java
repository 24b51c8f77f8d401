package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.bean.TabData;

import java.util.ArrayList;

/**
 * A list page with an optional tab bar, one list a tab.
 */
public interface BaseDataList {
    void setDataLoadListener(DataLoadListener listener);

    void enableTabBar(boolean enable);

    View getView();

    /** Called each time the page starts again. */
    void reinit();

    /** Shows the current tab's list and refreshes it; local lists show the cache alone. */
    void show(boolean local);

    void setTabs(ArrayList<TabData> tabs);

    void destory();
}
