/*
 * Tests the live-thread tab of spot room 201. setUp fixes the default time zone to UTC, so day
 * headers and times render the same on any machine, then opens the room, takes its first fragment
 * and waits for the first 20 items. row binds a detached holder to one position, waits, then
 * measures it at the screen width and lays it out so its children get real bounds. Tests cover
 * paging with day headers, the picture and video grid and the screens it starts, audio playback
 * through AudioService, and praise limited to one per user and recorded in the local database.
 */
package com.zenbefen.android.factory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.ApiStandIn;
import com.zenbefen.android.factory.SpotRoom;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.SpotPraiseDataUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import net.tsz.afinal.db.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ModSpotStyle10DetailLiveFragmentTest {
    private SpotRoom room;
    private ModSpotStyle10DetailLiveFragment live;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ApiStandIn.use();
        room = SpotRoom.open("201");
        // The live thread is the activity's fragment at index 0.
        live = (ModSpotStyle10DetailLiveFragment) room.activity().getSupportFragmentManager().getFragments().get(0);
        // Every test assumes the first page of 20 items is in place.
        ApiStandIn.waitFor(() -> adapter().getAdapterItemCount() == 20);
    }

    @After
    public void tearDown() {
        room.close();
    }

    private BaseSimpleRecycleAdapter adapter() {
        return live.getSpot6_detail1_live_lv().getAdapter();
    }

    /** The row of the item, bound and laid out as the list does. */
    @SuppressWarnings("unchecked")
    private View row(int position) throws Exception {
        RVBaseViewHolder holder = (RVBaseViewHolder) adapter().createViewHolder(live.getSpot6_detail1_live_lv().getRecyclerview(), 0);
        adapter().bindViewHolder(holder, position);
        room.idle(300);
        View view = holder.itemView;
        // Exactly Variable.WIDTH wide with free height, as a vertical list measures; then laid out
        // at the measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(Variable.WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String date(View row) {
        View date = row.findViewById(R.id.spot6_detail1_live_item_date);
        // A date header that is not VISIBLE counts as absent and yields null.
        return date.getVisibility() == View.VISIBLE ? ((TextView) date).getText().toString() : null;
    }

    @Test
    public void pagesTheThreadAndHeadsEachDayOnce() throws Exception {
        // The second page adds only 2 items (20 to 22); a third request brings the no-more-data
        // toast and no items.
        live.onLoadMore(live.getSpot6_detail1_live_lv(), false);
        ApiStandIn.waitFor(() -> adapter().getAdapterItemCount() == 22);
        live.onLoadMore(live.getSpot6_detail1_live_lv(), false);
        ApiStandIn.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, adapter().getAdapterItemCount());

        View first = row(0);
        // A header shows only on the first item of each day: 12-11 at 0, 12-10 at 9, 12-09 at 12,
        // and none at 1 or 11.
        assertEquals("12-11", date(first));
        assertEquals("04:00", text(first, R.id.spot6_detail1_live_item_time));
        assertEquals("前方记者", text(first, R.id.spot6_detail1_live_item_name));
        assertEquals(null, date(row(1)));
        assertEquals("12-10", date(row(9)));
        assertEquals(null, date(row(11)));
        assertEquals("12-09", date(row(12)));
    }

    @Test
    public void showsThePicturesAndTheVideoInAGridThatOpensThem() throws Exception {
        // Bound once more, as the list binds its rows again.
        row(0);
        View first = row(0);
        GridView grid = first.findViewById(R.id.spot6_detail1_live_item_content_gridview);
        // Item 0 has three media, the video first and then two pictures, shown two to a row.
        assertEquals(2, grid.getNumColumns());
        assertEquals(3, grid.getAdapter().getCount());
        View video = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, video.findViewById(R.id.spot6_detail1_live_item_video_sign).getVisibility());
        video.findViewById(R.id.spot6_detail1_live_item_img).performClick();
        Intent started = shadowOf(room.activity()).getNextStartedActivity();
        // The video tile starts /VideoFullPlay with the clip's URL in the extra bundle.
        assertEquals("/VideoFullPlay", started.getData().toString());
        assertTrue(started.getBundleExtra("extra").getString("url").endsWith("/media/thread_7022.mp4"));

        // Tile 2 is the second picture: the viewer gets only the 2 picture URLs and position 1, so
        // the video is left out of the picture index.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.spot6_detail1_live_item_img).performClick();
        started = shadowOf(room.activity()).getNextStartedActivity();
        assertEquals("spot/ImageViewer", started.getData().toString());
        assertEquals(2, started.getBundleExtra("extra").getStringArray("urls").length);
        assertEquals(1, started.getBundleExtra("extra").getInt("position"));

        // Item 1 has one medium and so one column; item 2 has none and its grid is hidden.
        assertEquals(1, ((GridView) row(1).findViewById(R.id.spot6_detail1_live_item_content_gridview)).getNumColumns());
        assertEquals(View.GONE, row(2).findViewById(R.id.spot6_detail1_live_item_content_gridview).getVisibility());

        // A null entry of the material gets a tile that opens nothing.
        ((SpotBean) adapter().getItems().get(1)).getMaterial().add(0, null);
        // Item 1 now has two entries, the null first; its tile is built, but a click starts
        // nothing.
        grid = row(1).findViewById(R.id.spot6_detail1_live_item_content_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.spot6_detail1_live_item_img).performClick();
        assertNull(shadowOf(room.activity()).getNextStartedActivity());
    }

    @Test
    public void playsTheAudioClipThroughTheAudioServiceWithThePlayerPaused() throws Exception {
        // The room's video player is playing when the room opens.
        MediaPlayer video = (MediaPlayer) room.player("player");
        assertTrue(video.isPlaying());
        View first = row(0);
        // The clip length shows as mm:ss.
        assertEquals("00:13", text(first, R.id.spot6_detail1_live_item_audio_time));
        first.findViewById(R.id.spot6_detail1_live_item_audio_img).performClick();
        room.idle(300);
        // The first click starts AudioService with state pause and mode live, and the video player
        // stops; the rebound icon is then an animation.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioService.class.getName(), service.getComponent().getClassName());
        assertEquals("pause", service.getStringExtra("state"));
        assertEquals("live", service.getStringExtra("mode"));
        assertFalse(video.isPlaying());
        first = row(0);
        assertTrue(((ImageView) first.findViewById(R.id.spot6_detail1_live_item_audio_img)).getDrawable() instanceof AnimationDrawable);

        // A second click sends state playing, and the icon stops being an animation.
        first.findViewById(R.id.spot6_detail1_live_item_audio_img).performClick();
        room.idle(300);
        assertEquals("playing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("state"));
        assertFalse(((ImageView) row(0).findViewById(R.id.spot6_detail1_live_item_audio_img)).getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void anItemIsPraisedOnceAUserBehindTheSignIn() throws Exception {
        View second = row(1);
        second.findViewById(R.id.spot6_detail1_live_item_praise_view).performClick();
        // The first click gives the sign-in toast; after it a user token must exist for the next
        // click to count.
        assertEquals("需登录后才可点赞", ShadowToast.getTextOfLatestToast());
        assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());

        SpotBean item = (SpotBean) adapter().getItems().get(1);
        int count = Integer.parseInt(item.getDingCount());
        // 600 ms pass before the next click.
        room.idle(600);
        second.findViewById(R.id.spot6_detail1_live_item_praise_view).performClick();
        room.idle(300);
        // The bean's count changes when the praise answer arrives; the rebound row then shows
        // count + 1.
        ApiStandIn.waitFor(() -> item.getDingCount().equals(String.valueOf(count + 1)));
        room.idle(300);
        assertEquals(String.valueOf(count + 1), text(row(1), R.id.spot6_detail1_live_item_praise_num));
        FinalDb fdb = FinalDb.create(room.activity());
        // The praise leaves exactly one record in FinalDb for the spot sign, the item id and the
        // user id.
        assertEquals(1, SpotPraiseDataUtil.getSupportDate(fdb, "spot", item.getId(), Variable.SETTING_USER_ID).size());

        // Praised once: no more.
        room.idle(600);
        // A further click by the same user leaves the count at count + 1.
        row(1).findViewById(R.id.spot6_detail1_live_item_praise_view).performClick();
        room.idle(600);
        assertEquals(String.valueOf(count + 1), item.getDingCount());

        // A count that holds the praise label is no praise yet.
        ((SpotBean) adapter().getItems().get(2)).setDingCount("赞");
        // A count that holds the label text is shown as it is, not as a number.
        assertEquals("赞", text(row(2), R.id.spot6_detail1_live_item_praise_num));
    }
}
