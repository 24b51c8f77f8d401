/*
 * Drives the sticker, picture-in-picture, dub and frame editor screens under Robolectric the way a
 * user would, by tapping labelled views, and checks both what each screen shows and the bundle it
 * returns. Each test builds a clip list with clips, starts a screen through open, which waits for
 * the loading layout to go, then taps through it and ends with result or discard. The activity and
 * its controller are kept in fields, so the helpers act on whichever screen was opened last.
 * Engine state is read back through VideoEditCore, including its private per-composer overlay
 * list, and is reset after every test along with the fake microphone source.
 */
package com.zenbefen.android.factory.activity;

import static com.zenbefen.android.factory.EditKit.idle;
import static com.zenbefen.android.factory.EditKit.tapDialog;
import static com.zenbefen.android.factory.EditKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.EditKit;
import com.zenbefen.android.factory.bean.DubBean;
import com.zenbefen.android.factory.bean.FrameBean;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.bean.PipBean;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.bean.StickerBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.mediaedit.VideoEditCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorScreensTest {
    /**
     * Set by open; leaveAndReturn needs it to pause and resume the same screen.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @After
    public void tearDown() {
        // Engine items and the microphone source are static, so without this reset one test's
        // stickers, pips or audio source would carry into the next.
        VideoEditCore.uninitialize();
        ShadowAudioRecord.clearSource();
    }

    /** The editor's "extra": its clips, of the lengths given. */
    private static Bundle clips(int... lengths) throws Exception {
        ArrayList<SimpleEditBean> videos = new ArrayList<>();
        // Each clip wraps a generated video file of that length; clips(5000, 5000) makes the
        // ten-second timeline the tests read as "00:00.0/00:10.0".
        for (int i = 0; i < lengths.length; i++) {
            videos.add(new SimpleEditBean(EditKit.video("v" + i + ".mp4", lengths[i]), "", lengths[i], 0, lengths[i], 0));
        }
        Bundle extra = new Bundle();
        extra.putParcelableArrayList("VIDEO_LIST", videos);
        return extra;
    }

    private void open(Class<? extends Activity> type, Bundle extra, String material) throws Exception {
        // material names an asset folder that is copied into the edit resource folder before the
        // screen starts, so its items exist when the screen lists them; null skips the copy.
        if (material != null) {
            HogeVideoUtil.copyFilesFromAssets(RuntimeEnvironment.getApplication(), material, HogeVideoUtil.getEditResFolder(material));
        }
        controller = EditKit.start(type, extra);
        activity = controller.get();
        View loading = activity.findViewById(R.id.loading_layout);
        // A screen with no loading layout counts as ready at once, so this never waits on a view
        // that isn't there.
        waitFor(() -> loading == null || loading.getVisibility() == View.GONE);
    }

    /** Leaves the screen and comes back: its surface, and with it the composer, is made anew. */
    private void leaveAndReturn() throws Exception {
        // The surface is torn down after pause and rebuilt after resume, as on a real return, and
        // the wait covers the reload; unlike open, this expects the screen to have a loading
        // layout.
        controller.pause();
        EditKit.surface(activity, false);
        controller.resume();
        EditKit.surface(activity, true);
        View loading = activity.findViewById(R.id.loading_layout);
        waitFor(() -> loading.getVisibility() == View.GONE);
    }

    /** What the screen's composer draws over the clips. */
    private List<Integer> overlays() throws Exception {
        // The screen's composer is an int handle in a private field; it is passed to the private
        // static lookup on VideoEditCore, and a composer that isn't found reads as nothing drawn.
        Field composer = activity.getClass().getDeclaredField("composer");
        composer.setAccessible(true);
        // The engine stand-in's composer, read as it keeps it: the overlays it draws, in order.
        Method find = VideoEditCore.class.getDeclaredMethod("composer", int.class);
        find.setAccessible(true);
        Object drawn = find.invoke(null, composer.getInt(activity));
        if (drawn == null) {
            return new ArrayList<>();
        }
        Field overlays = drawn.getClass().getDeclaredField("overlays");
        overlays.setAccessible(true);
        // Copied, so later engine changes don't alter a list a test has already captured, as drawn
        // is in the surface test.
        return new ArrayList<>((List<Integer>) overlays.get(drawn));
    }

    private int playLevel() {
        // The play icon's drawable level shows the state; the tests read 2 while playing and 1
        // while paused or stopped.
        return ((ImageView) activity.findViewById(R.id.play_status_iv)).getDrawable().getLevel();
    }

    private void tap(String text) {
        // Searches the whole window, so labels in a dialog and in the main layout are tapped
        // alike.
        EditKit.tap(activity.getWindow().getDecorView(), text);
    }

    private String time() {
        // Reads "position/total", for example "00:05.0/00:10.0" at the start of the second
        // five-second clip.
        return ((TextView) activity.findViewById(R.id.total_time_tv)).getText().toString();
    }

    private Bundle result() {
        // Fails the test unless the screen closed itself with RESULT_OK; the returned bundle sits
        // under "extra", the same key the screens read their input from.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getBundleExtra("extra");
    }

    private void discard(String question) {
        activity.onBackPressed();
        // The back press must raise the confirm dialog with exactly this question, and confirming
        // must close the screen as cancelled.
        assertEquals(question, ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        tapDialog("确定");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aStickerPickedAtThePlayheadLastsTwoSecondsAndIsReturned() throws Exception {
        open(VideoStickerActivity.class, clips(5000, 5000), "Stickers");
        assertEquals("00:00.0/00:10.0", time());
        tap("下一段");
        // The second clip starts at 5000 ms of the 10000 ms timeline.
        assertEquals("00:05.0/00:10.0", time());
        tap("添加");
        assertEquals("选择贴纸", ((TextView) activity.findViewById(R.id.top_center_tv)).getText().toString());
        tap("素材1");
        tap("确定");
        assertEquals("编辑贴纸", ((TextView) activity.findViewById(R.id.top_center_tv)).getText().toString());
        tap("完成");

        ArrayList<StickerBean> stickers = result().getParcelableArrayList("STICKER_LIST");
        StickerBean sticker = stickers.get(0);
        assertTrue(sticker.getPath().endsWith("Stickers/1s.png"));
        // The sticker is expected 50 ms past the playhead, 5000 + 50 = 5050, ending 2000 ms later
        // at 7050, and the engine item must agree with the bean.
        assertEquals(5050, sticker.getStartTime());
        assertEquals(7050, sticker.getEndTime());
        assertEquals(5050, VideoEditCore.getStartTick(sticker.getItemId()));
        assertEquals(2000, VideoEditCore.getDuration(sticker.getItemId()));
    }

    @Test
    public void discardingTheStickersOrGivingNoBundleReturnsNothing() throws Exception {
        open(VideoStickerActivity.class, clips(10000), "Stickers");
        tap("添加");
        tap("素材2");
        tap("确定");
        discard("确定放弃此次编辑的贴纸？");

        // Started with no intent at all, the screen must finish as cancelled rather than stay
        // open.
        activity = Robolectric.buildActivity(VideoStickerActivity.class).setup().destroy().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void afterTheEndOfTheVideoThePlayButtonPlaysAgain() throws Exception {
        open(VideoStickerActivity.class, clips(10000), "Stickers");
        // The engine's last step and its report of the end.
        ((VideoStickerActivity) activity).onStatus(1, 9950);
        ((VideoStickerActivity) activity).onStatus(2, 10000);
        // Once the end report is handled, the position is back at zero and the icon shows paused;
        // playing again must move the time off zero.
        idle(100);
        assertEquals("00:00.0/00:10.0", time());
        assertEquals(1, playLevel());
        tap("播放");
        assertEquals(2, playLevel());
        waitFor(() -> !time().startsWith("00:00.0"));
    }

    @Test
    public void aNewSurfaceGetsTheStickersAndPipsAsTheSessionLeftThem() throws Exception {
        // A sticker from before, at 5.05 s to 7.05 s; one more is added at 0 s.
        String stickers = HogeVideoUtil.getEditResFolder("Stickers");
        HogeVideoUtil.copyFilesFromAssets(RuntimeEnvironment.getApplication(), "Stickers", stickers);
        // The kept sticker is made in the engine first, so its item id exists before the screen
        // starts, as if an earlier session had made it.
        int kept = VideoEditCore.createSticker(stickers + "/2.png", 0, 1.0);
        Bundle extra = clips(5000, 5000);
        ArrayList<StickerBean> before = new ArrayList<>();
        // The bean carries that same item id and the 5050 to 7050 ms span from the earlier
        // session.
        before.add(new StickerBean(stickers + "/2s.png", 0, kept, 5050, 7050, 1, 0, 160, 90, 0.2f, 0, 0, 0));
        extra.putParcelableArrayList("STICKER_LIST", before);
        open(VideoStickerActivity.class, extra, "Stickers");
        // On open the composer draws just the kept sticker.
        assertEquals(Arrays.asList(kept), overlays());
        tap("添加");
        tap("素材1");
        tap("确定");
        // Paused on the one from before, the view draws it and the composer the new one.
        tap("下一段");
        tap("播放");
        tap("播放");
        // The rebuilt surface gets a new composer, which must receive the overlays the session
        // holds now, not the list the screen was opened with.
        leaveAndReturn();
        List<Integer> drawn = overlays();
        tap("完成");
        ArrayList<StickerBean> stickerList = result().getParcelableArrayList("STICKER_LIST");
        assertEquals(2, stickerList.size());
        assertEquals(kept, stickerList.get(0).getItemId());
        // The returned list keeps the kept sticker first and the new one second, while the new
        // composer drew only the new one.
        assertEquals(Arrays.asList(stickerList.get(1).getItemId()), drawn);

        // The same with a picture-in-picture from before and one picked now.
        String png = EditKit.picture("kept.png", 160, 90);
        // The same pattern for pips: an image pip is made in the engine before the screen opens,
        // here with a 5050 to 9050 ms span.
        int keptPip = VideoEditCore.createPipByImage(png);
        extra = clips(5000, 5000);
        ArrayList<PipBean> pips = new ArrayList<>();
        pips.add(new PipBean(png, png, 0, keptPip, true, 5050, 9050, 0, 1, 160, 90, 0.5f, 0, 0));
        extra.putParcelableArrayList("PIP_LIST", pips);
        open(VideoPipActivity.class, extra, null);
        assertEquals(Arrays.asList(keptPip), overlays());
        tap("添加");
        String picked = EditKit.picture("picked.png", 160, 90);
        // The add tap starts the selector for a result; answering that request adds the picked
        // image as a second pip.
        pick(shadowOf(activity).getNextStartedActivityForResult(), new MediaTransmitBean(picked, picked, true, 0, 160, 90));
        tap("下一段");
        tap("播放");
        tap("播放");
        leaveAndReturn();
        drawn = overlays();
        tap("完成");
        pips = result().getParcelableArrayList("PIP_LIST");
        assertEquals(2, pips.size());
        assertEquals(keptPip, pips.get(0).getItemId());
        // As with stickers, the kept pip comes first and only the new one was drawn after the
        // return.
        assertEquals(Arrays.asList(pips.get(1).getItemId()), drawn);
    }

    @Test
    public void pipsArePickedThroughTheSelectorPlayedAndReturned() throws Exception {
        open(VideoPipActivity.class, clips(10000), null);
        tap("播放");
        // Level 2 while playing, then 1 once the second tap pauses it.
        assertEquals(2, ((ImageView) activity.findViewById(R.id.play_status_iv)).getDrawable().getLevel());
        waitFor(() -> !time().startsWith("00:00.0"));
        tap("播放");
        assertEquals(1, ((ImageView) activity.findViewById(R.id.play_status_iv)).getDrawable().getLevel());

        tap("添加");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick goes through VideoSelectorActivity with request code 301, ADD_MEDIA set and
        // SHOW_CONTENT 102.
        assertEquals(301, pick.requestCode);
        assertEquals(VideoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("ADD_MEDIA", false));
        assertEquals(102, pick.intent.getIntExtra("SHOW_CONTENT", 0));
        String png = EditKit.picture("pip.png", 160, 90);
        pick(pick, new MediaTransmitBean(png, png, true, 0, 160, 90));
        // An answer with no media must add nothing, which is why only two pips are counted below.
        pick(pick);
        pick(pick, new MediaTransmitBean(EditKit.video("pip.mp4", 3000), png, false, 3000, 160, 90));
        tap("完成");

        ArrayList<PipBean> pips = result().getParcelableArrayList("PIP_LIST");
        assertEquals(2, pips.size());
        assertTrue(pips.get(0).isImage());
        // An image pip gets a 4000 ms span, while a video pip takes its own 3000 ms length and
        // gets an engine item of that duration.
        assertEquals(4000, pips.get(0).getEndTime() - pips.get(0).getStartTime());
        assertFalse(pips.get(1).isImage());
        assertEquals(3000, pips.get(1).getEndTime() - pips.get(1).getStartTime());
        assertNotEquals(0, pips.get(1).getItemId());
        assertEquals(3000, VideoEditCore.getDuration(pips.get(1).getItemId()));
    }

    /**
     * Answers a start-for-result request as the selector would: a MEDIA_LIST under "extra" with
     * RESULT_OK, then a short idle so the screen handles it; no media gives an empty list.
     */
    private void pick(ShadowActivity.IntentForResult pick, MediaTransmitBean... media) throws InterruptedException {
        ArrayList<MediaTransmitBean> list = new ArrayList<>();
        java.util.Collections.addAll(list, media);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("MEDIA_LIST", list);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra", bundle));
        idle(100);
    }

    /** Long-presses the record button, waits out the countdown and the take, and lets go. */
    private void record(double seconds, boolean slideLeft) throws Exception {
        // Each take starts from the beginning of the timeline.
        tap("上一段");
        View button = activity.findViewById(R.id.bottom_center_iv);
        // A touch down comes before the long click, so the later up event belongs to the same
        // touch sequence.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.performLongClick();
        assertEquals("即将开始配音\n2s", ((TextView) activity.findViewById(R.id.dub_prompt_tv)).getText().toString());
        // Lets the two-second countdown run out before the take starts.
        idle(2100);
        assertEquals("开始录音...", ShadowToast.getTextOfLatestToast());
        // In "00:01.2/00:10.0" characters 3 to 7 are "01.2", so record(1.2, ...) holds until 1.2 s
        // are recorded; this reading only works for takes under 100 s.
        waitFor(() -> Double.parseDouble(time().substring(3, 7)) >= seconds);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 10, 0);
        if (slideLeft) {
            // The release moves from x 300 to x -200, the slide left that cancels the take.
            up.offsetLocation(-500, 0);
        }
        button.dispatchTouchEvent(up);
        idle(100);
    }

    @Test
    public void dubsAreRecordedKeptRefusedCancelledFailedAndDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The fake microphone sleeps 20 ms per read and fills every request, so recorded time
        // grows at a steady real pace.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        open(VideoDubActivity.class, clips(5000, 5000), null);
        // A file where the recordings' folder should be: the take fails and ends at once.
        File folder = new File(HogeVideoUtil.getEditResFolder("AudioRecord"));
        folder.delete();
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        tap("上一段");
        View key = activity.findViewById(R.id.bottom_center_iv);
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        key.performLongClick();
        idle(2100);
        waitFor(() -> "配音失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a pause the finger is lifted; the failure toast must still be the latest, playback
        // paused and the left button shown again.
        idle(1300);
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 10, 0));
        idle(100);
        assertEquals("配音失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, playLevel());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_left_iv).getVisibility());
        // assertTrue also shows the blocking file was still in place, and removing it lets the
        // later takes create the folder.
        assertTrue(folder.delete());

        record(0.3, false);
        // A 0.3 s take is refused as too short, the slide-left take is cancelled, and only the
        // third is kept.
        assertEquals("配音时长必须大于1s", ShadowToast.getTextOfLatestToast());
        record(1.2, true);
        assertEquals("配音取消", ShadowToast.getTextOfLatestToast());
        record(1.2, false);
        assertEquals("配音完成", ShadowToast.getTextOfLatestToast());

        // Back on the dub while paused, the button deletes it.
        tap("上一段");
        ImageView button = activity.findViewById(R.id.bottom_center_iv);
        // Level 2 on the record button means it acts on the dub under the playhead; a plain up
        // event deletes that dub and the level drops to 1.
        assertEquals(2, button.getDrawable().getLevel());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1, button.getDrawable().getLevel());

        record(1.2, false);
        tap("完成");
        ArrayList<DubBean> dubs = result().getParcelableArrayList("DUB_LIST");
        assertEquals(1, dubs.size());
        // The one remaining dub starts 50 ms in, like the stickers, and ends after 1050, so it
        // lasts over one second.
        assertEquals(50, dubs.get(0).getStartTime());
        assertTrue(dubs.get(0).getEndTime() > 1050);
        assertNotEquals(0, dubs.get(0).getItemId());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(dubs.get(0).getAudioPath())) {
            assertEquals(4, in.read(head));
        }
        // The file begins with the RIFF marker of a WAV file.
        assertEquals("RIFF", new String(head, "US-ASCII"));
        // Only this recording's file is left in its folder; the refused, cancelled and deleted
        // takes leave none behind.
        assertEquals(1, new File(dubs.get(0).getAudioPath()).getParentFile().list().length);
    }

    @Test
    public void refusingTheMicrophoneOrGivingNoBundleClosesTheDubScreen() throws Exception {
        // Without an extra the dub screen finishes straight away.
        activity = Robolectric.buildActivity(VideoDubActivity.class).setup().destroy().get();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(VideoDubActivity.class, new Intent().putExtra("extra", clips(5000))).setup().get();
        // Given clips, it first asks for the microphone and stays open until the answer is a
        // denial, which closes it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFrameIsChosenOrNoneAndReturnedAsFrame() throws Exception {
        String frames = HogeVideoUtil.getEditResFolder("Frames");
        Bundle extra = clips(5000);
        // A frame passed in with index 1 is shown on open.
        extra.putParcelable("FRAME", new FrameBean(frames + "/1s.png", 1));
        open(VideoFrameAcitivty.class, extra, "Frames");
        View frame = activity.findViewById(R.id.frame_iv);
        assertEquals(View.VISIBLE, frame.getVisibility());
        tap("无边框");
        // "无边框" hides the frame and picking the second item shows it again; the result carries
        // index 2 and that item's path in the Frames folder.
        assertEquals(View.GONE, frame.getVisibility());
        tap("素材2");
        assertEquals(View.VISIBLE, frame.getVisibility());
        tap("完成");
        FrameBean chosen = result().getParcelable("FRAME");
        assertEquals(2, chosen.getIndex());
        assertEquals(frames + "/2s.png", chosen.getPath());

        // Opened without a frame, the view starts hidden; after a pick, discarding returns no
        // result intent at all.
        open(VideoFrameAcitivty.class, clips(5000), "Frames");
        assertEquals(View.GONE, activity.findViewById(R.id.frame_iv).getVisibility());
        tap("素材1");
        discard("确定放弃此次编辑的边框？");
        assertNull(shadowOf(activity).getResultIntent());
    }
}
