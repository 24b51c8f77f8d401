/*
 * Builds one page that turns a tab list into a row of tab labels, with a lazily created list view
 * for each tab, all stacked in one container. show() makes sure at least one tab exists and then
 * selects the current one with a forced refresh. Selecting a tab creates its TabListView on first
 * use, hides the others and starts a refresh if needed. Each TabListView passes refresh and paging
 * requests to the DataLoadListener and passes itself along, and the loader later calls back into
 * that list to fill its adapter and report success or failure. tabs and lists are kept parallel by
 * index, and current and local are shared by every list.
 */
package com.zenbefen.android.factory.style;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.actionbar.ModuleActionBar;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The on-demand list page: a column tab bar (when open) over one list a tab. Without tabs there
 * is one list, whose tab is titled "NO" (all columns). A tap on an item opens its detail.
 */
public class VodTypeFiveDataList implements BaseDataList {
    private final Context mContext;
    private final Map<String, String> module_data;
    private final View root;
    private final LinearLayout tabBar;
    private final FrameLayout listContainer;
    /**
     * Colour of the current tab's label; the other labels get #333333 in select.
     */
    private final int selectedColor = Color.parseColor("#E8344E");
    private DataLoadListener loadListener;
    /**
     * tabs and lists run in parallel by index; a null entry in lists means that tab's list has not
     * been built yet.
     */
    private ArrayList<TabData> tabs = new ArrayList<>();
    private ArrayList<TabListView> lists = new ArrayList<>();
    /**
     * Kept across show() calls, so reopening the page returns to the last tab unless setTabs
     * rebuilt the bar.
     */
    private int current;
    /**
     * Set on each show() and read by every list through isLocal, so the loader can tell which kind
     * of load it is serving.
     */
    private boolean local;

    public VodTypeFiveDataList(Context context, Map<String, String> module_data, ModuleActionBar actionBar, boolean openColumn) {
        mContext = context;
        this.module_data = module_data;
        root = LayoutInflater.from(context).inflate(R.layout.vod4_data_list, null);
        tabBar = (LinearLayout) root.findViewById(R.id.vod4_tab_bar);
        listContainer = (FrameLayout) root.findViewById(R.id.vod4_list_container);
        // Only shows or hides the tab strip; the tabs themselves come from setTabs or show().
        enableTabBar(openColumn);
    }

    @Override
    public void setDataLoadListener(DataLoadListener listener) {
        loadListener = listener;
    }

