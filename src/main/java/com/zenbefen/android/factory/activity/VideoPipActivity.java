/*
 * Previews an edited clip sequence on a SurfaceView through a VideoEditCore composer and lets the
 * user add, place and time picture-in-picture items over it. The clip, caption, dub, sticker,
 * watermark, frame and picture-in-picture lists arrive in the "extra" bundle. Each new surface
 * queues startPreview on a single-thread executor, which builds demuxers and a composer, re-adds
 * transitions and overlays, then sets up the SectionSeekLayout timeline on the UI thread. PipView
 * draws editable PipObjects while paused: play() pushes pending ones into the composer as
 * overlays, and updateStatus pulls those covering the current tick back out for editing. The
 * confirm button turns every PipObject into a PipBean in the result bundle.
 */
package com.zenbefen.android.factory.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.CaptionTransBean;
import com.zenbefen.android.factory.bean.DubBean;
import com.zenbefen.android.factory.bean.FrameBean;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.bean.PipBean;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.bean.StickerBean;
import com.zenbefen.android.factory.bean.WaterMarkBean;
import com.zenbefen.android.factory.constants.OverlayEnum;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.DataFactory;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.SectionSeekLayout;
import com.zenbefen.android.factory.view.SimpleImageControlView;
import com.zenbefen.android.factory.view.pip.PipObject;
import com.zenbefen.android.factory.view.pip.PipUtils;
import com.zenbefen.android.factory.view.pip.PipView;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPipActivity extends BaseActivity
        implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "appplant";

    /**
     * Preview width shared with the rest of the app; the operate layout and the composer are both
     * sized from it.
     */
    private static final int WIDTH = Variable.WIDTH;
    /**
     * Height for a 16:9 frame with integer division, e.g. a width of 1080 gives 1080*9/16 = 607.
     */
    private static final int HEIGHT = WIDTH * 9 / 16;
    private static final int FRAME_RATE = 30;
    /**
     * Passed to createComposer, and also used as a tolerance in milliseconds by seekTo and
     * updateLeftRightStatus.
     */
    private static final int CALLBACK_PERIOD = 50;

    /**
     * Values compared against the status given to onStatus; playState starts at 0, so it reads as
     * PAUSED until a status arrives.
     */
    private static final int PAUSED = 0;
    private static final int PLAYING = 1;
    private static final int END = 2;

    /**
     * Request code for picking media in VideoSelectorActivity, checked in onActivityResult.
     */
    private static final int GET_PIP = 301;

    private RelativeLayout operateLayout;
    private SurfaceView surfaceView;
    private SurfaceHolder mSurfaceHolder;
    private View loadingView;

    private ImageView bottomLeftIv;
    private ImageView bottomRightIv;
    private ImageView bottomCenterIv;
    private ImageView frameIv;
    private RelativeLayout overlayLayout;
    private RelativeLayout watermarkLayout;
    private ImageView topLeftIv;
    private ImageView topRightIv;
    private ImageView playStatusIv;

    private SectionSeekLayout sectionView;
    private TextView totalTimeTv;
    private PipView pipView;

    /**
     * One worker thread, so preview start, stop, seeks and overlay removals submitted here run one
     * at a time in submit order.
     */
    private ExecutorService mThreadPool;

    private ArrayList<SimpleEditBean> videoList;
    private ArrayList<CaptionTransBean> captionList;
    private WaterMarkBean waterMarkBean;
    private ArrayList<DubBean> dubBeanList;
    private ArrayList<PipBean> pipBeanList;
    private ArrayList<StickerBean> stickerBeanList;
    private FrameBean frameBean;

    /**
     * Handle returned by createComposer; stopPreview resets it to 0 when the composer is
     * destroyed.
     */
    private int composer;
    /**
     * Set on the UI thread by play() and pause(), and again from onStatus as states arrive.
     */
    private boolean isPlaying = false;
    private long currentPlayTime = 0;
    private int playState;

    /**
     * Stays true until the first startPreview has built the timeline; later surfaces skip that
     * setup and reuse the PipView contents instead of pipBeanList.
     */
    private boolean initial = true;
    private long wholeDuration;

    /**
     * Next section id for a new picture-in-picture; setPip hands it out and increments it, and
     * startPreview restores it from the entry list.
     */
    private int pipIndex;
    /**
     * Time saved in onPause; a later startPreview seeks the new composer back to it.
     */
    private long exitPlayTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoedit_pip_layout);
        // Everything this screen edits comes from this bundle, so without it there is nothing to
        // show.
        Bundle b = getIntent().getBundleExtra("extra");
        if (b == null) {
            finish();
            return;
        }
        videoList = b.getParcelableArrayList("VIDEO_LIST");
        captionList = b.getParcelableArrayList("CAPTION_LIST");
        waterMarkBean = (WaterMarkBean) b.getSerializable("WATERMARK");
        dubBeanList = b.getParcelableArrayList("DUB_LIST");
        pipBeanList = b.getParcelableArrayList("PIP_LIST");
        stickerBeanList = b.getParcelableArrayList("STICKER_LIST");
        frameBean = b.getParcelable("FRAME");

        // Created before setListener so the seek callbacks and surfaceCreated always have an
        // executor to submit to.
        mThreadPool = Executors.newSingleThreadExecutor();
        keepScreenOn();
        initView();
        setListener();

        // The frame image needs no measured size, so it loads here; the watermark and PipView wait
        // for layout in posted runnables.
        restoreFrame();

    }

    protected void keepScreenOn() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initView() {
        operateLayout = (RelativeLayout) findViewById(R.id.operate_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        // Fixes the preview area to WIDTH by HEIGHT so overlays measured inside it match the
        // composer's output size.
        ViewGroup.LayoutParams pw = operateLayout.getLayoutParams();
        pw.width = WIDTH;
        pw.height = HEIGHT;
        operateLayout.setLayoutParams(pw);

        loadingView = findViewById(R.id.loading_layout);

        overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
        // Posted so the overlay layout has been measured; PipView is sized from its measured width
        // and height, which are 0 before layout.
        overlayLayout.post(new Runnable() {
            @Override
            public void run() {
                initPipView();
            }
        });

        frameIv = (ImageView) findViewById(R.id.frame_iv);

        watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_layout);
        watermarkLayout.post(new Runnable() {
            @Override
            public void run() {
                restoreWatermark();
            }
        });

        topLeftIv = (ImageView) findViewById(R.id.top_left_iv);
        topRightIv = (ImageView) findViewById(R.id.top_right_iv);

        playStatusIv = (ImageView) findViewById(R.id.play_status_iv);
        // Level 1 on the play button drawable is the paused look; level 2 is set while playing.
        playStatusIv.getDrawable().setLevel(1);

        sectionView = (SectionSeekLayout) findViewById(R.id.session_layout);
        totalTimeTv = (TextView) findViewById(R.id.total_time_tv);

        bottomLeftIv = (ImageView) findViewById(R.id.bottom_left_iv);
        bottomRightIv = (ImageView) findViewById(R.id.bottom_right_iv);
        bottomCenterIv = (ImageView) findViewById(R.id.bottom_center_iv);


    }

    private void initPipView() {
        // The PipView fills the overlay layout, so picture-in-picture positions are in this view's
        // pixel space.
        int vw = overlayLayout.getMeasuredWidth();
        int vh = overlayLayout.getMeasuredHeight();
        pipView = new PipView(this, vw, vh);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(vw, vh);
        pipView.setLayoutParams(vp);
        overlayLayout.addView(pipView);
        pipView.setMultiAdd(true);
        pipView.setOnPipListener(new PipView.OnPipListener() {
            @Override
            public void onClick(PipObject pipObject) {

            }

            @Override
            public void onDelete(PipObject pipObject) {
                // A deleted item that the composer still holds as an overlay is removed from it on
                // the worker thread, then its timeline section is dropped and the
                // picture-in-picture state is refreshed at the current time.
                int itemId = pipObject.getItemId();
                if (pipObject.isOverlay()) {
                    HogeVideoUtil.asyncRemoveOverlay(composer, itemId, mThreadPool);
                }
                sectionView.delete(pipObject.getSectionId());
                updateStatus(currentPlayTime, false, true, true);
            }

            @Override
            public void onScale(PipObject pipObject, float scale) {

            }

            @Override
            public void onConfirm(PipObject pipObject) {
                // Confirming a picture-in-picture commits the section being edited on the
                // timeline, if any.
                if (sectionView.isSeeking()) sectionView.calculateRange();
            }

            @Override
            public void onSelect(PipObject pipObject) {
                pipView.invalidate();
                // Sets the section editor's start, initial end and maximum length, each capped at
                // the timeline length. With a 9000 ms timeline, a 5000 ms video gives 1000, 5000,
                // 5000; an image gives 1000, 4000, 9000.
                long s = Math.min(wholeDuration, 1000);
                long e = Math.min(wholeDuration, pipObject.isImage() ? 4000 : pipObject.getDuration());
                long total = Math.min(wholeDuration, pipObject.isImage() ? wholeDuration : pipObject.getDuration());
                sectionView.setBodyWidth(s, e, total);
                sectionView.startSeek(pipObject.getSectionId());
            }
        });

        if (pipBeanList != null && pipBeanList.size() > 0) {
            List<PipObject> list = pipView.getPipObjectList();
            for (PipBean bean : pipBeanList) {
                // Rebuilds each saved picture-in-picture at its saved point, scale and time range;
                // an item id other than 0 marks it as already in the composer as an overlay.
                PipObject pipObject = pipView.getPipObject(bean.getMediaPath(), bean.getThumbPath(), bean.isImage(), vw, vh, PipUtils.CENTER, 0, 0);
                pipObject.setSectionId(bean.getSectionId());
                pipObject.setItemId(bean.getItemId());
                pipObject.setDuration(bean.getDuration());
                pipObject.setOverlay(bean.getItemId() != 0);
                pipObject.setTime(bean.getStartTime(), bean.getEndTime());
                pipObject.setPointXY(bean.getPointX(), bean.getPointY());
                pipObject.setScale(bean.getScale());

                // Added straight to the view's list rather than through addItem, so restoring does
                // not start a section edit for each one.
                list.add(pipObject);
            }
        }
    }

    private void setListener() {
        surfaceView.getHolder().addCallback(this);
        topLeftIv.setOnClickListener(this);
        topRightIv.setOnClickListener(this);
        playStatusIv.setOnClickListener(this);
        bottomLeftIv.setOnClickListener(this);
        bottomRightIv.setOnClickListener(this);
        bottomCenterIv.setOnClickListener(this);

        sectionView.setOnSectionSeekListener(new SectionSeekLayout.OnSectionSeekListener() {
            @Override
            public void onSeekBodyChange(long time) {
                LogUtil.e("onSeekBodyChange");
                HogeVideoUtil.asyncSeek(composer, time, true, mThreadPool);
                updateStatus(time, false, true, false);
            }

            @Override
            public void onSeekFrontChange(long time) {
                LogUtil.e("onSeekFrontChange");
                HogeVideoUtil.asyncSeek(composer, time, true, mThreadPool);
                updateStatus(time, false, false, false);
            }

            @Override
            public void onSeekRearChange(long time) {
                LogUtil.e("onSeekRearChange");
                HogeVideoUtil.asyncSeek(composer, time, true, mThreadPool);
                updateStatus(time, false, false, false);
            }

            @Override
            public void onStartSeek() {
                // A new seek first commits the section currently being edited.
                if (sectionView.isSeeking()) sectionView.calculateRange();
                LogUtil.e("onStartSeek");
            }

            @Override
            public void onSeekTo(long time, boolean autoScroll) {
                HogeVideoUtil.asyncSeek(composer, time, false, mThreadPool);
                // A settled scroll of the track refreshes which picture-in-picture is shown without
                // auto-scrolling. A released handle scrolls the track but skips that refresh.
                updateStatus(time, !autoScroll, autoScroll, true);
                LogUtil.e("onSeekTo");
            }

            @Override
            public void onPausePreview() {
                // Only pauses when playing, so a touch on a paused timeline does not call the
                // composer again.
                if (isPlaying) {
                    LogUtil.e("onPausePreview");
                    pause();
                }

            }

            @Override
            public void onRangeChanged(int sectionId, long st, long et) {
                // Clamps the edited range to the timeline before writing it to the selected
                // picture-in-picture, then deselects it.
                if (st < 0) st = 0;
                if (et > wholeDuration) et = wholeDuration;
                PipObject pipObject = pipView.getSelected();
                // Without a selection the range has no item to apply to.
                if (pipObject == null) return;

                pipObject.setTime(st, et);
                pipObject.setSelected(false);
                pipView.invalidate();
            }

            @Override
            public void removeSticker(int stickerId) {

            }
        });
    }

    private void restoreFrame() {
        if (frameBean == null) return;
        String path = frameBean.getPath();
        if (TextUtils.isEmpty(path)) return;
        // Swaps every "s.png" in the path for "_16x9.png", e.g. "frames.png" becomes
        // "frame_16x9.png"; the loaded file is that 16:9 variant.
        path = path.replace("s.png", "_16x9.png");
        ImageLoaderUtil.loadingImg(mContext, new File(path), frameIv, R.color.transparent);
        ResourceUtils.setVisibility(frameIv, View.VISIBLE);
    }

    private void restoreWatermark() {
        if (waterMarkBean == null) return;
        String path = waterMarkBean.getImagePath();
        // Clears earlier views so repeated calls leave at most one watermark view.
        watermarkLayout.removeAllViews();
        SimpleImageControlView view = new SimpleImageControlView(mContext);
        // The watermark is shown read-only at its saved size and translation, sized against the
        // measured watermark layout.
        view.setEnableEdit(false);
        view.setParentParam(watermarkLayout.getMeasuredWidth(), watermarkLayout.getMeasuredHeight());
        watermarkLayout.addView(view);
        if (view.setImagePath(path)) {
            view.restoreStatus(waterMarkBean.getWidth(), waterMarkBean.getHeight(), waterMarkBean.getTranslationX(), waterMarkBean.getTranslationY());
            view.confirm();
        } else {
            // If the image path cannot be set, the view is removed and no watermark is shown.
            watermarkLayout.removeView(view);
        }
    }

    private void setPip(String mediaPath, String thumbPath, boolean isImage, long duration) {
        // Pauses first and commits any open section edit before a new item is created and a new
        // section begins.
        if (isPlaying) pause();
        if (sectionView != null && sectionView.isSeeking()) sectionView.calculateRange();

        int itemId;
        if (isImage) {
            // The composer item is created now but is not added as an overlay here; play() or the
            // confirm button applies its timing and position later.
            itemId = VideoEditCore.createPipByImage(mediaPath);
        } else {
            itemId = VideoEditCore.createPipByVideo(mediaPath, 0, 1, 1, false, false, false);
        }
        PipObject obj = pipView.getPipObject(mediaPath, thumbPath, isImage, PipUtils.CENTER, 0, 0);
        // The section gets the current pipIndex, which is then incremented by startSeek's
        // argument, so each new item gets the next id.
        obj.setSectionId(pipIndex);
        obj.setItemId(itemId);
        obj.setDuration(duration);

        // Same section sizing as onSelect: start 1000, end 4000 for an image or the video's
        // length, all capped at the timeline length.
        long s = Math.min(wholeDuration, 1000);
        long e = Math.min(wholeDuration, isImage ? 4000 : duration);
        long total = Math.min(wholeDuration, isImage ? wholeDuration : duration);
        sectionView.setBodyWidth(s, e, total);
        sectionView.startSeek(pipIndex++);

        pipView.addItem(obj);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback and saves the time, which startPreview's non-initial branch seeks back
        // to.
        if (isPlaying) pause();
        exitPlayTime = currentPlayTime;
    }

    @Override
    protected void onDestroy() {
        // Stops the executor from taking new work; tasks already queued still run.
        if (mThreadPool != null) mThreadPool.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void loadingShow() {
        ResourceUtils.setVisibility(loadingView, View.VISIBLE);
    }

    private void loadingHide() {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceUtils.setVisibility(loadingView, View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_iv) {
            back();
        } else if (id == R.id.top_right_iv) {
            // Commits an open section edit so the selected item's times are current before they
            // are written out.
            if (sectionView != null && sectionView.isSeeking()) sectionView.calculateRange();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            List<PipObject> list = pipView.getPipObjectList();
            pipBeanList = new ArrayList<>();
            for (PipObject pipObject : list) {
                // Items the composer does not hold as an overlay get their start, duration, scale
                // and translation written to the composer before being saved. Times are floats cut
                // to long, e.g. 3000.7 becomes 3000.
                if (!pipObject.isOverlay()) { // 还未设置到画板上的时候，点“✔”则需要先设置值
                    int itemId = pipObject.getItemId();
                    VideoEditCore.setStartTick(itemId, (long) pipObject.getStartTime());
                    VideoEditCore.setDuration(itemId, (long) (pipObject.getEndTime() - pipObject.getStartTime()));
                    VideoEditCore.setPosition(itemId, 0, pipObject.getRealScale(), 0.0f, pipObject.getTranslateX(), pipObject.getTranslateY());
                    pipObject.setOverlay(true);
                }
                // The bean keeps both the view's scale and point and the composer's real scale and
                // translation, so a later session can rebuild the view and the overlay.
                PipBean bean = new PipBean(pipObject.getMediaPath(), pipObject.getThumbPath(), pipObject.getSectionId(),
                        pipObject.getItemId(), pipObject.isImage(),
                        (long) pipObject.getStartTime(), (long) pipObject.getEndTime(), pipObject.getDuration(), pipObject.getScale(), pipObject.getPoint().x, pipObject.getPoint().y,
                        pipObject.getRealScale(), pipObject.getTranslateX(), pipObject.getTranslateY());
                pipBeanList.add(bean);
            }
            bundle.putParcelableArrayList("PIP_LIST", pipBeanList);

            intent.putExtra("extra", bundle);
            setResult(RESULT_OK, intent);
            // Returns the new list with RESULT_OK; back() finishes without a result.
            finish();
        } else if (id == R.id.play_status_iv) {
            if (isPlaying) {
                pause();
                // After a manual pause the timeline scrolls to the current time and the
                // picture-in-picture at that time, if only one, becomes editable.
                updateStatus(currentPlayTime, true, true, true);
            } else {
                play();
            }
        } else if (id == R.id.bottom_left_iv) {
            // With one clip there is nothing to step to; otherwise the index is clamped, so the
            // first and last clips step to themselves.
            if (videoList.size() == 1) return;
            int index = getCurrentVideoIndex();
            index--;
            if (index < 0) index = 0;
            seekTo(index, 0);
        } else if (id == R.id.bottom_right_iv) {
            if (videoList.size() == 1) return;
            int index = getCurrentVideoIndex();
            index++;
            if (index > videoList.size() - 1) index = videoList.size() - 1;
            seekTo(index, 0);
        } else if (id == R.id.bottom_center_iv) {
            Intent i = new Intent(this, VideoSelectorActivity.class);
            i.putExtra("ADD_MEDIA", true);
            i.putExtra("SHOW_CONTENT", 102);
            startActivityForResult(i, GET_PIP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case GET_PIP:
                Bundle bundle = data.getBundleExtra("extra");
                ArrayList<MediaTransmitBean> list = bundle.getParcelableArrayList("MEDIA_LIST");
                // Only the first picked item is used; a video also needs a thumbnail path, an
                // image does not.
                if (list.size() == 0) return;
                MediaTransmitBean bean = list.get(0);
                String mediaPath = bean.getMediaPath();
                String thumbPath = bean.getThumbPath();
                boolean isImage = bean.isImage();
                long duration = bean.getDuration();
                if (TextUtils.isEmpty(mediaPath) || (TextUtils.isEmpty(thumbPath) && !isImage)) {
                    return;
                }
                LogUtil.e("MediaPath: " + mediaPath + ", image: " + isImage + ", width: " + bean.getWidth() + ", height: " + bean.getHeight() + ", duration: " + bean.getDuration());
                setPip(mediaPath, thumbPath, isImage, duration);
                break;
        }
    }

    /**
     * Pauses and commits any section edit, then seeks just past the start of clip index. With a
     * start of 4000 and ahead 0 the time is 4050; a start of 0 with ahead 100 gives -50, clamped
     * to 0.
     */
    private void seekTo(int index, int ahead) { // ahead任务提前执行的毫秒
        if (isPlaying) pause();
        if (sectionView.isSeeking()) sectionView.calculateRange();
        int demuxer = videoList.get(index).getDemuxer();
        long startTick = VideoEditCore.getStartTick(demuxer);

        // The extra CALLBACK_PERIOD places the time after the clip's start, so
        // getCurrentVideoIndex reports that clip and not the one before it.
        currentPlayTime = startTick + CALLBACK_PERIOD - ahead;
        currentPlayTime = currentPlayTime >= 0 ? currentPlayTime : 0;
        HogeVideoUtil.asyncSeek(composer, currentPlayTime, false, mThreadPool);
        updateStatus(currentPlayTime, true, true, true);
    }

    /**
     * Returns the clip whose range holds currentPlayTime, where a time equal to a clip's start
     * still counts as the earlier clip. With starts 0, 4000, 9000: 4000 gives 0, 5000 gives 1, and
     * 10000 reaches the last clip, giving 2.
     */
    private int getCurrentVideoIndex() {
        int videoSize = videoList.size();
        long nextStartTick;
        int prePosition = 0;
        for (int i = 0; i < videoSize; i++) {
            if (i == videoSize - 1) {
                prePosition = i;
                break;
            }
            nextStartTick = VideoEditCore.getStartTick(videoList.get(i + 1).getDemuxer());
            if (currentPlayTime > nextStartTick) {
                continue;
            }
            prePosition = i;
            break;
        }
        return prePosition;
    }

    /**
     * 更新播放时间显示，以及当前时间点画中画的显示与选中状态
     */
    private void updateStatus(long tick, boolean scroll, boolean updatePip, boolean scrollPip) {
        // scroll moves the timeline, updatePip recomputes which items are visible at tick, and
        // scrollPip allows the single visible item to be selected for editing.
        if (scroll) sectionView.scrollAuto(tick);

        String current = HogeVideoUtil.getPlayTime((int) tick, "mm:ss.S");
        String end = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
        totalTimeTv.setText(current + "/" + end);

        if (playState==PAUSED) playStatusIv.getDrawable().setLevel(1);

        if (!updatePip) return;
        if (pipView == null) return; // pipView在post中创建，此时可能还未初始化完成
        List<PipObject> pipList = pipView.getPipObjectList();
        PipObject curr = null;
        int count = 0;
        // Every item covering tick is shown and taken out of the composer, so the view draws it
        // and it can be edited; all others are hidden, and all are deselected.
        for (int i = 0; i < pipList.size(); i++) {
            PipObject pipObject = pipList.get(i);
            float st = pipObject.getStartTime();
            float et = pipObject.getEndTime();
            if (st <= tick && et >= tick) {
                count++;
                pipObject.setShow(true);
                curr = pipObject;
                if (pipObject.isOverlay()) {
                    HogeVideoUtil.asyncRemoveOverlay(composer, pipObject.getItemId(), mThreadPool);
                    pipObject.setOverlay(false);
                }
            } else {
                pipObject.setShow(false);
            }
            pipObject.setSelected(false);
        }

        // curr is set whenever count is 1. Selection and a section edit start only when paused and
        // exactly one item covers the time, so overlapping items are left unselected.
        if (playState == PAUSED && count == 1 && scrollPip) {
            curr.setSelected(true);
            long s = Math.min(wholeDuration, 1000);
            long e = Math.min(wholeDuration, curr.isImage() ? 4000 : curr.getDuration());
            long total = Math.min(wholeDuration, curr.isImage() ? wholeDuration : curr.getDuration());
            sectionView.setBodyWidth(s, e, total);
            sectionView.startSeek(curr.getSectionId());
        }

        pipView.invalidate();
        LogUtil.e("updateCaptionsState");
    }

    private void pause() {
        // isPlaying is cleared at once, before the composer reports PAUSED through onStatus.
        isPlaying = false;
        VideoEditCore.pause(composer);
        sectionView.stopPreview();
        LogUtil.e("VideoEditCore.pause");
        playStatusIv.getDrawable().setLevel(1);
    }

    private void play() {
        // Commits an open section edit so the items pushed below carry the latest times.
        if (sectionView != null && sectionView.isSeeking()) sectionView.calculateRange();

        isPlaying = true;
        playStatusIv.getDrawable().setLevel(2);
        if (pipView == null) return; // pipView在post中创建，此时可能还未初始化完成
        List<PipObject> pipList = pipView.getPipObjectList();
        for (PipObject pipObject : pipList) {
            if (!pipObject.isOverlay()) {
                int itemId = pipObject.getItemId();
                // An id of 0 means no composer item exists yet, as for restored beans saved with
                // id 0, so one is created from the media path.
                if (itemId == 0) {
                    if (pipObject.isImage()) {
                        itemId = VideoEditCore.createPipByImage(pipObject.getMediaPath());
                    } else {
                        itemId = VideoEditCore.createPipByVideo(pipObject.getMediaPath(), 0, 1, 1, false, false, false);
                    }
                    pipObject.setItemId(itemId);
                }
                // Each pending item gets its timing, position and picture-in-picture level, then
                // is added as an overlay and marked so it is not added twice.
                VideoEditCore.setStartTick(itemId, (long) pipObject.getStartTime());
                VideoEditCore.setDuration(itemId, (long) (pipObject.getEndTime() - pipObject.getStartTime()));
                VideoEditCore.setPosition(itemId, 0, pipObject.getRealScale(), 0.0f, pipObject.getTranslateX(), pipObject.getTranslateY());
                VideoEditCore.setLevel(itemId, OverlayEnum.Pip.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
                pipObject.setOverlay(true);
            }
        }
        // The composer now draws the pictures-in-picture, so the editable views are hidden while
        // playing.
        pipView.hideAllPipObject();
        VideoEditCore.play(composer);
        LogUtil.e("VideoEditCore.play");
        sectionView.startPreview();
    }


    @Override
    public void left2Right() {

    }

    /**
     * Asks for confirmation, then finishes without setting a result, discarding this session's
     * picture-in-picture changes.
     */
    private void back() {
        DialogUtil.showCustomDialog(mContext,
                "退出确认", "确定放弃此次编辑的画中画？", "确定", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        finish();
                    }
                }, true, "取消", null, 0
        );
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // The loading view stays up until startPreview's UI step hides it.
        loadingShow();
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                startPreview();
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder first makes a queued startPreview that has not yet reached composer
        // creation return without building one.
        mSurfaceHolder = null;
        // Destroying the composer goes through the executor, so it runs after any seek or preview
        // start already queued.
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                stopPreview();
            }
        });
    }

    /**
     * Stores the state and tick, then does UI work only through runOnUiThread, so it can run off
     * the UI thread.
     */
    public void onStatus(int status, long tick) {
        playState = status;
        currentPlayTime = tick;
        LogUtil.e("status: " + playState);
        LogUtil.e("tick: " + currentPlayTime);

        if (playState == PLAYING) {
            isPlaying = true;
            updatePlayProgress();
        } else if (playState == PAUSED) {
            isPlaying = false;
            // In the paused state the previous and next clip buttons are refreshed for the current
            // time.
            updateLeftRightStatus();
        } else if (playState == END) {
            // Playback has stopped, and the time starts again at 0 as the timeline shows.
            isPlaying = false;
            currentPlayTime = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playStatusIv.getDrawable().setLevel(1);
                    sectionView.scrollAuto(0);
                    String current = HogeVideoUtil.getPlayTime(0, "mm:ss.S");
                    String end = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(current + "/" + end);
                }
            });
        }
    }

    /**
     * The runnable reads currentPlayTime when it runs, so it shows the latest tick even if newer
     * statuses arrived before it.
     */
    private void updatePlayProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sectionView.scrollAuto(currentPlayTime);

                String current = HogeVideoUtil.getPlayTime((int) currentPlayTime, "mm:ss.S");
                String end = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                totalTimeTv.setText(current + "/" + end);
                if (playState == PLAYING) {
                    playStatusIv.getDrawable().setLevel(2);
                }
            }
        });
    }

    private void updateLeftRightStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long lastStartTick = 0;
                int videoSize = videoList.size();
                // With one clip lastStartTick stays 0 and both buttons below take level 2.
                if (videoSize > 1) {
                    lastStartTick = VideoEditCore.getStartTick(videoList.get(videoSize - 1).getDemuxer());
                }

                // The next button takes level 1 only when there are several clips and the time is
                // more than CALLBACK_PERIOD from the last clip's start; with that start at 9000, a
                // time of 9030 gives level 2.
                if (videoSize != 1 && Math.abs(currentPlayTime - lastStartTick) > CALLBACK_PERIOD) {
                    bottomRightIv.getDrawable().setLevel(1);
                } else {
                    bottomRightIv.getDrawable().setLevel(2);
                }

                // The previous button takes level 1 only when there are several clips and the time
                // is past the first CALLBACK_PERIOD.
                if (videoSize != 1 && currentPlayTime > CALLBACK_PERIOD) {
                    bottomLeftIv.getDrawable().setLevel(1);
                } else {
                    bottomLeftIv.getDrawable().setLevel(2);
                }
            }
        });

    }

    private void restoreVideoState() {
        // One transition slot sits between each pair of adjacent clips, so n clips give n-1 slots.
        // A transfer id of 0 leaves the slot alone; a transfer index of 0 clears it; any other
        // index sets the mode from the table first.
        for (int i = 0, slotCount = videoList.size() - 1; i < slotCount; i++) {
            SimpleEditBean bean = videoList.get(i);
            if (bean.getTransferId() == 0) continue;
            if (bean.getTransferIndex() != 0) {
                VideoEditCore.setTransitionMode(bean.getTransferId(), DataFactory.IMG_TRANSFER_MODULE[bean.getTransferIndex()]);
                VideoEditCore.setTransition(composer, i, bean.getTransferId());
            } else {
                VideoEditCore.setTransition(composer, i, 0);
            }
        }

        // Captions, dubs and stickers from the entry bundle are re-added to each new composer;
        // dubs are added without a level.
        if (captionList != null && captionList.size() > 0) {
            for (CaptionTransBean bean : captionList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Caption.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }

        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (DubBean bean : dubBeanList) {
                int itemId = bean.getItemId();
                VideoEditCore.addOverlay(composer, itemId);
            }
        }

        // A later composer takes this session's pictures-in-picture from the view, those that the
        // composer drew before; the first takes the entry list.
        if (!initial) {
            for (PipObject pipObject : pipView.getPipObjectList()) {
                if (pipObject.isOverlay()) {
                    VideoEditCore.setLevel(pipObject.getItemId(), OverlayEnum.Pip.getLevel());
                    VideoEditCore.addOverlay(composer, pipObject.getItemId());
                }
            }
        } else if (pipBeanList != null && pipBeanList.size() > 0) {
            for (PipBean bean : pipBeanList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Pip.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }

        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            for (StickerBean bean : stickerBeanList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Sticker.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }
    }

    private void startPreview() {
        LogUtil.e("m_composer: " + composer);
        // Each clip gets a demuxer once and keeps it on its bean, so later surfaces reuse it.
        // Trims are passed as fractions of the source length, e.g. 2000 to 8000 of 10000 ms gives
        // 0.2 and 0.8.
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getDemuxer() == 0) {
                int demuxer = VideoEditCore.createDemuxer(videoList.get(i).getVideoPath(), (double) videoList.get(i).getStartTick() / videoList.get(i).getVideoDuration(),
                        (double) videoList.get(i).getEndTick() / videoList.get(i).getVideoDuration(), 1.0, false, false, false);
                videoList.get(i).setDemuxer(demuxer);
                if (demuxer == 0) {
                    Log.e(TAG, "VideoEditCore.createDemuxer fail");
                } else {
                    Log.e(TAG, "VideoEditCore.createDemuxer success");
                }
                VideoEditCore.setVideoBkgEffect(demuxer, 2);
            }
        }
        // A new composer is built for each new surface. stopPreview destroys it when the surface
        // goes away. A surface gone before this ran leaves the preview to its next creation.
        if (mSurfaceHolder == null) return;
        composer = VideoEditCore.createComposer(WIDTH, HEIGHT, 333333, this, CALLBACK_PERIOD, mSurfaceHolder.getSurface(), null);
        if (composer == 0) {
            Log.e(TAG, "run: VideoEditCore.createComposer fail");
        } else {
            Log.e(TAG, "run: VideoEditCore.createComposer success");
        }
        // Only clips with a working demuxer join the composer, so the timeline length may leave
        // out failed clips.
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getDemuxer() != 0) {
                VideoEditCore.addItem(composer, videoList.get(i).getDemuxer());
            }
        }

        restoreVideoState();

        // wholeDuration is read only after all clips and transitions are in, so it is the composed
        // length.
        wholeDuration = VideoEditCore.getComposerDuration(composer);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first run builds the timeline and restores sections; later runs only return
                // the new composer to the time saved in onPause.
                if (initial) {
                    sectionView.init(wholeDuration, videoList);
                    // 根据已有画中画恢复区段信息，并设置pipIndex
                    if (pipBeanList != null && pipBeanList.size() > 0) {
                        // dp2px(40) per whole 2000 ms of timeline, rounded down; 9000 ms gives 4
                        // steps.
                        int trackWidth = SizeUtils.dp2px(40) * ((int) (wholeDuration / 2000));
                        for (PipBean bean : pipBeanList) {
                            int sectionId = bean.getSectionId();
                            long st = bean.getStartTime();
                            long et = bean.getEndTime();
                            int pw = Variable.WIDTH / 2;//单侧总宽
                            // The track starts after half a screen width. For example, with a
                            // screen width of 1080 and trackWidth 480, st=3000, et=6000 and a 9000
                            // ms timeline give left 540+160=700 and width 160.
                            int sLeft = pw + (int) (st * trackWidth / wholeDuration);
                            int sWidth = (int) ((et - st) * trackWidth / wholeDuration);
                            sectionView.restoreInfo(sectionId, sLeft, sWidth, st, et);
                        }
                        // New ids continue after the last saved entry's section id, so they do not
                        // clash when entries are in increasing order.
                        pipIndex = pipBeanList.get(pipBeanList.size() - 1).getSectionId() + 1;
                    }
                    String current = HogeVideoUtil.getPlayTime((int) currentPlayTime, "mm:ss.S");
                    String end = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(current + "/" + end);
                    initial = false;
                } else {
                    HogeVideoUtil.asyncSeek(composer, exitPlayTime, false, mThreadPool);
                }
                // Runs on the UI thread here, so the loading view goes away once the timeline or
                // the seek is set up.
                loadingHide();
            }
        });
    }

    private void stopPreview() {
        // Resetting composer to 0 makes a second call a no-op and marks that no composer exists
        // until the next startPreview.
        if (composer != 0) {
            VideoEditCore.destroyComposer(composer);
            composer = 0;
        }
    }

}
