/*
 * Tests the audio fragment of ModVodStyle4Detail1PlayerActivity for item 134 of column 9. open
 * builds the activity from the detail intent with a chosen play position and waits until the
 * fragment's list holds the expected count. The fragment drives playback only through AudioService
 * start intents and follows the service's broadcasts, so helpers read the last started service
 * intent and the play icon's resource, send broadcasts, and wait out the 600 ms tap window before
 * each click. tearDown restores Variable.DEFAULT_COUNT, which one test lowers to force paging.
 */
package com.zenbefen.android.factory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.ApiStandIn;
import com.zenbefen.android.factory.ModVodStyle4Detail1PlayerActivity;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.Vod4DetailNewAudioProgramDialog;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.util.SharedPreferenceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModVodStyle4DetailNewAudioFragmentTest {
    /**
     * Services, broadcasts and preferences are all read through the application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ModVodStyle4Detail1PlayerActivity> controller;
    private ModVodStyle4Detail1PlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.use();
    }

    @After
    public void tearDown() {
        // DEFAULT_COUNT is a shared static; restoring 20 keeps a lowered page size out of later
        // tests.
        Variable.DEFAULT_COUNT = 20;
    }

    /** The radio item (column 9, six items) opened from the list at a position, or none (-1). */
    private ModVodStyle4DetailNewAudioFragment open(int position, int items) throws Exception {
        Intent intent = com.zenbefen.android.factory.ModVodStyle4Detail1PlayerActivityTest.detailIntent("134", "9");
        // -1 gives no position from the list: the fragment then uses the saved position, or plays
        // nothing when none is saved.
        intent.getBundleExtra("extra").putInt("vod_play_position", position);
        controller = Robolectric.buildActivity(ModVodStyle4Detail1PlayerActivity.class, intent);
        activity = controller.setup().get();
        // fragment() is null until the activity adds it under root_view, hence the null check.
        ApiStandIn.waitFor(() -> fragment() != null && fragment().getAdapter().getAdapterItemCount() == items);
        return fragment();
    }

    private ModVodStyle4DetailNewAudioFragment fragment() {
        return (ModVodStyle4DetailNewAudioFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_view);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.vod4_detail_audio_title_tv)).getText().toString();
    }

    private int playIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.vod4_detail_audio_play_pause_iv)).getDrawable()).getCreatedFromResId();
    }

    private Intent lastService() {
        Intent last = null;
        // Drains the queue of started services and keeps the newest; returns null when none was
        // started, and the intents it reads are used up.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    /** A tap after the half second in which a second tap is ignored. */
    private void tap(int id) {
        // 600 ms of looper time pass first, longer than the half-second tap guard; the looper then
        // runs the click's work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePlayListLoadsPagesAndPlaysTheSavedPosition() throws Exception {
        // A page size of 4 splits the six items over two pages; saved position 2 should be played
        // on open.
        Variable.DEFAULT_COUNT = 4;
        SharedPreferenceService.getInstance(app).put("vod_play_position", 2);
        ModVodStyle4DetailNewAudioFragment fragment = open(-1, 4);
        assertEquals("夜读时光", title());
        assertEquals(2, fragment.getAdapter().getSelected());
        Intent service = lastService();
        assertEquals("play", service.getStringExtra("state"));
        // The play intent carries the third item's audio URL (audio_136) and an outLink back to
        // the player for id 136; AudioService.MODE becomes vod.
        assertTrue(service.getStringExtra("url").endsWith("media/audio_136.mp3"));
        assertTrue(service.getStringExtra("outLink").startsWith("vod/ModVodStyle4Detail1Player?"));
        assertTrue(service.getStringExtra("outLink").contains("id=136"));
        assertEquals("vod", AudioService.MODE);

        // The program list shows; its next page holds the last two, and after it there is no more.
        tap(R.id.vod4_detail_audio_playlist_iv);
        Vod4DetailNewAudioProgramDialog dialog = (Vod4DetailNewAudioProgramDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerViewLayout list = dialog.findViewById(R.id.vod4_detail_audio_rvl);
        // Paging in the dialog fills the fragment's adapter, 4 then 6; index 5 is the last item,
        // and a further page only brings the toast.
        dialog.onLoadMore(list, false);
        ApiStandIn.waitFor(() -> fragment().getAdapter().getAdapterItemCount() == 6);
        assertEquals("城市交通广播", ((VodBean) fragment.getAdapter().getItems().get(5)).getTitle());
        dialog.onLoadMore(list, false);
        ApiStandIn.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, fragment.getAdapter().getAdapterItemCount());
    }

    @Test
    public void playPauseShareAndCommentWaitForAnItemThenPlayPauseToggles() throws Exception {
        ModVodStyle4DetailNewAudioFragment fragment = open(-1, 6);
        // With no saved position nothing is loaded: the title is empty and play only asks for a
        // choice.
        assertEquals("", title());
        tap(R.id.vod4_detail_audio_play_pause_iv);
        assertEquals("请选择一个节目播放", ShadowToast.getTextOfLatestToast());
        // Share and comment do nothing before a track is loaded.
        tap(R.id.vod4_detail_audio_share_iv);
        tap(R.id.vod4_detail_audio_comment_iv);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Loading item 0 directly starts it: state play and the pause icon.
        fragment.loadVideoHandler((VodBean) fragment.getAdapter().getItems().get(0), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("play", lastService().getStringExtra("state"));
        assertEquals(R.drawable.vod4_detail_audio_play_pause_icon, playIcon());
        // Taps alternate: pause with the play icon, then playing (not play) with the pause icon.
        tap(R.id.vod4_detail_audio_play_pause_iv);
        assertEquals("pause", lastService().getStringExtra("state"));
        assertEquals(R.drawable.vod4_detail_audio_play_icon, playIcon());
        tap(R.id.vod4_detail_audio_play_pause_iv);
        assertEquals("playing", lastService().getStringExtra("state"));
        assertEquals(R.drawable.vod4_detail_audio_play_pause_icon, playIcon());
    }

    @Test
    public void nextAndPreviousWrapAroundAndTheEndOfAStreamPlaysTheNext() throws Exception {
        // Opened at 5, the last item; next wraps to item 0 (audio_134), and previous wraps back to
        // 5.
        open(5, 6);
        assertEquals("城市交通广播", title());
        tap(R.id.vod4_detail_audio_play_next_iv);
        assertEquals("清晨音乐电台", title());
        assertTrue(lastService().getStringExtra("url").endsWith("media/audio_134.mp3"));
        tap(R.id.vod4_detail_audio_play_previous_iv);
        assertEquals("城市交通广播", title());

        // After 600 ms, the complete broadcast moves on as next does, again wrapping from 5 to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        broadcast(new Intent(app.getPackageName() + ".complete"));
        assertEquals("清晨音乐电台", title());
    }

    @Test
    public void seekingTellsTheServiceThePercent() throws Exception {
        open(0, 6);
        SeekBar seek = activity.findViewById(R.id.vod4_detail_audio_seek);
        seek.setProgress(40);
        // Calls the stop-tracking callback as a finished drag would; the fragment broadcasts
        // .seekBar with the progress, here 40, as seekBarPosition.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(app.getPackageName() + ".seekBar", last.getAction());
        assertEquals(40, last.getIntExtra("seekBarPosition", 0));
    }

    @Test
    public void theServiceBroadcastsShowItsStateUntilTheScreenCloses() throws Exception {
        open(0, 6);
        String pkg = app.getPackageName();
        // 30000 of 120000 ms is 25 percent, so the progress is 25 and the times read 00:30 and
        // 02:00.
        broadcast(new Intent(pkg + ".progress").putExtra("position", 30000L).putExtra("total", 120000L));
        assertEquals(25, ((SeekBar) activity.findViewById(R.id.vod4_detail_audio_seek)).getProgress());
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.vod4_detail_audio_current_time_tv)).getText().toString());
        assertEquals("02:00", ((TextView) activity.findViewById(R.id.vod4_detail_audio_total_time_tv)).getText().toString());

        broadcast(new Intent(pkg + ".media.state").putExtra("state", "pause"));
        assertEquals(R.drawable.vod4_detail_audio_play_icon, playIcon());
        broadcast(new Intent(pkg + ".media.state").putExtra("state", "playing"));
        assertEquals(R.drawable.vod4_detail_audio_play_pause_icon, playIcon());
        // A call pauses; the next tap resumes.
        broadcast(new Intent(pkg + ".telephone"));
        assertEquals(R.drawable.video_player_pause, playIcon());
        tap(R.id.vod4_detail_audio_play_pause_iv);
        assertEquals("playing", lastService().getStringExtra("state"));

        // Back from the background the screen still hears the service, and once it is closed no
        // receiver of it is left.
        controller.pause().stop().restart().start().resume();
        broadcast(new Intent(pkg + ".media.state").putExtra("state", "pause"));
        assertEquals(R.drawable.vod4_detail_audio_play_icon, playIcon());
        controller.pause().stop().destroy();
        // After destroy, no registered receiver may still filter the .complete action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.getIntentFilter().hasAction(pkg + ".complete"));
        }
    }

    @Test
    public void resumeShowsTheSavedStateAndClosesTheFloatWindow() throws Exception {
        // Saved state playing makes the opened screen show the pause icon.
        SharedPreferenceService.getInstance(app).put("audio_play_state", "playing");
        ActivityManager.RunningServiceInfo floatWindow = new ActivityManager.RunningServiceInfo();
        floatWindow.service = new ComponentName(app, FloatWindowService.class);
        // The shadow ActivityManager lists FloatWindowService as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(floatWindow));
        open(-1, 6);
        assertEquals(R.drawable.vod4_detail_audio_play_pause_icon, playIcon());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Within 100 ms of opening, the screen stops FloatWindowService.
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
