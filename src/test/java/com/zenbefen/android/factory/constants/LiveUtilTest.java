package com.zenbefen.android.factory.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveUtilTest {

    @Test
    public void styleAndColoursFallBack() {
        Map<String, String> none = new HashMap<>();
        assertEquals("0", LiveUtil.LoadLiveDetailStyle(none));
        // No colour and an empty default: the failure value.
        assertEquals(-1, LiveUtil.ColorSchemeMainColor(none));
        assertEquals(Color.RED, LiveUtil.ColorSchemeMainColor(ConfigureUtils.toMap("{\"attrs\":{\"button_backgroundcolor\":\"#ff0000\"}}")));
        assertEquals(Color.WHITE, LiveUtil.ColorListbackgroundColor(none));
    }

    @Test
    public void aLiveChannelOpensItsInteractiveNewOrPlainDetail() {
        Application app = RuntimeEnvironment.getApplication();
        LiveBean bean = JsonUtil.getJsonBean("{\"id\":\"7\",\"audio_only\":\"1\",\"outlink\":\"\"}", LiveBean.class);
        Map<String, String> extra = new HashMap<>(Collections.singletonMap("uniqueid", "live"));

        LiveUtil.goLiveDetail(app, extra, 1, bean);
        Intent interactive = shadowOf(app).getNextStartedActivity();
        assertEquals("live/LiveInteractive", interactive.getData().toString());
        assertEquals("7", interactive.getBundleExtra("extra").getString("id"));
        assertEquals("1", interactive.getBundleExtra("extra").getString("isAudio"));

        LiveUtil.goLiveDetail(app, extra, 0, bean);
        assertEquals("live/LiveDetail", shadowOf(app).getNextStartedActivity().getData().toString());

        extra.put("attrs", "{\"liveDetailStyle\":\"1\"}");
        LiveUtil.goLiveDetail(app, extra, 0, bean);
        assertEquals("live/LiveNewDetail", shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theProgrammeStore() {
        assertEquals(-1, LiveUtil.delProgram("a"));
        assertEquals(1, LiveUtil.addProgram("a"));
        assertEquals(-1, LiveUtil.addProgram("a"));
        assertEquals(1, LiveUtil.addProgram("b"));
        assertEquals(2, LiveUtil.getAllPrograms().size());
        assertEquals(1, LiveUtil.delProgram("a"));
        assertEquals(Collections.singletonList("b"), LiveUtil.getAllPrograms());
        assertEquals(1, LiveUtil.addAllPrograms("x"));
        assertEquals(Collections.singletonList("programm"), LiveUtil.getAllPrograms());
    }

    @Test
    public void theListAndThePagerTakeTheHeightOfAllRowsAndDividers() {
        Application app = RuntimeEnvironment.getApplication();
        XListView list = new XListView(app);
        list.setLayoutParams(new ViewGroup.LayoutParams(100, 10));
        list.setDividerHeight(2);
        ViewPager pager = new ViewPager(app);
        pager.setLayoutParams(new ViewGroup.LayoutParams(100, 10));

        list.setAdapter(rows(3));
        LiveUtil.setListViewHeightBasedOnChildren(list, pager);
        int three = list.getLayoutParams().height;
        assertEquals(three, pager.getLayoutParams().height);
        list.setAdapter(rows(4));
        LiveUtil.setListViewHeightBasedOnChildren(list, pager);
        // One more row of 100 px and one more divider.
        assertEquals(three + 102, list.getLayoutParams().height);
        assertEquals(three + 102, pager.getLayoutParams().height);
    }

    private static BaseAdapter rows(final int count) {
        return new BaseAdapter() {
            public int getCount() { return count; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(parent.getContext());
                row.setMinimumHeight(100);
                return row;
            }
        };
    }

    @Test
    public void theShareStatisticsBeanOfAChannel() {
        assertNull(LiveUtil.getCloudShareBean(null));
        CloudStatisticsShareBean share = LiveUtil.getCloudShareBean(JsonUtil.getJsonBean("{\"id\":\"9\",\"name\":\"新闻频道\"}", LiveChannelBean.class));
        assertEquals(Arrays.asList("9", "live", "9", "新闻频道", "live", "live"), Arrays.asList(share.getId(), share.getBundle_id(),
                share.getContent_id(), share.getTitle(), share.getStsatis_sign(), share.getContent_type()));
    }
}
