/*
 * Robolectric tests for SimpleEditActivity, a video editor built on VideoEditCore, driven through
 * EditKit helpers that start screens, tap by text, idle and drain the activity's thread pool. Most
 * tests open a generated clip, pause it, then work through the bottom tabs. result and stickers
 * hand back a bundle as if an advanced screen had finished, and stickerTimes reads the times the
 * editor sends out again, which is how overlay shifts after cut, split, insert and delete are
 * checked. leaveAndReturn pauses the activity and drops the surface, then resumes and restores it.
 * The class subscribes to EventBus to capture EventBean messages, and tearDown unregisters it and
 * uninitializes the engine.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.EditKit.drain;
import static com.zenbefen.android.factory.EditKit.extra;
import static com.zenbefen.android.factory.EditKit.idle;
import static com.zenbefen.android.factory.EditKit.tapDialog;
import static com.zenbefen.android.factory.EditKit.video;
import static com.zenbefen.android.factory.EditKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.activity.VideoDubActivity;
import com.zenbefen.android.factory.activity.VideoFrameAcitivty;
import com.zenbefen.android.factory.activity.VideoPipActivity;
import com.zenbefen.android.factory.activity.VideoSelectorActivity;
import com.zenbefen.android.factory.activity.VideoStickerActivity;
import com.zenbefen.android.factory.bean.DubBean;
import com.zenbefen.android.factory.bean.FrameBean;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.bean.StickerBean;
import com.zenbefen.android.factory.bean.VideoEditDraftBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.view.caption.CaptionObject;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.rom.PermissionUtil;
import com.zenbefen.mediaedit.VideoEditCore;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleEditActivityTest {
    private ActivityController<SimpleEditActivity> controller;
    private SimpleEditActivity activity;
    /**
     * Filled only after a test calls EventBus register, so events from earlier steps are not
     * captured.
     */
    private final List<EventBean> events = new ArrayList<>();

    /**
     * Receives every EventBean posted while this test object is registered, in posting order.
     */
    @Subscribe
    public void onEvent(EventBean event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // The engine is uninitialized after each test so native state from one test does not carry
        // into the next.
        VideoEditCore.uninitialize();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Draining the thread pool after start lets work queued during startup finish before the test
     * reads videos, the seek bar or the composer.
     */
    private void open(Bundle extra) throws Exception {
        controller = EditKit.start(SimpleEditActivity.class, extra);
        activity = controller.get();
        drain(activity.getThreadPool());
        EditKit.material();
    }

    /** Opens a 10 s video and pauses it. */
    private void openPaused(int ms) throws Exception {
        // ms sets the length of the generated clip; most callers pass 10000.
        open(extra("url", video("a.mp4", ms)));
        pause();
    }

    private void pause() throws Exception {
        drain(activity.getThreadPool());
        // The pause button toggles playback, so it is tapped only while playing; calling pause
        // twice is harmless.
        if (activity.isPlaying) {
            activity.findViewById(R.id.hoge_seekbar_click_to_pause).performClick();
        }
    }

    private void tap(String text) {
        EditKit.tap(activity.getWindow().getDecorView(), text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int level(int id) {
        // The pause button's drawable level reflects the state: 1 while paused and 2 while
        // playing, as the asserts show.
        return ((ImageView) activity.findViewById(id)).getDrawable().getLevel();
    }

    /** The intent with which the advanced tab opens that screen. */
    private ShadowActivity.IntentForResult advanced(String name) {
        // Each call taps the advanced tab again, so it works from any tab. It returns the last
        // intent started for a result.
        tap("高级");
        tap(name);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Sends a result back for the intent that screen was opened with. A list goes in as a
     * parcelable list under key, anything else as one parcelable, wrapped under "extra" as the
     * screens return it.
     */
    private void result(String name, String key, Object value) {
        Intent request = advanced(name).intent;
        Bundle bundle = new Bundle();
        if (value instanceof ArrayList) {
            bundle.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) value);
        } else {
            bundle.putParcelable(key, (Parcelable) value);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("extra", bundle));
    }

    /** Stickers with the given start and end times, as the sticker screen returns them. */
    private void stickers(long... times) throws Exception {
        String png = EditKit.picture("st.png", 40, 40);
        ArrayList<StickerBean> list = new ArrayList<>();
        // times are read as start and end pairs, so an even count is required; each pair becomes
        // one sticker whose index is i.
        for (int i = 0; i < times.length; i += 2) {
            list.add(new StickerBean(png, i, VideoEditCore.createSticker(png, 0, 1), times[i], times[i + 1], 1, 0, 0, 0, 0.2f, 0, 0, 0));
        }
        result("贴纸", "STICKER_LIST", list);
    }

    /** The sticker times the editor hands to the sticker screen. */
    private String stickerTimes() {
        // Opening the sticker screen again shows the list the editor holds now, after its own
        // shifts. A null list prints as no entries.
        ArrayList<StickerBean> list = advanced("贴纸").intent.getBundleExtra("extra").getParcelableArrayList("STICKER_LIST");
        StringBuilder out = new StringBuilder();
        for (StickerBean bean : list == null ? new ArrayList<StickerBean>() : list) {
            // Builds a comma-separated list of start-end pairs, for example "2000-4000,6000-8000".
            out.append(out.length() > 0 ? "," : "").append(bean.getStartTime()).append('-').append(bean.getEndTime());
        }
        return out.toString();
    }

    /** Leaves for another screen and comes back, as the editor's surface goes and returns. */
    private void leaveAndReturn(Runnable meanwhile) throws Exception {
        // The surface goes only after the pause, and returns only after resume, which is the order
        // the system uses when another screen covers the editor.
        controller.pause();
        EditKit.surface(activity, false);
        meanwhile.run();
        controller.resume();
        EditKit.surface(activity, true);
        // Paused again after returning, so later asserts on time and progress are not racing
        // playback.
        pause();
    }

    /** Inserts a video after the current clip through the cut tab's picker. */
    private void insert(String path, int ms) throws Exception {
        tap("剪辑");
        tap("添加");
        // The cut tab's add button opens a picker for a result; its intent is captured here so the
        // reply can be matched to it.
        final Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<MediaTransmitBean> media = new ArrayList<>();
        media.add(new MediaTransmitBean(path, "", false, ms, 0, 0));
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("MEDIA_LIST", media);
        // The result is delivered while the editor is away, as it would be when the real picker
        // closes, and the new clip goes after the selected one.
        leaveAndReturn(() -> shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra", bundle)));
    }

    private void selectClip(int index) throws Exception {
        // index is a child position in the clip strip, so only clips currently laid out can be
        // chosen.
        tap("剪辑");
        ((RecyclerView) activity.findViewById(R.id.cut_clip_rv)).getChildAt(index).performClick();
        pause();
    }

    @Test
    public void opensTheVideoPlaysAndPauses() throws Exception {
        open(extra("url", video("a.mp4", 10000)));
        // A 10 s clip yields one clip with end tick 10000, a seek bar max of 10000 and a right
        // label of 00:10.
        assertEquals(1, activity.videos.size());
        assertEquals(10000, activity.videos.get(0).getEndTick());
        assertEquals(5, activity.slideLayout.getTabCount());
        assertEquals(10000, activity.mPlayerSeekbar.getMax());
        assertEquals("00:10", text(R.id.hoge_seekbar_right_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(activity.isPlaying);
        // Playing begins by itself once loaded; a progress past 200 ms shows the clock really
        // advances.
        waitFor(() -> activity.mPlayerSeekbar.getProgress() > 200);

        tap("播放");
        assertFalse(activity.isPlaying);
        assertEquals(1, level(R.id.hoge_seekbar_click_to_pause));
        // While paused, 200 ms of idle must leave the play time unchanged.
        long at = activity.currentPlayTime;
        idle(200);
        assertEquals(at, activity.currentPlayTime);
        tap("播放");
        assertTrue(activity.isPlaying);
        assertEquals(2, level(R.id.hoge_seekbar_click_to_pause));
    }

    @Test
    public void scrubbingAndEngineReportsMoveThePlayer() throws Exception {
        openPaused(10000);
        // A user-made seek-bar change moves the play time to 3000 and updates the left label.
        activity.onSeekBarChangeListener.onProgressChanged(activity.mPlayerSeekbar, 3000, true);
        assertEquals(3000, activity.currentPlayTime);
        assertEquals("00:03", text(R.id.hoge_seekbar_left_tv));

        // onStatus(1, t) reports playing at t, status 0 reports stopped, and status 2 at 10000
        // means the end was reached, which resets the bar to 0.
        activity.onStatus(1, 4000);
        idle(0);
        assertEquals(4000, activity.mPlayerSeekbar.getProgress());
        assertTrue(activity.isPlaying);
        activity.onStatus(0, 4000);
        idle(0);
        assertFalse(activity.isPlaying);
        assertEquals(1, level(R.id.hoge_seekbar_click_to_pause));
        activity.onStatus(2, 10000);
        idle(0);
        assertEquals(0, activity.mPlayerSeekbar.getProgress());

        activity.onSeekBarChangeListener.onProgressChanged(activity.mPlayerSeekbar, 3000, true);
        // Coming back builds a new composer, yet the 3000 ms position and the paused state carry
        // over.
        int composer = activity.mVideoComposer;
        leaveAndReturn(() -> { });
        assertNotEquals(composer, activity.mVideoComposer);
        assertEquals(3000, activity.mPlayerSeekbar.getProgress());
        assertFalse(activity.isPlaying);
    }

    @Test
    public void tabsSwitchTheToolsAndTheCaptionTabRewinds() throws Exception {
        openPaused(10000);
        // The volume tab shows the sound controls; the caption tab then hides them along with the
        // seek row.
        tap("音量");
        assertEquals(View.VISIBLE, activity.soundControlLayout.getVisibility());
        tap("字幕");
        assertEquals(1, activity.currentBottomPosition);
        assertEquals(View.INVISIBLE, activity.mSeekRl.getVisibility());
        assertEquals(View.GONE, activity.soundControlLayout.getVisibility());
        // Opening the caption tab rewinds play to 50 ms.
        assertEquals(50, activity.currentPlayTime);
        tap("转场");
        assertEquals(2, activity.currentBottomPosition);
        assertEquals(View.VISIBLE, activity.mSeekRl.getVisibility());
    }

    @Test
    public void trimmingAClipCutsMovesAndDropsTheOverlays() throws Exception {
        openPaused(10000);
        // The 4 s clip goes after the 10 s one, so the timeline becomes 10000 + 4000 = 14000.
        insert(video("b.mp4", 4000), 4000);
        assertEquals(14000, VideoEditCore.getComposerDuration(activity.mVideoComposer));
        // Five stickers on the 14 s timeline: 2000-4000, 11000-13000, 8000-12000, 6000-9000 and
        // 4000-10000.
        stickers(2000, 4000, 11000, 13000, 8000, 12000, 6000, 9000, 4000, 10000);
        selectClip(0);

        // The first clip keeps 0-5000, so 5000-10000 is removed and the total becomes 9000.
        // Traced: 11000-13000 moves left 5000 to 6000-8000; 8000-12000 keeps 10000-12000, giving
        // 5000-7000; 6000-9000 lies wholly in the removed part and goes; 4000-10000 becomes
        // 4000-5000.
        tap("剪掉后段");
        drain(activity.getThreadPool());
        assertEquals(5000, activity.videos.get(0).getEndTick());
        assertEquals(9000, VideoEditCore.getComposerDuration(activity.mVideoComposer));
        // Inside the kept part stays, after the clip moves left, across the cut is cut, emptied
        // goes, one that ends at the clip's end is cut to the part kept.
        assertEquals("2000-4000,6000-8000,5000-7000,4000-5000", stickerTimes());

        selectClip(0);
        // Splitting the 5000 ms clip at 2500 gives three clips. The total stays 9000 and no
        // sticker moves.
        tap("分割");
        drain(activity.getThreadPool());
        assertEquals(3, activity.videos.size());
        assertEquals(2500, activity.videos.get(1).getStartTick());
        assertEquals(9000, VideoEditCore.getComposerDuration(activity.mVideoComposer));
        assertEquals("2000-4000,6000-8000,5000-7000,4000-5000", stickerTimes());

        selectClip(0);
        View bar = activity.findViewById(R.id.bar_linear);
        // Dragging from x 300 to -3000 shrinks the kept part below one second, so cutting is
        // refused with a toast. Cancelling the delete dialog then leaves three clips.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, -3000, 10, 0));
        tap("剪掉后段");
        assertEquals("片段不能短于1秒", ShadowToast.getTextOfLatestToast());
        tap("删除");
        tapDialog("取消");
        assertEquals(3, activity.videos.size());
    }

    @Test
    public void insertingAndRemovingClipsShiftOrCutTheOverlays() throws Exception {
        openPaused(10000);
        // Two stickers on the lone 10 s clip, before anything is inserted.
        stickers(2000, 4000, 8000, 10000);
        insert(video("b.mp4", 4000), 4000);
        assertEquals(2, activity.videos.size());
        assertEquals(1, activity.playIndex);
        // Appended at the end: nothing follows, nothing moves.
        assertEquals("2000-4000,8000-10000", stickerTimes());
        // Replaces the stickers with three on the 14 s timeline.
        stickers(2000, 4000, 11000, 13000, 8000, 12000);

        selectClip(0);
        // Three seconds are inserted at 10000, after clip 0, giving 17000. So 11000-13000 moves to
        // 14000-16000, and 8000-12000 stretches to 8000-15000.
        insert(video("c.mp4", 3000), 3000);
        assertEquals(17000, VideoEditCore.getComposerDuration(activity.mVideoComposer));
        // Before the insert point stays, after it moves on, across it grows.
        assertEquals("2000-4000,14000-16000,8000-15000", stickerTimes());

        selectClip(0);
        tap("删除");
        // Deleting the 10 s clip at the start gives 7000. So 2000-4000 goes, 14000-16000 becomes
        // 4000-6000, and 8000-15000 becomes 0-5000.
        tapDialog("确定");
        drain(activity.getThreadPool());
        assertEquals(2, activity.videos.size());
        assertEquals(7000, VideoEditCore.getComposerDuration(activity.mVideoComposer));
        // Inside the removed clip goes, after it moves back, across its end starts where it was.
        assertEquals("4000-6000,0-5000", stickerTimes());
    }

    @Test
    public void captionTextIsTypedOnTheCaption() throws Exception {
        openPaused(10000);
        tap("字幕");
        tap("添加字幕");
        // A new caption starts with the placeholder text, and the style chooser becomes visible.
        CaptionObject caption = activity.captionView.getCaptionObjectList().get(0);
        assertEquals("点击输入文字", caption.getTextContent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.caption_choose_style_tv).getVisibility());

        // Empty text keeps the placeholder. Eleven characters are refused with the 10-character
        // toast and also keep it.
        typeCaption(caption, "");
        assertEquals("点击输入文字", caption.getTextContent());
        typeCaption(caption, "一二三四五六七八九十一");
        assertEquals("最多输入10个文字", ShadowToast.getTextOfLatestToast());
        assertEquals("点击输入文字", caption.getTextContent());
        typeCaption(caption, "你好");
        assertEquals("你好", caption.getTextContent());

        // Leaving the tab takes its time from the section bar and puts it on the composer.
        tap("剪辑");
        assertEquals(0, caption.getStartTime(), 0);
        assertEquals(4000, caption.getEndTime(), 0);
        assertTrue(caption.isOverlay());
        assertNotEquals(0, caption.getItemId());
    }

    /** A short tap on the selected caption opens its text; the text given is confirmed. */
    private void typeCaption(CaptionObject caption, String text) {
        // Only a selected caption opens its text dialog on a short tap. Down and up 50 ms apart at
        // the caption's point make that tap, and the dialog's text is then confirmed.
        caption.setSelected(true);
        long t = SystemClock.uptimeMillis();
        float x = caption.getPoint().x;
        float y = caption.getPoint().y;
        activity.captionView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.captionView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.caption_text_et)).setText(text);
        tapDialog("确定");
    }

    @Test
    public void aTransitionIsSetAndItsWindowPlaysAndReplays() throws Exception {
        openPaused(10000);
        insert(video("b.mp4", 4000), 4000);
        tap("转场");
        tap("淡入淡出");
        // The first transition sets index 1 and a non-zero engine id on the clip before the join,
        // and turns on the transition preview.
        assertEquals(1, activity.videos.get(0).getTransferIndex());
        assertNotEquals(0, activity.videos.get(0).getTransferId());
        assertTrue(activity.showTransferSelector);
        // The window starts 2 s before the join at 10 s (plus the 50 ms the editor adds).
        assertTrue(activity.currentPlayTime >= 8050 && activity.currentPlayTime < 9000);

        // The engine's own clock crosses the window's end at 12050 and reports it.
        VideoEditCore.seek(activity.mVideoComposer, 12000, false);
        // Once the window's end is reported, playback stops and the replay bar appears.
        waitFor(() -> activity.transferReplayRl.getVisibility() == View.VISIBLE);
        assertFalse(activity.isPlaying);
        tap("重播");
        assertTrue(activity.isPlaying);
        // Replay starts again from the window's start, which is before 9000.
        assertTrue(activity.currentPlayTime < 9000);
        pause();
        // Leaving the transition tab turns the preview off.
        tap("剪辑");
        assertFalse(activity.showTransferSelector);
    }

    @Test
    public void theAdvancedToolsOpenTheirScreensAndTheFrameComesBack() throws Exception {
        openPaused(10000);
        String[] names = {"贴纸", "画中画", "配音", "边框"};
        Class<?>[] screens = {VideoStickerActivity.class, VideoPipActivity.class, VideoDubActivity.class, VideoFrameAcitivty.class};
        for (int i = 0; i < names.length; i++) {
            ShadowActivity.IntentForResult started = advanced(names[i]);
            // The four screens use request codes 10 to 13, in the order of names. Each gets a
            // one-clip VIDEO_LIST.
            assertEquals(10 + i, started.requestCode);
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(1, started.intent.getBundleExtra("extra").getParcelableArrayList("VIDEO_LIST").size());
        }
        // A frame with a path shows the frame image; a frame with a null path and index 0 hides it
        // again.
        result("边框", "FRAME", new FrameBean(HogeVideoUtil.getEditResFolder("Frames") + "/1s.png", 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_iv).getVisibility());
        result("边框", "FRAME", new FrameBean(null, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.frame_iv).getVisibility());
    }

    @Test
    public void exportComposesEverythingAndHandsOnThePath() throws Exception {
        openPaused(10000);
        stickers(1000, 3000);
        ArrayList<DubBean> dubs = new ArrayList<>();
        String wav = EditKit.picture("dub.wav", 1, 1);
        dubs.add(new DubBean(wav, 2000, 4000, 1, VideoEditCore.createDub(wav, 0, 1)));
        result("配音", "DUB_LIST", dubs);
        result("边框", "FRAME", new FrameBean(HogeVideoUtil.getEditResFolder("Frames") + "/1s.png", 1));
        tap("水印");
        tap("选择水印图片");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<MediaTransmitBean> media = new ArrayList<>();
        media.add(new MediaTransmitBean(EditKit.picture("mark.png", 200, 100), "", true, 0, 200, 100));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("MEDIA_LIST", media);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra", bundle));
        assertEquals(1, activity.watermarkLayout.getChildCount());
        ((SeekBar) activity.findViewById(R.id.sound_control_seekbar)).setProgress(60);
        leaveAndReturn(() -> { });

        // Registered only now, so only the export's events are recorded.
        EventBus.getDefault().register(this);
        tap("导出");
        // 360P gives a 640x360 video at 1048576 bps, as the first listing line checks.
        tapDialog("360P");
        tapDialog("开始合成");
        drain(activity.getThreadPool());
        waitFor(() -> "合成完成，点击完成".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.export_progress_tv)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.export_progress_layout).performClick();

        assertTrue(activity.isFinishing());
        // EDIT_FINISH arrives first, then EXPORT_COMPLETED, whose object is the path of the
        // listing written by the export.
        assertEquals("EDIT_FINISH", events.get(0).action);
        assertEquals("EXPORT_COMPLETED", events.get(1).action);
        String listing = new String(Files.readAllBytes(new File((String) events.get(1).object).toPath()), "UTF-8");
        assertTrue(listing, listing.startsWith("video 640x360 1048576 bps"));
        assertTrue(listing, listing.contains("gain 0.60") && listing.contains("clip " + activity.videos.get(0).getVideoPath()));
        // Each overlay kind set above must appear as its own line in the listing.
        for (String overlay : new String[]{"sticker", "dub", "frame", "watermark"}) {
            assertTrue(overlay, listing.contains("\n" + overlay + " "));
        }
    }

    @Test
    public void aFailedExportTellsAndTheCancelledOneIsDropped() throws Exception {
        openPaused(60000);
        File folder = new File(HogeVideoUtil.getEditFileFolder());
        // Replacing the edit folder with a plain file makes the export fail with a toast. The
        // composer is kept, so editing can go on.
        assertTrue(folder.delete() && folder.createNewFile());
        tap("导出");
        tapDialog("开始合成");
        drain(activity.getThreadPool());
        assertEquals("视频合成失败", ShadowToast.getTextOfLatestToast());
        assertNotEquals(0, activity.mVideoComposer);

        // Deleting the file lets the next export succeed in creating the folder, which the later
        // empty listing relies on.
        assertTrue(folder.delete());
        ShadowToast.reset();
        tap("导出");
        tapDialog("开始合成");
        drain(activity.getThreadPool());
        // Tapping the progress area while exporting asks for confirmation. Confirming drops the
        // export: no file is left, no toast is shown, and the screen stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.export_progress_layout).performClick();
        tapDialog("确定");
        drain(activity.getThreadPool());
        assertEquals(0, folder.list().length);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNotEquals(0, activity.mVideoComposer);
        assertFalse(activity.isFinishing());

        // Leaving the screen while it exports drops the export as failed; back on it, the player
        // moves again and back leaves.
        tap("导出");
        tapDialog("开始合成");
        drain(activity.getThreadPool());
        // Leaving mid-export counts as a failure, shown by the same toast, and no file is left
        // behind.
        leaveAndReturn(() -> { });
        assertEquals("视频合成失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, folder.list().length);
        // Back on the screen, engine reports move the seek bar again.
        activity.onStatus(1, 4000);
        idle(0);
        assertEquals(4000, activity.mPlayerSeekbar.getProgress());
        activity.onBackPressed();
        tapDialog("确定");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDraftIsSavedLeftAndReopened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Media permission lets the picker list drafts when it is shown again.
        shadowOf(app).grantPermissions(PermissionUtil.getMediaPermission());
        // The picker is started and then stopped, as if the editor had opened on top of it.
        ActivityController<VideoSelectorActivity> picker = EditKit.start(VideoSelectorActivity.class, new Bundle()).pause().stop();
        openPaused(10000);
        stickers(1000, 3000);
        result("边框", "FRAME", new FrameBean(HogeVideoUtil.getEditResFolder("Frames") + "/1s.png", 1));
        tap("字幕");
        tap("添加字幕");
        tap("存草稿");
        tapDialog("确定");
        assertEquals("已保存为草稿", ShadowToast.getTextOfLatestToast());
        List<VideoEditDraftBean> drafts = FinalDb.create(RuntimeEnvironment.getApplication()).findAll(VideoEditDraftBean.class);
        assertEquals(1, drafts.size());
        // The draft's data is JSON that starts with a SimpleEditBean array.
        assertTrue(drafts.get(0).getData().startsWith("{\"SimpleEditBean\":["));

        EventBus.getDefault().register(this);
        activity.onBackPressed();
        tapDialog("确定");
        assertTrue(activity.isFinishing());
        // Leaving after a saved draft posts EDIT_FINISH.
        assertEquals("EDIT_FINISH", events.get(0).action);
        // The editor is destroyed before the picker resumes, so open below builds a new one from
        // the draft.
        controller.pause().stop().destroy();

        // Back on the picker, the draft is listed; a tap opens the editor with it.
        picker.restart().start().resume();
        RecyclerView list = picker.get().findViewById(R.id.selector_rv);
        waitFor(() -> list.getChildCount() == 1);
        EditKit.tap(list, "草稿");
        // The bundle the picker hands on is the draft's, and opening with it restores the caption,
        // clip, frame and sticker times.
        open(shadowOf(picker.get()).getNextStartedActivity().getBundleExtra("extra"));
        pause();
        assertEquals(1, activity.captionView.getCaptionObjectList().size());
        assertEquals(1, activity.videos.size());
        assertNotEquals(0, activity.videos.get(0).getDemuxer());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_iv).getVisibility());
        assertEquals("1000-3000", stickerTimes());
    }

    @Test
    public void leavingWithoutADraftTellsNobody() throws Exception {
        openPaused(10000);
        EventBus.getDefault().register(this);
        activity.onBackPressed();
        tapDialog("确定");
        assertTrue(activity.isFinishing());
        // Leaving with no draft and no export posts nothing.
        assertTrue(events.isEmpty());
        // The surface goes after the screen has closed.
        controller.pause();
        EditKit.surface(activity, false);
    }
}
