/*
 * Tests the spot list fragment that the launcher's second entry opens: a search bar, an image
 * slider and a list built from three groups, with a header at adapter position 0 and a footer
 * while more pages may come. Helpers read views from the fragment, wait for a given item count,
 * bind a detached holder for item n at position n + 1, read the resource id a badge drawable came
 * from, and search a view tree for the first view of a type. Some tests serve data from their own
 * ApiServer by pointing api_host at it, to show the empty case and the cached list after that
 * server stops.
 */
package com.zenbefen.android.factory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.ApiStandIn;
import com.zenbefen.android.factory.LauncherActivity;
import com.zenbefen.android.factory.ModSpotStyle10Detail1Activity;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ModSpotStyle10SortFragmentTest {
    private LauncherActivity launcher;
    private ModSpotStyle10SortFragment fragment;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.use();
    }

    /** Opens the spot entry of the launcher. */
    private void open() {
        launcher = Robolectric.setupActivity(LauncherActivity.class);
        ViewGroup entries = launcher.findViewById(com.zenbefen.android.factory.R.id.launcher_entries);
        // Entry 1 is the spot entry; the main looper runs so the fragment transaction completes
        // before the fragment is looked up.
        entries.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (ModSpotStyle10SortFragment) launcher.getSupportFragmentManager().findFragmentById(com.zenbefen.android.factory.R.id.launcher_content);
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private BaseSimpleRecycleAdapter adapter() {
        return (BaseSimpleRecycleAdapter) ((RecyclerView) view(com.zenbefen.android.factory.R.id.recycler_view_list)).getAdapter();
    }

    private void waitForRows(final int count) throws Exception {
        ApiStandIn.waitFor(() -> adapter().getAdapterItemCount() == count);
    }

    /** The row of an item, bound as the list binds it (the header is position 0). */
    @SuppressWarnings("unchecked")
    private View row(int item) {
        RVBaseViewHolder holder = (RVBaseViewHolder) adapter().createViewHolder((ViewGroup) view(com.zenbefen.android.factory.R.id.recycler_view_list), 0);
        // item + 1 skips the header row at position 0.
        adapter().bindViewHolder(holder, item + 1);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int badge(View row) {
        // Robolectric records which drawable resource an image came from, so the status badge can
        // be compared to a resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.spot10_item_sign)).getDrawable()).getCreatedFromResId();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Pre-order depth-first: the view itself is checked before its children, the first match
        // in child order wins, and null means none matched.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A stand-in of the test's own, serving the data in the folder. */
    private static ApiServer useOwnServer(String dataFolder) throws Exception {
        // Port 0 lets the server take any free port, which getPort then reports for the api_host
        // entry.
        ApiServer api = ApiServer.start(0, dataFolder);
        ConfigureUtils.config_map.put("api_host", "http://127.0.0.1:" + api.getPort() + "/");
        return api;
    }

    private Intent started() {
        // Idling first lets queued click work start its activity.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void theLauncherShowsTheSearchBarTheSliderAndTheThreeGroups() throws Exception {
        open();
        // 23 rows: groups 0 and 1 and the first page of group 2.
        waitForRows(23);
        assertEquals(View.VISIBLE, view(R.id.spot10_search_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.spot10_header_vp).getVisibility());
        assertEquals(3, find(view(R.id.spot10_header_vp), ViewPager.class).getAdapter().getCount());
        // Group 0, group 1 and the first page of group 2, and the footer for more.
        assertEquals(1 + 23 + 1, adapter().getItemCount());

        View live = row(0);
        assertEquals("城市马拉松全程直播", text(live, R.id.spot10_item_title));
        assertEquals("2.5万人参与", text(live, R.id.spot10_lite_item4_spot_person));
        // A live item shows how many minutes ago it began, and the living badge.
        assertTrue(text(live, R.id.spot10_counterdonw_timer).matches("\\d+分钟前"));
        assertEquals(R.drawable.spot10_statue_living, badge(live));

        View notStarted = row(1);
        assertEquals("999人参与", text(notStarted, R.id.spot10_lite_item4_spot_person));
        // A not-started item counts down as hh:mm:ss with the notice badge; item 5 carries the
        // record badge.
        assertTrue(text(notStarted, R.id.spot10_counterdonw_timer).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(R.drawable.spot10_statue_notice, badge(notStarted));
        assertEquals(R.drawable.spot10_statue_record, badge(row(5)));
    }

    @Test
    public void closingTheListStopsItsCountdowns() throws Exception {
        open();
        waitForRows(23);
        View notStarted = row(1);
        String left = text(notStarted, R.id.spot10_counterdonw_timer);
        // After commitNow removes the fragment, 3 s of looper time must leave the countdown text
        // unchanged.
        launcher.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, text(notStarted, R.id.spot10_counterdonw_timer));
    }

    @Test
    public void loadMoreAppendsGroupTwoAndStopsAfterAShortPage() throws Exception {
        open();
        waitForRows(23);
        RecyclerViewLayout layout = find(fragment.getView(), RecyclerViewLayout.class);
        // Group 2's next page has 5 items, so 23 becomes 28.
        fragment.onLoadMore(layout, false);
        waitForRows(28);
        // Item 23 is the first of the new page.
        assertEquals("社区故事 第5期", text(row(23), R.id.spot10_item_title));
        // A page of 5 turns paging off: no footer.
        assertEquals(1 + 28, adapter().getItemCount());

        // With paging off, another request only brings the toast; the count stays at 28.
        fragment.onLoadMore(layout, false);
        ApiStandIn.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(28, adapter().getAdapterItemCount());
    }

    @Test
    public void withNoSearchBarNoSliderAndNoRowsTheEmptyViewShows() throws Exception {
        // An empty temp folder gives a server with no data at all.
        ApiServer empty = useOwnServer(Files.createTempDirectory("spot").toString());
        launcher = Robolectric.setupActivity(LauncherActivity.class);
        // Built directly with newInstance("spot", "2", false) and put into the launcher's content,
        // not through the launcher entry.
        fragment = ModSpotStyle10SortFragment.newInstance("spot", "2", false);
        launcher.getSupportFragmentManager().beginTransaction().replace(com.zenbefen.android.factory.R.id.launcher_content, fragment).commitNow();
        final View emptyView = view(com.zenbefen.android.factory.R.id.recycler_view_empty);
        // The empty view shows once loading ends; search bar and slider are gone because no data
        // came for them.
        ApiStandIn.waitFor(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.spot10_search_view).getVisibility());
        assertEquals(View.GONE, view(R.id.spot10_header_vp).getVisibility());
        empty.stop();
    }

    @Test
    public void aFailedLoadShowsTheFailureViewAndATapRetries() throws Exception {
        // With the host unreachable, the first load fails and the failure view shows.
        ApiStandIn.useDeadHost();
        open();
        final View failure = view(com.zenbefen.android.factory.R.id.recycler_view_failure);
        ApiStandIn.waitFor(() -> failure.getVisibility() == View.VISIBLE);

        // The host is served again before the tap, so the retry loads all 23 rows and hides the
        // failure view.
        ApiStandIn.use();
        failure.performClick();
        waitForRows(23);
        assertEquals(View.GONE, failure.getVisibility());
    }

    @Test
    public void theCachedListIsShownWhenTheNetworkFails() throws Exception {
        // Serves stubs/api/data from the test's own server; the first open fills the cache for
        // those URLs.
        ApiServer api = useOwnServer("stubs/api/data");
        open();
        waitForRows(23);

        // The same URLs, and nothing answers them.
        api.stop();
        // Opened again after the server stops, the list must still show the 23 cached rows and no
        // failure view.
        open();
        waitForRows(23);
        assertEquals("城市马拉松全程直播", text(row(0), R.id.spot10_item_title));
        assertEquals(View.GONE, view(com.zenbefen.android.factory.R.id.recycler_view_failure).getVisibility());
        // The slider comes from its own cache too.
        assertEquals(View.VISIBLE, view(R.id.spot10_header_vp).getVisibility());
    }

    @Test
    public void tappingARowOpensItsOutlinkItsToastOrItsDetail() throws Exception {
        open();
        waitForRows(23);
        // Item 2 has an outlink, so its click starts the survey page.
        row(2).performClick();
        assertTrue(started().getData().toString().endsWith("/spot/survey.html"));

        // Style "2", not started: only the toast.
        row(1).performClick();
        assertNull(started());
        assertEquals("直播尚未开始", ShadowToast.getTextOfLatestToast());

        // Any other row opens its room with the topic's id.
        row(0).performClick();
        // Item 0 opens ModSpotStyle10Detail1Activity with id 201 and sign spot in the extra
        // bundle.
        Intent detail = started();
        assertEquals(ModSpotStyle10Detail1Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getBundleExtra("extra").getString("id"));
        assertEquals("spot", detail.getBundleExtra("extra").getString("sign"));
    }

    @Test
    public void theSearchBarAndASliderPageHandTheirLinksOn() throws Exception {
        open();
        waitForRows(23);
        // The search text starts the search route.
        view(R.id.spot10_search_tv).performClick();
        Intent search = started();
        assertEquals("spot/ModSpotStyle10Search", search.getData().toString());

        // The first slider page found is clicked; its link opens route spot/ with id 301 and the
        // page title in the extra bundle.
        find(view(R.id.spot10_header_vp), SliderImageViewItem.class).getImageView().performClick();
        Intent page = started();
        assertEquals("spot/", page.getData().toString());
        assertEquals("301", page.getBundleExtra("extra").getString("id"));
        assertEquals("城市马拉松 今早开跑", page.getBundleExtra("extra").getString("title"));
    }
}
