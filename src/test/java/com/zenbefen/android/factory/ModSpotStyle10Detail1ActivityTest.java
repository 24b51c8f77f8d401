/*
 * Robolectric tests of the spot detail screen. Each test opens a room through SpotRoom and waits
 * until the screen shows either its retry prompt or a title. The tests cover loading and retry,
 * camera switching, countdown reload, tabs, sharing, full screen and back handling, background
 * playback with its notification, and the report entry. setUp points ConfigureUtils.config_map's
 * api_host at the server that ApiStandIn starts, and tearDown closes the last room still alive.
 * Static state such as config_map and the Variable fields is shared across tests, so a test that
 * changes it affects the ones that run after it.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zenbefen.android.factory.adapter.ModSpotStyle10DetailPagerAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.fragment.ModSpotStyle10DetailChatFragment;
import com.zenbefen.android.factory.fragment.ModSpotStyle10DetailLiveFragment;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stubs.api.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModSpotStyle10Detail1ActivityTest {
    /**
     * Holds the room from the most recent open call; a test that opens several rooms reassigns it
     * each time.
     */
    private SpotRoom room;

    @Before
    public void setUp() throws Exception {
        // Every test starts with api_host on the shared server; a test that repoints it is
        // overwritten by the next setUp.
        ApiStandIn.use();
    }

    @After
    public void tearDown() {
        // Only the last room is closed here, and only if its activity has not been destroyed, as
        // controller.destroy() does in the background test.
        if (room != null && !room.activity().isDestroyed()) {
            room.close();
        }
    }

    private void open(String id) throws Exception {
        room = SpotRoom.open(id);
        // Loading is asynchronous. The wait ends on whichever comes first, the retry prompt or a
        // non-empty title, and fails after 10 s.
        ApiStandIn.waitFor(() -> room.find("加载失败，点击重试") != null || room.text(R.id.spot10_detail1_title).length() > 0);
    }

    private String stream() throws Exception {
        // This is the URL the player currently holds; the camera checks look only at how it ends.
        return ((PlayBean) room.player("playBean")).getM3u8();
    }

    private Intent started() {
        // getNextStartedActivity removes the oldest intent the screen started, so each call sees a
        // new one, and null once none is left.
        return shadowOf(room.activity()).getNextStartedActivity();
    }

    @Test
    public void aRowOpensItsTopicWhichComesFromTheCacheWhenTheNetworkFailsOrFailsAndRetries() throws Exception {
        // This server belongs to this test alone, so stopping it leaves the shared server running
        // for the other tests.
        ApiServer own = ApiServer.start(0, "stubs/api/data");
        ConfigureUtils.config_map.put("api_host", "http://127.0.0.1:" + own.getPort() + "/");
        open("201");
        assertEquals("城市马拉松全程直播", room.text(R.id.spot10_detail1_title));
        assertEquals("1.2w人参与", room.text(R.id.spot10_detail1_click_num));
        // Topic 201 shows the live and chat tabs but no "更多" link tab; topic 213 in a later test
        // has one.
        assertTrue(room.find("直播") != null && room.find("聊天") != null && room.find("更多") == null);
        room.close();

        // api_host still points at the stopped port, yet the title is expected again, so the
        // screen has to fall back on what the first load kept.
        own.stop();
        open("201");
        assertEquals("城市马拉松全程直播", room.text(R.id.spot10_detail1_title));
        room.close();

        // Nothing cached and nothing answers: the failure view, whose tap loads again.
        open("213");
        // The failure layout comes from the shared base R, not from the module R imported above.
        View failure = room.view(com.zenbefen.android.factory.R.id.base_failure_layout);
        assertTrue(failure.isShown());
        assertEquals("", room.text(R.id.spot10_detail1_title));
        // Pointing api_host back at a live server before the tap is what lets the reload succeed
        // with topic 213's title.
        ApiStandIn.use();
        failure.performClick();
        ApiStandIn.waitFor(() -> room.text(R.id.spot10_detail1_title).equals("校园开放日 第23期"));
        // Once data arrives, the failure view is expected to hide again.
        assertFalse(failure.isShown());
    }

    @Test
    public void thePlayerPlaysTheCurrentCameraTheChooserSwitchesAndAnEndedStreamGoesOn() throws Exception {
        open("201");
        // Topic 201 starts on its first camera, a live .m3u8 stream, and the chooser label is
        // expected in shortened form with a trailing "...".
        assertTrue(stream().endsWith("/media/spot_201_1.m3u8"));
        assertTrue(((PlayBean) room.player("playBean")).isLive());
        assertEquals("起点主...", room.text(R.id.spot10_detail1_camera_choice_tv));

        room.view(R.id.spot10_detail1_camera_choice_view).performClick();
        // The idle gives the chooser list time to show before its "终点" row is tapped, which
        // selects the second camera's .mp4.
        room.idle(300);
        room.tap("终点");
        assertEquals("终点", room.text(R.id.spot10_detail1_camera_choice_tv));
        assertTrue(stream().endsWith("/media/spot_201_2.mp4"));

        // Calling onCompletion directly acts as the stream ending; the screen moves on to the
        // third camera and updates the label.
        room.player().onCompletion((MediaPlayer) room.player("player"));
        assertEquals("半程折...", room.text(R.id.spot10_detail1_camera_choice_tv));
        assertTrue(stream().endsWith("/media/spot_201_3.mp4"));
        // After the last camera it stays.
        room.player().onCompletion((MediaPlayer) room.player("player"));
        assertTrue(stream().endsWith("/media/spot_201_3.mp4"));
    }

    @Test
    public void aTopicToComeCountsDownAndReloadsWhenItStarts() throws Exception {
        // Topic 212 has not started yet, so the countdown view shows and the video container is
        // hidden.
        open("212");
        assertEquals(View.VISIBLE, room.view(R.id.spot10_detail1_notice_time_view).getVisibility());
        assertEquals(View.GONE, room.view(R.id.spot10_detail1_video_container).getVisibility());
        // The pattern accepts 01 or 02 hours, so the check does not hinge on exactly when the test
        // runs.
        assertTrue(room.text(R.id.spot10_detail1_notice_time_tv).matches("01 天 0[12] 时 \\d\\d 分 \\d\\d 秒"));
        // Saved so the reload below can be detected by a change in this text.
        String count = room.text(R.id.spot10_detail1_click_num);

        ModSpotStyle10Detail1Activity before = room.activity();
        // Moving the start time into the past ends the countdown; within the 300 ms idle the room
        // is expected to be replaced by a new activity instance.
        before.setNoticeStartDate(System.currentTimeMillis() - 1);
        room.idle(300);
        assertNotSame(before, room.activity());
        // The new instance fetches the topic again, and the wait ends once the click count text
        // differs from before.
        ApiStandIn.waitFor(() -> !room.text(R.id.spot10_detail1_click_num).equals(count));
        assertEquals(View.VISIBLE, room.view(R.id.spot10_detail1_notice_time_view).getVisibility());
        room.close();

        // The pages of a reloaded room still hand their taps to it.
        open("201");
        // The same reload on topic 201. After its chat message appears, a tap on a reply button in
        // the new room's pages must reach that room, which answers with the login toast because no
        // one is logged in.
        room.activity().setNoticeStartDate(System.currentTimeMillis() - 1);
        room.idle(300);
        ApiStandIn.waitFor(() -> room.find("起点鸣枪，选手出发。") != null);
        room.tap("回复");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTabsPageAndTheConfigLinkTabIsHandedOn() throws Exception {
        open("213");
        // Tapping the chat tab turns the pager to page 1.
        room.tap("聊天");
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) room.view(R.id.spot10_detail1_viewpager)).getCurrentItem());
        room.tap("更多");
        // "更多" is a link tab: it starts an activity for the topic's more.html and leaves the pager
        // on the page it was on.
        assertTrue(started().getData().toString().endsWith("/spot/213/more.html"));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) room.view(R.id.spot10_detail1_viewpager)).getCurrentItem());

        // Pages set anew take the place of the old ones.
        androidx.viewpager.widget.ViewPager pager = room.view(R.id.spot10_detail1_viewpager);
        // The second fragment in the manager is taken as the chat page from the first adapter
        // list, and is read before setList replaces that list.
        BaseFragment oldChat = (BaseFragment) room.activity().getSupportFragmentManager().getFragments().get(1);
        BaseFragment live = ModSpotStyle10DetailLiveFragment.newInstance("spot", "213", room.player(), false);
        BaseFragment chat = ModSpotStyle10DetailChatFragment.newInstance("spot", "213");
        ((ModSpotStyle10DetailPagerAdapter) pager.getAdapter()).setList(Arrays.asList(live, chat));
        // The idle lets the pager commit its fragment transactions.
        room.idle(300);
        assertTrue(live.isAdded());
        // The new chat page is current at index 1, so it is resumed and its view sits in the
        // pager, while the old chat fragment ends up detached.
        assertTrue(chat.isResumed());
        assertEquals(pager, chat.getView().getParent());
        assertTrue(oldChat.isDetached());
    }

    @Test
    public void shareHandsTheTopicOnWithItsLink() throws Exception {
        open("201");
        // Menu id 3 is expected to start the "spot/Share" route, and the view argument is passed
        // as null.
        room.activity().onMenuClick(3, null);
        Intent share = started();
        assertEquals("spot/Share", share.getData().toString());
        Bundle bundle = share.getBundleExtra("extra");
        // For a live topic, the shared link gains the _hgOutLink and id parameters, and the title
        // gains a prefix.
        assertTrue(bundle.getString("content_url").endsWith("/spot/201.html?_hgOutLink=tuwenol/tuwenol&id=201"));
        assertEquals("直播中:城市马拉松全程直播", bundle.getString("title"));
        room.close();

        open("213");
        room.activity().onMenuClick(3, null);
        // For 213 the expected link keeps from=app as the first parameter and adds the same
        // parameters after '&', so the screen has to join them onto an existing query.
        assertTrue(started().getBundleExtra("extra").getString("content_url").endsWith("/spot/213.html?from=app&_hgOutLink=tuwenol/tuwenol&id=213"));
    }

    @Test
    public void fullScreenShowsOnlyThePlayerAndBackClosesTheGiftWindowThenTurnsBackThenLeaves() throws Exception {
        open("201");
        // fullScreen only requests landscape. The test delivers the landscape configuration
        // itself, and the player reports full screen only after that.
        room.activity().fullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.activity().getRequestedOrientation());
        Configuration config = new Configuration(room.activity().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        room.controller.configurationChange(config);
        assertTrue(room.player().isFull());
        // In full screen the tab bar, the pages and the comment bar are all gone.
        for (int id : new int[]{R.id.spot10_detail1_tab_view, R.id.spot10_detail1_viewpager, R.id.spot10_detail1_comment_view}) {
            assertEquals(View.GONE, room.view(id).getVisibility());
        }
        // In full screen a danmaku is typed in the player and sent as a comment.
        LoginUtil.getInstance(room.activity()).goLogin("spot", null);
        ((EditText) room.player().findViewById(R.id.video_player_danmu_input)).setText("冲啊");
        // The user has to be logged in (goLogin above) for the send to work. The danmaku goes out
        // as a comment through the API, and the wait ends on the success toast.
        room.player().findViewById(R.id.video_player_danmu_send).performClick();
        ApiStandIn.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // The first back only requests portrait, just as fullScreen requested landscape, so the
        // portrait configuration is again delivered by hand.
        room.activity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.activity().getRequestedOrientation());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        room.controller.configurationChange(config);
        assertFalse(room.player().isFull());
        // Back in portrait, the tab bar and the camera chooser show again.
        assertEquals(View.VISIBLE, room.view(R.id.spot10_detail1_tab_view).getVisibility());
        assertEquals(View.VISIBLE, room.view(R.id.spot10_detail1_camera_choice_view).getVisibility());

        room.activity().showGiftWindow();
        // The idle lets the gift window appear. The first back then closes it, since its "赠送"
        // button is no longer found, and the screen stays; only the second back finishes the
        // screen.
        room.idle(300);
        room.activity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(room.activity().isFinishing());
        assertNull(room.find("赠送"));
        room.activity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(room.activity().isFinishing());
    }

    @Test
    public void inTheBackgroundThePlayerPlaysOnAndTheNotificationPausesResumesAndStopsIt() throws Exception {
        open("201");
        // The idle gives the screen time to post its single notification.
        room.idle(300);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // Pausing and stopping the screen is expected to leave the MediaPlayer playing in the
        // background.
        room.controller.pause().stop();
        MediaPlayer player = (MediaPlayer) room.player("player");
        assertTrue(player.isPlaying());

        // The receiver listens for the package name plus this suffix, and the intent's "state"
        // extra pauses, resumes or stops the player.
        String action = room.activity().getPackageName() + ".spotBarBroadcastReceiver";
        room.activity().sendBroadcast(new Intent(action).putExtra("state", "pause"));
        room.idle(100);
        assertFalse(player.isPlaying());
        // While paused, the notification's first action is expected to become the play action.
        assertEquals("播放", shadowOf(manager).getAllNotifications().get(0).actions[0].title.toString());
        room.activity().sendBroadcast(new Intent(action).putExtra("state", "playing"));
        room.idle(100);
        assertTrue(player.isPlaying());
        // The stop state halts the player and removes the notification entirely.
        room.activity().sendBroadcast(new Intent(action).putExtra("state", "stop"));
        room.idle(100);
        assertFalse(player.isPlaying());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // A room that is gone takes no more broadcasts.
        room.controller.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(action)));
    }

    @Test
    public void theReportEntryShowsForAMemberGroupThatMayReport() throws Exception {
        open("201");
        LoginUtil.getInstance(room.activity()).goLogin("spot", null);
        // Pausing and resuming lets the screen check the login afresh; the report entry is
        // expected once the logged-in member's group is allowed to report.
        room.controller.pause().resume();
        ApiStandIn.waitFor(() -> room.find("我要爆料") != null);
        room.tap("我要爆料");
        Intent report = started();
        // The report route gets the topic id as "tid" and a prefix taken from the topic as
        // "prefx".
        assertEquals("spot/SpotReport", report.getData().toString());
        assertEquals("201", report.getBundleExtra("extra").getString("tid"));
        assertEquals("马拉松", report.getBundleExtra("extra").getString("prefx"));

        // A group that may not: the comment footer, which opens the chat.
        Variable.GID = "1";
        // After the static group id changes, resuming again swaps the report entry for the comment
        // footer.
        room.controller.pause().resume();
        ApiStandIn.waitFor(() -> room.find("说点什么吧…") != null);
        room.tap("说点什么吧…");
        // Tapping the footer turns the pager to the chat page and starts no activity, which the
        // empty intent queue confirms.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) room.view(R.id.spot10_detail1_viewpager)).getCurrentItem());
        assertNull(started());

        // The report sort of the topic grants it without asking.
        Variable.TUWENOL_SORT_ID = "12";
        room.tap("直播");
        room.controller.pause().resume();
        // The entry is checked right after resume, without waiting.
        assertTrue(room.find("我要爆料") != null);
        // TUWENOL_SORT_ID is static, so it is reset here to keep it out of later tests.
        Variable.TUWENOL_SORT_ID = "";
    }
}