    @Override
    public void enableTabBar(boolean enable) {
        root.findViewById(R.id.vod4_tab_scroll).setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void reinit() {
        // Only lists already built are redrawn; tabs never opened are still null.
        for (TabListView list : lists) {
            if (list != null) {
                list.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void show(boolean local) {
        this.local = local;
        // Used only when no tabs were given. The default tab has a null tag, so taps in its list
        // never pass a play position to the detail.
        if (tabs.isEmpty()) {
            ArrayList<TabData> all = new ArrayList<>();
            all.add(new TabData("NO", null));
            setTabs(all);
        }
        // Passes true, so the current list reloads on every show() even when it already has items.
        select(current, true);
    }

    /**
     * Keeps the lists when the titles are the same as before, so that the network answer after
     * the cache does not empty them.
     */
    @Override
    public void setTabs(ArrayList<TabData> newTabs) {
        // Titles are joined with newlines, so ["A","B"] becomes "A\nB\n" and any title change,
        // reorder or count change gives a different string. When they match, only the tab objects
        // are swapped, while lists already built keep the TabData they were created with.
        if (titlesOf(newTabs).equals(titlesOf(tabs))) {
            tabs = newTabs;
            return;
        }
        tabs = newTabs;
        // A different set of titles discards all the old lists and labels.
        lists = new ArrayList<>();
        tabBar.removeAllViews();
        listContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            // A placeholder keeps lists the same length as tabs until select builds the real list.
            lists.add(null);
            TextView tab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vod4_tab_item, tabBar, false);
            tab.setText(tabs.get(i).getTitle());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does not force a reload; the list refreshes only if it is still empty.
                    select(index, false);
                }
            });
            tabBar.addView(tab);
        }
        // Only the index is reset; no list is shown until select runs, as show() does right after
        // this.
        current = 0;
    }

    private static String titlesOf(ArrayList<TabData> list) {
        StringBuilder titles = new StringBuilder();
        for (TabData tab : list) {
            // A null title is appended as "null", so it still counts in the comparison.
            titles.append(tab.getTitle()).append('\n');
        }
        return titles.toString();
    }

    /**
     * Shows a tab's list; it refreshes when asked to, or when it has nothing yet.
     */
    private void select(int index, boolean refresh) {
        // Guards against an index past the end, such as a current index from before the tabs
        // shrank.
        if (index >= tabs.size()) {
            return;
        }
        current = index;
        // Every child of the bar is a TextView added in setTabs, so the cast holds.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(i == index ? selectedColor : Color.parseColor("#333333"));
        }
        TabListView list = lists.get(index);
        // Built on first selection and added to the container once; later selections reuse it.
        if (list == null) {
            list = new TabListView(tabs.get(index));
            lists.set(index, list);
            listContainer.addView(list.view);
        }
        // All built lists share the container, so each one except the chosen one is hidden.
        for (TabListView other : lists) {
            if (other != null) {
                other.view.setVisibility(other == list ? View.VISIBLE : View.GONE);
            }
        }
        // A forced refresh, or an empty adapter, starts a pull-to-refresh, which reaches the
        // loader through onRefresh.
        if (refresh || list.adapter.isEmpty()) {
            list.listView.startRefresh();
        }
    }

    @Override
    public void destory() {
        // Empties the built lists and their views; tabs and the tab bar are left as they are.
        lists.clear();
        listContainer.removeAllViews();
    }

    /**
     * One tab's list.
     */
    private class TabListView implements DataListView, XListView.IXListViewListener {
        private final TabData tab;
        private final View view;
        private final XListView listView;
        private final TextView failureView;
        private final DataListAdapter adapter;

        TabListView(TabData tab) {
            this.tab = tab;
            // Inflated against the container for layout params but not attached; select adds it.
            view = LayoutInflater.from(mContext).inflate(R.layout.vod4_tab_list, listContainer, false);
            listView = (XListView) view.findViewById(R.id.vod4_xlistview);
            failureView = (TextView) view.findViewById(R.id.vod4_list_failure);
            adapter = new DataListAdapter(mContext);
            listView.setAdapter(adapter);
            listView.setXListViewListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // getItemAtPosition already skips header rows, and only VodBean rows open a
                    // detail, so taps on headers or footers are ignored.
                    Object item = parent.getItemAtPosition(position);
                    if (item instanceof VodBean) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", ((VodBean) item).getId());
                        bundle.putString("column_id", ((VodBean) item).getColumn_id());
                        // The adapter index is the tapped position minus the header count, which
                        // is why that count is subtracted.
                        if (tab.getTag() != null) {
                            // A column's list is the detail's play list, so the audio detail plays
                            // the same position.
                            bundle.putInt("vod_play_position", position - listView.getHeaderViewsCount());
                        }
                        // The module's sign from module_data picks which module's detail screen
                        // opens.
                        Go2Util.startDetailActivity(mContext, module_data.get("sign"), "ModVodStyle4Detail1Player", null, bundle);
                    }
                }
            });
            failureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the failure text and retries by starting the same refresh that a pull
                    // would start.
                    failureView.setVisibility(View.GONE);
                    listView.startRefresh();
                }
            });
        }

        @Override
        public void onRefresh() {
            if (loadListener != null) {
                // true asks for a fresh first page and onLoadMore below passes false for the next
                // page; either way the loader gets this list, so it can reach its adapter and tab.
                loadListener.onLoadMore(this, true);
            }
        }

        @Override
        public void onLoadMore() {
            if (loadListener != null) {
                loadListener.onLoadMore(this, false);
            }
        }

        @Override
        public DataListAdapter getAdapter() {
            return adapter;
        }

        @Override
        public TabData getTab() {
            return tab;
        }

        @Override
        public void showRefreshProgress(int height) {
            listView.showRefreshProgress(height);
        }

        @Override
        public void setRefreshTime(String time) {
            listView.setRefreshTime(time);
        }

        @Override
        public void showData(boolean finished) {
            failureView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // When not finished the pull indicators keep running, so the loader can show partial
            // data, such as a cached list, before its final answer.
            if (finished) {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }

        @Override
        public boolean isLocal() {
            return local;
        }

        @Override
        public void updateRefreshTime() {
            // Marks the refresh time from the device clock, to the minute.
            listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        }

        @Override
        public void setPullLoadEnable(boolean enable) {
            listView.setPullLoadEnable(enable);
        }

        @Override
        public void showFailure() {
            // The failure text appears only when nothing was loaded, so items already shown stay
            // visible after a failed refresh or page load.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (adapter.isEmpty()) {
                failureView.setVisibility(View.VISIBLE);
            }
        }
    }
}
