/*
 * Checks the row adapter for spot items on a real LauncherActivity: rows are created and bound by
 * hand against a RecyclerView parent, then the main looper is advanced so timed updates run. badge
 * tells which drawable resource the status image came from. The tests cover a countdown that turns
 * into the live state, a recycled row whose earlier countdown must not overwrite its new item, and
 * the two static time formatters.
 */
package com.zenbefen.android.factory.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.LauncherActivity;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ModSpotStyle10AdapterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int badge(View row) {
        // Compares resource ids, not pixels, through the shadow's record of where the drawable was
        // created from.
        return shadowOf(((ImageView) row.findViewById(R.id.spot10_item_sign)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTopicNotStartedCountsDownAndThenShowsAsLive() {
        LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
        // Start times are Unix seconds as strings; three seconds ahead keeps the row in its
        // not-started state.
        long start = System.currentTimeMillis() / 1000 + 3;
        SpotBean bean = JsonUtil.getJsonBean("{\"id\":\"1\",\"title\":\"t\",\"clickCount\":\"10000\",\"time_status\":0,\"start_time\":\"" + start + "\"}", SpotBean.class);
        ModSpotStyle10Adapter adapter = new ModSpotStyle10Adapter(activity, "spot");
        adapter.appendData(Collections.singletonList(bean));
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RVBaseViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals("10000人参与", text(row, R.id.spot10_lite_item4_spot_person));
        assertEquals(R.drawable.spot10_statue_notice, badge(row));
        // With under ten seconds left, the countdown text begins "00:00:0".
        assertEquals("00:00:0", text(row, R.id.spot10_counterdonw_timer).substring(0, 7));

        // Four seconds passes the start, so the row switches to the live badge and shows "刚刚".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(R.drawable.spot10_statue_living, badge(row));
        assertEquals("刚刚", text(row, R.id.spot10_counterdonw_timer));
    }

    @Test
    public void aCountingRowBoundToAReplayShowsOnlyTheReplay() {
        LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
        long now = System.currentTimeMillis() / 1000;
        SpotBean soon = JsonUtil.getJsonBean("{\"id\":\"1\",\"time_status\":0,\"start_time\":\"" + (now + 3) + "\"}", SpotBean.class);
        SpotBean replay = JsonUtil.getJsonBean("{\"id\":\"2\",\"time_status\":2,\"start_time\":\"" + (now - 5400) + "\"}", SpotBean.class);
        ModSpotStyle10Adapter adapter = new ModSpotStyle10Adapter(activity, "spot");
        adapter.appendData(Arrays.asList(soon, replay));
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RVBaseViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        // The row is recycled for the replay while its countdown runs.
        adapter.bindViewHolder(holder, 1);

        // Four seconds is past the first item's start, yet the row must still show the replay's
        // badge and its 5400 s age rounded down to one hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(R.drawable.spot10_statue_record, badge(holder.itemView));
        assertEquals("1小时前", text(holder.itemView, R.id.spot10_counterdonw_timer));
    }

    @Test
    public void timeTexts() {
        // The argument is milliseconds: 3725000 ms is 1 h 2 min 5 s, 90000000 ms is 25 h and shows
        // as a day count, and negative input shows zeros.
        assertEquals("01:02:05", ModSpotStyle10Adapter.getTimeByLong(3725000));
        assertEquals("1天后", ModSpotStyle10Adapter.getTimeByLong(90000000));
        assertEquals("00:00:00", ModSpotStyle10Adapter.getTimeByLong(-5));

        long now = System.currentTimeMillis() / 1000;
        // getStandardDate takes Unix seconds and rounds down: 5400 s reads as one hour, three days
        // and two hours as three days.
        assertEquals("30秒前", ModSpotStyle10Adapter.getStandardDate(String.valueOf(now - 30), null));
        assertEquals("1小时前", ModSpotStyle10Adapter.getStandardDate(String.valueOf(now - 5400), null));
        assertEquals("3天前", ModSpotStyle10Adapter.getStandardDate(String.valueOf(now - 3 * 86400 - 7200), null));
        // Older times show a date; the pattern accepts the 1st or 2nd, so the default time zone
        // does not decide the result.
        assertTrue(ModSpotStyle10Adapter.getStandardDate("1577934240", null).matches("2020-01-0[12] \\d\\d:\\d\\d"));
        // Empty or non-numeric input gives an empty string.
        assertEquals("", ModSpotStyle10Adapter.getStandardDate("", null));
        assertEquals("", ModSpotStyle10Adapter.getStandardDate("soon", null));
    }
}
