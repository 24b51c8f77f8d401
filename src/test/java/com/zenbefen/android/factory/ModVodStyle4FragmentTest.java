/*
 * Robolectric tests for ModVodStyle4Fragment, the column list reached from LauncherActivity's
 * first entry. open builds the launcher, taps that entry, drains the main looper and returns the
 * fragment from launcher_content. findList locates the visible ListView in the fragment's tree,
 * and items and title read data rows while skipping header and footer views. The tests cover one
 * tab per column, 20-row paging, a "NO" tab that merges every column, cached data when the network
 * fails, retry from the failure layout, and opening an item's detail.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.db.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModVodStyle4FragmentTest {
    /**
     * Kept in fields so later steps can read started intents and drive the launcher's lifecycle.
     */
    private LauncherActivity launcher;
    private ActivityController<LauncherActivity> controller;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.use();
    }

    private ModVodStyle4Fragment open() {
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher = controller.get();
        LinearLayout entries = launcher.findViewById(com.zenbefen.android.factory.R.id.launcher_entries);
        // Idling the main looper lets the fragment transaction from the tap commit before the
        // fragment is looked up.
        entries.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ModVodStyle4Fragment) launcher.getSupportFragmentManager().findFragmentById(com.zenbefen.android.factory.R.id.launcher_content);
    }

    private static ListView findList(View view) {
        // Both the list and its parent must be visible, so lists of hidden tab pages that remain
        // in the tree are skipped. The first match in depth-first order is returned.
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE && ((View) view.getParent()).getVisibility() == View.VISIBLE) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int items(ListView list) {
        // Returns 0 for a null list, so waitFor can poll before any list exists. For example, 20
        // rows plus one footer and no header gives 21 - 0 - 1 = 20.
        return list == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String title(ListView list, int position) {
        // Positions passed in are data indexes, so they are shifted past the header views.
        return ((com.zenbefen.android.factory.bean.VodBean) list.getItemAtPosition(position + list.getHeaderViewsCount())).getTitle();
    }

    @Test
    public void launcherShowsTheColumnTabsAndTheFirstColumnsItems() throws Exception {
        final ModVodStyle4Fragment fragment = open();
        ApiStandIn.waitFor(() -> items(findList(fragment.getView())) == 20);
        ViewGroup tabs = fragment.getView().findViewById(R.id.vod4_tab_bar);
        // Three tabs match the column ids 3, 7 and 9 that getTagIds joins with commas.
        assertEquals(3, tabs.getChildCount());
        assertEquals("新闻", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("电台", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals("城市早间新闻 第25期", title(findList(fragment.getView()), 0));
        assertEquals("3,7,9", fragment.getTagIds());

        // Another tab loads its own column.
        tabs.getChildAt(1).performClick();
        ApiStandIn.waitFor(() -> items(findList(fragment.getView())) == 8);
        assertEquals("足球联赛精彩集锦", title(findList(fragment.getView()), 0));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndAShortPageStopsPaging() throws Exception {
        final ModVodStyle4Fragment fragment = open();
        ApiStandIn.waitFor(() -> items(findList(fragment.getView())) == 20);
        ListView list = findList(fragment.getView());
        // The footer is the last adapter position, after all the rows.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // The second page holds 5 rows, fewer than the page size of 20. That brings the total to
        // 25 and hides the footer, so paging stops.
        footer.performClick();
        ApiStandIn.waitFor(() -> items(findList(fragment.getView())) == 25);
        assertEquals("城市早间新闻 第5期", title(list, 20));
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void theNoTabAsksForAllColumnIds() throws Exception {
        final ModVodStyle4Fragment fragment = open();
        ApiStandIn.waitFor(() -> items(findList(fragment.getView())) == 20);
        // A DataListView of the test's own, with tab "NO" and its own adapter, lets onLoadMore run
        // without a tab on screen. paging keeps the last value passed to setPullLoadEnable.
        final DataListAdapter adapter = new DataListAdapter(launcher);
        final boolean[] paging = {true};
        DataListView all = new DataListView() {
            public DataListAdapter getAdapter() { return adapter; }
            public TabData getTab() { return new TabData("NO", null); }
            public void showRefreshProgress(int height) { }
            public void setRefreshTime(String time) { }
            public void showData(boolean finished) { }
            public boolean isLocal() { return false; }
            public void updateRefreshTime() { }
            public void setPullLoadEnable(boolean enable) { paging[0] = enable; }
            public void showFailure() { }
        };
        // true loads the first page (20 rows) and false appends the next one. The merged columns
        // hold 39 items, so the second call adds 19, and a short page turns paging off.
        fragment.onLoadMore(all, true);
        ApiStandIn.waitFor(() -> adapter.getCount() == 20);
        fragment.onLoadMore(all, false);
        // All 39 items of columns 3, 7 and 9, not the 25 of the first column.
        ApiStandIn.waitFor(() -> adapter.getCount() == 39);
        assertFalse(paging[0]);
    }

    @Test
    public void theCacheIsShownWhenTheNetworkFails() throws Exception {
        ApiStandIn.useDeadHost();
        FinalDb fdb = FinalDb.create(RuntimeEnvironment.getApplication());
        // Seeds FinalDb under the exact URLs the fragment requests. For the list this includes
        // count=20, offset=0 and fid=7, so with the host down the cached tab and row are read
        // back.
        Util.save(fdb, DBListBean.class, "[{\"id\":\"7\",\"name\":\"体育\"}]", ConfigureUtils.getUrl(apiOf("vod"), "ccolumn"));
        Util.save(fdb, DBListBean.class, "[{\"id\":\"1\",\"title\":\"缓存的节目\",\"column_id\":\"7\"}]",
                ConfigureUtils.getUrl(apiOf("vod"), "sub_column") + "&count=20&offset=0&fid=7");

        final ModVodStyle4Fragment fragment = open();
        ApiStandIn.waitFor(() -> items(findList(fragment.getView())) == 1);
        assertEquals("缓存的节目", title(findList(fragment.getView()), 0));
        ViewGroup tabs = fragment.getView().findViewById(R.id.vod4_tab_bar);
        assertEquals("体育", ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheFailureLayoutAndATapRetries() throws Exception {
        ApiStandIn.useDeadHost();
        final ModVodStyle4Fragment fragment = open();
        // Fetched once before waiting; the same view object is checked after the retry.
        final View failure = fragment.getView().findViewById(com.zenbefen.android.factory.R.id.base_failure_layout);
        ApiStandIn.waitFor(() -> failure.getVisibility() == View.VISIBLE);

        ApiStandIn.use();
        failure.performClick();
        ApiStandIn.waitFor(() -> items(findList(fragment.getView())) == 20);
        assertEquals(View.GONE, failure.getVisibility());
    }

    @Test
    public void tappingAnItemOpensItsDetail() throws Exception {
        final ModVodStyle4Fragment fragment = open();
        ApiStandIn.waitFor(() -> items(findList(fragment.getView())) == 20);
        ListView list = findList(fragment.getView());
        // The second data row, past any headers, is item 102, and its data index 1 is sent as
        // vod_play_position.
        int position = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(position), position, position);

        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals("102", intent.getBundleExtra("extra").getString("id"));
        assertEquals("vod", intent.getBundleExtra("extra").getString("sign"));
        assertEquals(ModVodStyle4Detail1PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getBundleExtra("extra").getInt("vod_play_position"));

        // Back from the detail: the list shows again with its rows, though the other tabs have none yet.
        controller.pause().stop().restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("城市早间新闻 第25期", title(findList(fragment.getView()), 0));
    }

    private static Map<String, String> apiOf(String sign) {
        // Reads a module's "api" entry as the map of named endpoints that ConfigureUtils.getUrl
        // looks up.
        return ConfigureUtils.toMap(ConfigureUtils.getModuleData(sign).get("api"));
    }
}
