/*
 * Runs the screen where image stickers are placed on a preview of a multi-clip video and each one
 * is given a time range. The launching intent's "extra" bundle supplies the clips and the earlier
 * captions, dubs, picture-in-picture items, stickers, watermark and frame. When the surface
 * appears, a native composer is built on one background thread and the earlier overlays are added
 * back to it. While paused, stickers are edited as StickerObjects on a StickerView. play() hands
 * them to the composer as overlays, and updateStatus takes back the ones shown at the paused time.
 * Confirming returns every sticker as a StickerBean under "STICKER_LIST".
 */
package com.zenbefen.android.factory.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.adapter.VideoEditStickerAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.CaptionTransBean;
import com.zenbefen.android.factory.bean.DubBean;
import com.zenbefen.android.factory.bean.FrameBean;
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
import com.zenbefen.android.factory.view.sticker.StickerObject;
import com.zenbefen.android.factory.view.sticker.StickerUtils;
import com.zenbefen.android.factory.view.sticker.StickerView;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registers as the surface callback so that the composer is created and destroyed with the
 * surface, and routes every button through the one onClick.
 */
public class VideoStickerActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "appplant";
    /**
     * PAUSED, PLAYING and END are compared with the status that onStatus receives; playState
     * starts at 0, so it reads as PAUSED before the first status.
     */
    private static final int PAUSED = 0;
    private static final int PLAYING = 1;
    private static final int END = 2;
    /**
     * Passed to createComposer as the callback period in ms, and also used as a time slack: seekTo
     * lands 50 ms past a clip start, the arrow buttons allow 50 ms, and a sticker preview stops
     * within 100 ms of its end.
     */
    private static final int CALLBACK_PERIOD = 50;
    private static final int FRAME_RATE = 30;
    private static final int WIDTH = Variable.WIDTH;
    /**
     * The operate area is kept at 16:9 using integer division; for example, a width of 1080 gives
     * 1080 * 9 / 16 = 607.
     */
    private static final int HEIGHT = Variable.WIDTH * 9 / 16;

    // 视频编辑工具类相关
    private int composer;
    /**
     * Set by surfaceCreated and surfaceChanged and cleared by surfaceDestroyed; startPreview
     * checks it before building a composer.
     */
    private SurfaceHolder mSurfaceHolder;
    // 传递过来的数据
    private ArrayList<SimpleEditBean> videoList;
    private ArrayList<CaptionTransBean> captionList;
    private WaterMarkBean waterMarkBean;
    private ArrayList<DubBean> dubBeanList;
    private ArrayList<PipBean> pipBeanList;
    /**
     * On entry it holds the stickers of an earlier session, whose nonzero item ids are already
     * native stickers; the confirm button replaces it with the list that is returned.
     */
    private ArrayList<StickerBean> stickerBeanList;
    private FrameBean frameBean;

    /**
     * Set directly by play() and pause() and again by onStatus, so a button reacts at once without
     * waiting for the composer to report.
     */
    private boolean isPlaying = false;
    /**
     * Timeline position in ms, written by onStatus (off the UI thread) and by seekTo.
     */
    private long currentPlayTime = 0;
    /**
     * Composer duration in ms, read after the items are added; it is 0 until the first
     * startPreview finishes.
     */
    private long wholeDuration;

    /**
     * A single thread, so native work runs in the order it is submitted: startPreview before any
     * seek queued after it, and stopPreview after a pending startPreview.
     */
    private ExecutorService mThreadPool;

    // UI
    private RelativeLayout operateLayout;
    private SurfaceView surfaceView;
    private View loadingView;
    private RelativeLayout overlayLayout;
    private RelativeLayout watermarkLayout;
    private ImageView frameIv;
    private ImageView topLeftIv;
    private ImageView topRightIv;
    private TextView topCenterTv;
    private ImageView playStatusIv;
    private ImageView bottomLeftIv;
    private ImageView bottomRightIv;
    private ImageView bottomCenterIv;
    private SectionSeekLayout sectionView;
    private TextView totalTimeTv;

    // 贴纸
    private View stickerBottom;
    private View stickerBottomShow;

    /**
     * 贴纸相关
     */
    private RecyclerView stickerShowRv;
    private StickerView stickerView;
    private ImageView stickerConfirmIv;
    private VideoEditStickerAdapter stickerAdapter;
    // 贴纸索引，以控制SectionSeekView
    private int stickerIndex;
    // 播放状态
    private int playState;
    /**
     * True while one sticker's range is being previewed from the picker; updatePlayProgress ends
     * the preview near endPlayTime and seeks back to startPlayTime.
     */
    private boolean mPreviewing = false;
    /**
     * startPlayTime and endPlayTime hold the range of the sticker last added by setSticker, which
     * the preview plays.
     */
    private long startPlayTime;
    private long endPlayTime;
    // 是否是初始进入状态
    private boolean initial = true;
    // 编辑页面退出以后，记录之前所处的时刻
    private long exitPlayTime;
    // 是否第一次显示贴纸
    private boolean firstShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoedit_sticker_layout);

        // Without the bundle the activity finishes before any view, listener or executor is set
        // up, which is why onDestroy checks the executor for null.
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (null == bundle) {
            finish();
            return;
        }
        videoList = bundle.getParcelableArrayList("VIDEO_LIST");
        captionList = bundle.getParcelableArrayList("CAPTION_LIST");
        waterMarkBean = (WaterMarkBean) bundle.getSerializable("WATERMARK");
        dubBeanList = bundle.getParcelableArrayList("DUB_LIST");
        pipBeanList = bundle.getParcelableArrayList("PIP_LIST");
        stickerBeanList = bundle.getParcelableArrayList("STICKER_LIST");
        frameBean = bundle.getParcelable("FRAME");

        // Created before initView and setListener so that any surface callback can submit work to
        // it.
        mThreadPool = Executors.newSingleThreadExecutor();

        keepScreenOn();

        // Listeners attach to the views that initView finds, so initView must run first.
        initView();
        setListener();
        restoreFrame();
    }

    // 保持屏幕常亮
    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initView() {

        operateLayout = (RelativeLayout) findViewById(R.id.operate_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        // 操作区域的长宽
        ViewGroup.LayoutParams layoutParams = operateLayout.getLayoutParams();
        layoutParams.width = WIDTH;
        layoutParams.height = HEIGHT;
        operateLayout.setLayoutParams(layoutParams);

        loadingView = findViewById(R.id.loading_layout);

        overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
        // Posted so that it runs after layout, when the overlay layout has a measured size; until
        // then stickerView is null, which updateStatus and play check for.
        overlayLayout.post(new Runnable() {
            @Override
            public void run() {
                initStickerView();
            }
        });
        frameIv = (ImageView) findViewById(R.id.frame_iv);

        watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_layout);
        // Also posted, because the watermark view needs the measured size of its parent.
        watermarkLayout.post(new Runnable() {
            @Override
            public void run() {
                restoreWatermark();
            }
        });

        topLeftIv = (ImageView) findViewById(R.id.top_left_iv);
        topRightIv = (ImageView) findViewById(R.id.top_right_iv);
        topCenterTv = (TextView) findViewById(R.id.top_center_tv);

        playStatusIv = (ImageView) findViewById(R.id.play_status_iv);
        // Level 1 is the paused look of the play icon and level 2 the playing look, as pause() and
        // play() set them.
        playStatusIv.getDrawable().setLevel(1);
        sectionView = (SectionSeekLayout) findViewById(R.id.session_layout);
        totalTimeTv = (TextView) findViewById(R.id.total_time_tv);

        bottomLeftIv = (ImageView) findViewById(R.id.bottom_left_iv);
        bottomRightIv = (ImageView) findViewById(R.id.bottom_right_iv);
        bottomCenterIv = (ImageView) findViewById(R.id.bottom_center_iv);

        stickerBottom = findViewById(R.id.sticker_bottom);
        stickerBottomShow = findViewById(R.id.sticker_bottom_show);
        stickerShowRv = (RecyclerView) findViewById(R.id.sticker_show_rv);
        stickerShowRv.setLayoutManager(getLayoutManager());
        stickerAdapter = new VideoEditStickerAdapter(mContext);
        // The picker lists the files of the "Stickers" edit resource folder; the paths it returns
        // end in "s.png", which the code swaps for ".png" to get the full image.
        stickerAdapter.initStickers(HogeVideoUtil.getEditResFolder("Stickers"));
        stickerShowRv.setAdapter(stickerAdapter);

        stickerConfirmIv = (ImageView) findViewById(R.id.sticker_confirm_iv);
    }

    /**
     * Builds the sticker layer at the size of the overlay, attaches its listener and rebuilds the
     * stickers of an earlier session with their stored place, rotation, scale and time range.
     */
    private void initStickerView() {
        final int width = overlayLayout.getMeasuredWidth();
        final int height = overlayLayout.getMeasuredHeight();
        stickerView = new StickerView(this, width, height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        stickerView.setLayoutParams(layoutParams);
        overlayLayout.addView(stickerView);
        stickerView.setMultiAdd(true);
        stickerView.setOnStickerListener(new StickerView.OnStickerListener() {
            @Override
            public void onSelect(StickerObject sticker) {
                stickerView.invalidate();

                // The section body is bounded by min(duration, 1000) and min(duration, 2000); for
                // example, a 1500 ms video gives 1000 and 1500, and a 10000 ms video gives 1000
                // and 2000.
                sectionView.setBodyWidth(Math.min(wholeDuration, 1000), Math.min(wholeDuration, 2000), wholeDuration);
                sectionView.startSeek(sticker.getSectionId());
            }

            @Override
            public void onDelete(StickerObject sticker) {
                // A sticker that the composer still draws is removed from it first; the section
                // goes next, and the layer is refreshed at the current time without reselecting.
                int itemId = sticker.getItemId();
                if (sticker.isOverlay()) {
                    HogeVideoUtil.asyncRemoveOverlay(composer, itemId, mThreadPool);
                }
                sectionView.delete(sticker.getSectionId());
                updateStatus(currentPlayTime, false, true, true);
                if (stickerBottomShow.getVisibility() == View.VISIBLE) {
                    stickerAdapter.resetIndex();
                }
            }

            @Override
            public void onScale(StickerObject sticker, float scale) {
            }

            @Override
            public void onConfirm(StickerObject sticker) {
                // A pending range edit is committed through calculateRange, which reports back
                // through onRangeChanged.
                if (sectionView.isSeeking()) {
                    sectionView.calculateRange();
                }
            }

            @Override
            public void onClick(StickerObject sticker) {
            }
        });
        // Restored objects go straight into the view's list; an object counts as an overlay when
        // its bean has a nonzero item id, because restoreVideoState adds those ids to the
        // composer.
        if (null != stickerBeanList && stickerBeanList.size() > 0) {
            List<StickerObject> list = stickerView.getStickerObjectList();
            for (StickerBean stickerBean : stickerBeanList) {
                StickerObject stickerObject = stickerView.getStickerObject(stickerBean.getPath(),
                        width, height, StickerUtils.CENTER, 0, 0);
                stickerObject.setSectionId(stickerBean.getSectionId());
                stickerObject.setItemId(stickerBean.getItemId());
                stickerObject.setOverlay(stickerBean.getItemId() != 0);
                stickerObject.setTime(stickerBean.getStartTime(), stickerBean.getEndTime());
                stickerObject.setPointXY(stickerBean.getPointX(), stickerBean.getPointY());
                stickerObject.setRotation(stickerBean.getRotation());
                stickerObject.setScale(stickerBean.getScale());
                list.add(stickerObject);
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
        stickerConfirmIv.setOnClickListener(this);

        // With flag true, the added sticker's range is previewed from startPlayTime; with flag
        // false, the preview stops and the view returns to startPlayTime with stickers refreshed
        // and one selected.
        stickerAdapter.setOnClickStickerListener(new VideoEditStickerAdapter.OnClickStickerListener() {
            @Override
            public void onClickStickerState(int index, boolean flag) {
                LogUtil.e("onClickStickerState");
                if (flag) {
                    mPreviewing = true;
                    HogeVideoUtil.asyncSeek(composer, startPlayTime, false, mThreadPool);
                    // Stickers are not refreshed here because play() hides them and hands them to
                    // the composer.
                    updateStatus(startPlayTime, true, false, false);
                    play();
                } else {
                    pause();
                    mPreviewing = false;
                    HogeVideoUtil.asyncSeek(composer, startPlayTime, false, mThreadPool);
                    updateStatus(startPlayTime, true, true, true);
                }

            }

            @Override
            public void onClickSticker(int index) {
                LogUtil.e("onClickSticker");
                // Any preview is stopped before the sticker changes.
                if (playState == PLAYING) {
                    pause();
                    mPreviewing = false;
                    HogeVideoUtil.asyncSeek(composer, startPlayTime, false, mThreadPool);
                    updateStatus(startPlayTime, true, true, true);
                }
                // setSticker adds a new object and a new section; updateSticker swaps the image of
                // the selected or shown one.
                if (firstShow) {
                    firstShow = false;
                    setSticker(index);
                } else {
                    updateSticker(index);
                }

            }
        });

        sectionView.setOnSectionSeekListener(new SectionSeekLayout.OnSectionSeekListener() {
            @Override
            public void onSeekBodyChange(long seekTime) {
                LogUtil.e("onSeekBodyChange");
                // The section layout moves itself while its body is dragged, so only the label and
                // the stickers are updated, without scrolling or selection.
                HogeVideoUtil.asyncSeek(composer, seekTime, true, mThreadPool);
                updateStatus(seekTime, false, true, false);
            }

            @Override
            public void onSeekFrontChange(long seekTime) {
                LogUtil.e("onSeekFrontChange");
                HogeVideoUtil.asyncSeek(composer, seekTime, true, mThreadPool);
                // Dragging a front or rear edge only seeks and updates the time label.
                updateStatus(seekTime, false, false, false);
            }

            @Override
            public void onSeekRearChange(long seekTime) {
                LogUtil.e("onSeekRearChange");
                HogeVideoUtil.asyncSeek(composer, seekTime, true, mThreadPool);
                updateStatus(seekTime, false, false, false);
            }

            @Override
            public void onRangeChanged(int id, long startTime, long endTime) {
                // The range is clamped to the video; for example, -20 becomes 0 and 12000 in a
                // 10000 ms video becomes 10000.
                if (startTime < 0) {
                    startTime = 0;
                }
                if (endTime > wholeDuration) {
                    endTime = wholeDuration;
                }

                // The range goes to the selected sticker; with none selected the change is
                // dropped. The sticker is then deselected.
                StickerObject sticker = stickerView.getSelected();
                if (null == sticker) {
                    return;
                }
                LogUtil.d("startTime: " + startTime + ", endTime: " + endTime);
                sticker.setTime(startTime, endTime);

                sticker.setSelected(false);
                stickerView.invalidate();
            }

            @Override
            public void onPausePreview() {
                // Pauses only when playing, so the composer is not paused twice.
                if (isPlaying) {
                    LogUtil.e("onPausePreview");
                    pause();
                }
            }

            @Override
            public void removeSticker(int id) {

            }

            @Override
            public void onSeekTo(long time, boolean showSticker) {
                // With showSticker true, the stickers are refreshed and the section is left as it
                // is; otherwise the section scrolls to the time. Either way a single shown sticker
                // may be selected.
                HogeVideoUtil.asyncSeek(composer, time, false, mThreadPool);
                updateStatus(time, !showSticker, showSticker, true);
                LogUtil.e("onSeekTo");
            }

            @Override
            public void onStartSeek() {
                // Commits any range being edited before a new seek starts.
                if (sectionView.isSeeking()) {
                    sectionView.calculateRange();
                }
                LogUtil.e("onStartSeek");
            }
        });
    }

    /**
     * Shows the frame image over the preview; nothing is shown when there is no frame or its path
     * is empty.
     */
    private void restoreFrame() {
        if (null == frameBean) {
            return;
        }
        String imagePath = frameBean.getPath();
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // Every "s.png" in the path is replaced; for example, "frame_1s.png" becomes
        // "frame_1_16x9.png".
        String altImagePath = imagePath.replace("s.png", "_16x9.png");
        ImageLoaderUtil.loadingImg(mContext, new File(altImagePath), frameIv, R.color.transparent);
        ResourceUtils.setVisibility(frameIv, View.VISIBLE);
    }

    /**
     * Rebuilds the watermark as a view that cannot be edited, with the saved size and offset; when
     * the image cannot be set, the view is removed again and no watermark shows.
     */
    private void restoreWatermark() {
        if (null == waterMarkBean) {
            return;
        }
        String imagePath = waterMarkBean.getImagePath();
        watermarkLayout.removeAllViews();
        SimpleImageControlView view = new SimpleImageControlView(mContext);
        view.setEnableEdit(false);
        view.setParentParam(watermarkLayout.getMeasuredWidth(), watermarkLayout.getMeasuredHeight());
        watermarkLayout.addView(view);
        if (view.setImagePath(imagePath)) {
            view.restoreStatus(waterMarkBean.getWidth(), waterMarkBean.getHeight(), waterMarkBean.getTranslationX(), waterMarkBean.getTranslationY());
            view.confirm();
        } else {
            watermarkLayout.removeView(view);
        }
    }

    /**
     * Pauses, fixes the new range and creates the native sticker from the full-size image. The new
     * object has its item id and range set but is not marked as an overlay, so play() adds it to
     * the composer.
     */
    private void setSticker(int index) {
        if (isPlaying) {
            pause();
        }

        // A new sticker starts at the current time and lasts up to 2000 ms, ending no later than
        // the video. For example, 3000 in a 10000 ms video gives 3000 to 5000, and 9000 gives 9000
        // to 10000.
        startPlayTime = currentPlayTime;
        endPlayTime = Math.min(wholeDuration, startPlayTime + 2000);
        LogUtil.d("startPlayTime: " + startPlayTime);
        LogUtil.d("endPlayTime: " + endPlayTime);
        String sIconPath = stickerAdapter.getStickerList().get(index);
        int itemId = VideoEditCore.createSticker(sIconPath.replace("s.png", ".png"), 0, 1.0);

        StickerObject stickerObject = stickerView.getStickerObject(sIconPath, StickerUtils.CENTER, 0, 0);

        stickerObject.setSectionId(stickerIndex);
        stickerObject.setItemId(itemId);
        stickerObject.setTime(startPlayTime, endPlayTime);

        sectionView.setBodyWidth(Math.min(wholeDuration, 1000), Math.min(wholeDuration, 2000), wholeDuration);
        // Post-increment: the range editor opens on the current id, and the next sticker gets the
        // next id.
        sectionView.startSeek(stickerIndex++);
        stickerView.addItem(stickerObject);

    }

    /**
     * Replaces the image of the selected sticker, or of the shown one when none is selected, and
     * does nothing when there is neither. Place, range and section stay unchanged.
     */
    private void updateSticker(int index) {
        StickerObject showing = stickerView.getShowing();
        StickerObject selected = stickerView.getSelected();
        if (null != selected) {
            showing = selected;
        }
        if (null == showing) {
            return;
        }
        if (isPlaying) {
            pause();
        }
        String sIconPath = stickerAdapter.getStickerList().get(index);
        final int itemId = showing.getItemId();
        // The overlay flag is cleared so that the next play() adds the new item id to the
        // composer.
        if (showing.isOverlay()) {
            HogeVideoUtil.asyncRemoveOverlay(composer, itemId, mThreadPool);
            showing.setOverlay(false);
        }
        // The old native sticker is destroyed on the executor, so the destroy runs after the tasks
        // already queued there.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                VideoEditCore.destroySticker(itemId);
            }
        });
        int width = overlayLayout.getMeasuredWidth();
        int height = overlayLayout.getMeasuredHeight();
        // The new native sticker is created here on the UI thread, and its id replaces the old one
        // at once.
        showing.setItemId(VideoEditCore.createSticker(sIconPath.replace("s.png", ".png"), 0, 1.0));
        showing.updateSrcBm(sIconPath, width, height);
        stickerView.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pauses and records the position; if the surface is recreated, startPreview seeks back to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isPlaying) {
            pause();
        }
        exitPlayTime = currentPlayTime;
    }

    @Override
    protected void onDestroy() {
        // Already queued tasks, such as stopPreview from surfaceDestroyed, still run; nothing new
        // is accepted. Without the extra bundle no executor was made.
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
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
        // Posted to the UI thread so that callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceUtils.setVisibility(loadingView, View.GONE);
            }
        });

    }

    private RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    /**
     * Handles back, confirm, play and pause, the previous and next clip, and opening and closing
     * the sticker picker.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_iv) {
            back();
        } else if (id == R.id.top_right_iv) {
            // A pending range edit is committed first, so the returned times match what the
            // section layout shows.
            if (null != sectionView && sectionView.isSeeking()) {
                sectionView.calculateRange();
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            List<StickerObject> list = stickerView.getStickerObjectList();
            stickerBeanList = new ArrayList<>();
            for (StickerObject stickerObject : list) {
                // Stickers that the composer does not yet hold get their timing and place pushed
                // to their native item and are marked as overlays; no addOverlay is called here.
                if (!stickerObject.isOverlay()) {
                    int itemId = stickerObject.getItemId();
                    VideoEditCore.setStartTick(itemId, (long) stickerObject.getStartTime());
                    // The duration is end minus start; for example, a 3000 to 5000 range gives
                    // 2000.
                    VideoEditCore.setDuration(itemId, (long) (stickerObject.getEndTime() - stickerObject.getStartTime()));
                    VideoEditCore.setPosition(itemId, 0, stickerObject.getRealScale(), stickerObject.getRealRotation(),
                            stickerObject.getTranslateX(), stickerObject.getTranslateY());
                    stickerObject.setOverlay(true);
                }
                // Each bean keeps both the view values (scale, rotation, point) that
                // initStickerView uses to rebuild the object and the real values given to the
                // native sticker.
                StickerBean stickerBean = new StickerBean(stickerObject.getMediaPath(), stickerObject.getSectionId(),
                        stickerObject.getItemId(), (long) stickerObject.getStartTime(), (long) stickerObject.getEndTime(),
                        stickerObject.getScale(), stickerObject.getRotation(), stickerObject.getPoint().x, stickerObject.getPoint().y,
                        stickerObject.getRealScale(), stickerObject.getRealRotation(),
                        stickerObject.getTranslateX(), stickerObject.getTranslateY());
                stickerBeanList.add(stickerBean);
            }
            bundle.putParcelableArrayList("STICKER_LIST", stickerBeanList);
            intent.putExtra("extra", bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.play_status_iv) {
            if (isPlaying) {
                pause();
                // After pausing, the layer is refreshed so that a single sticker shown at the
                // paused time becomes selected for editing.
                updateStatus(currentPlayTime, true, true, true);
            } else {
                play();
            }
        } else if (id == R.id.bottom_left_iv) {
            // With one clip the arrows do nothing; otherwise the target index is clamped to the
            // first clip.
            if (videoList.size() == 1) {
                return;
            }
            int index = getCurrentVideoIndex() - 1;
            seekTo(index < 0 ? 0 : index, 0);
        } else if (id == R.id.bottom_right_iv) {
            if (videoList.size() == 1) {
                return;
            }
            int index = getCurrentVideoIndex() + 1;
            // The index is clamped to the last clip.
            seekTo(index > videoList.size() - 1 ? videoList.size() - 1 : index, 0);
        } else if (id == R.id.bottom_center_iv) {
            // Opens the picker. firstShow is reset so that the next pick creates a new sticker,
            // and the top buttons are hidden until sticker_confirm_iv closes the picker.
            stickerAdapter.resetIndex();
            firstShow = true;
            ResourceUtils.setVisibility(stickerBottomShow, View.VISIBLE);
            ResourceUtils.setVisibility(stickerBottom, View.GONE);
            ResourceUtils.setVisibility(topLeftIv, View.GONE);
            ResourceUtils.setVisibility(topRightIv, View.GONE);
            topCenterTv.setText("选择贴纸");
        } else if (id == R.id.sticker_confirm_iv) {
            ResourceUtils.setVisibility(stickerBottom, View.VISIBLE);
            ResourceUtils.setVisibility(stickerBottomShow, View.GONE);
            ResourceUtils.setVisibility(topLeftIv, View.VISIBLE);
            ResourceUtils.setVisibility(topRightIv, View.VISIBLE);
            topCenterTv.setText("编辑贴纸");
        }
    }

    /**
     * Seeks to the start of clip index, plus CALLBACK_PERIOD, minus offset, and never below 0. For
     * example, a clip starting at 4000 with offset 0 gives 4050.
     */
    private void seekTo(int index, int offset) {
        if (isPlaying) {
            pause();
        }
        if (sectionView.isSeeking()) {
            sectionView.calculateRange();
        }
        currentPlayTime = VideoEditCore.getStartTick(videoList.get(index).getDemuxer())
                + CALLBACK_PERIOD - offset;
        currentPlayTime = currentPlayTime >= 0 ? currentPlayTime : 0;
        HogeVideoUtil.asyncSeek(composer, currentPlayTime, false, mThreadPool);
        updateStatus(currentPlayTime, true, true, true);
    }

    /**
     * Returns the first clip whose next clip starts at or after the current time, or the last
     * clip. For example, with starts 0, 4000 and 9000, a time of 4000 gives 0 and 4050 gives 1, so
     * a time that seekTo set counts as the clip it sought to.
     */
    private int getCurrentVideoIndex() {
        int result = 0;
        int size = videoList.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1 || currentPlayTime <=
                    VideoEditCore.getStartTick(videoList.get(i + 1).getDemuxer())) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Moves the section when updateSectionView is set and always redraws the time label. With
     * updateSticker set, it shows the stickers whose range covers tick, and with updateShown it
     * may also select one.
     */
    private void updateStatus(long tick, boolean updateSectionView, boolean updateSticker, boolean updateShown) {
        if (updateSectionView) {
            sectionView.scrollAuto(tick);
        }
        String currentTime = HogeVideoUtil.getPlayTime((int)tick, "mm:ss.S");
        String wholeTime = HogeVideoUtil.getPlayTime((int)wholeDuration, "mm:ss.S");
        totalTimeTv.setText(currentTime + "/" + wholeTime);
        // The icon is set to paused only here; a playing state is set by play() and
        // updatePlayProgress.
        if (playState == PAUSED) {
            playStatusIv.getDrawable().setLevel(1);
        }
        if (!updateSticker) {
            return;
        }
        if (null == stickerView) {
            return;
        }
        List<StickerObject> list = stickerView.getStickerObjectList();
        int showCount = 0;
        StickerObject showing = null;
        for (int i = 0; i < list.size(); i++) {
            StickerObject stickerObject = list.get(i);
            // Both ends are inclusive; for example, a 3000 to 5000 range shows at 3000 and at
            // 5000.
            if (stickerObject.getStartTime() <= tick && stickerObject.getEndTime() >= tick) {
                showCount++;
                stickerObject.setShow(true);
                // A shown sticker is taken back from the composer so that only the view draws it
                // and it can be edited.
                if (stickerObject.isOverlay()) {
                    HogeVideoUtil.asyncRemoveOverlay(composer, stickerObject.getItemId(), mThreadPool);
                    stickerObject.setOverlay(false);
                }
                showing = stickerObject;
            } else {
                stickerObject.setShow(false);
            }
            stickerObject.setSelected(false);
        }
        // Selection needs a paused state and exactly one shown sticker; showCount == 1 means that
        // showing was set.
        if (playState == PAUSED && showCount == 1 && updateShown) {
            showing.setSelected(true);
            sectionView.setBodyWidth(Math.min(wholeDuration, 1000), Math.min(wholeDuration, 2000), wholeDuration);
            sectionView.startSeek(showing.getSectionId());
        }
        stickerView.invalidate();
    }

    /**
     * 暂停
     */
    private void pause() {
        isPlaying = false;
        VideoEditCore.pause(composer);
        sectionView.stopPreview();
        LogUtil.e("VideoEditCore.pause");
        playStatusIv.getDrawable().setLevel(1);
    }

    /**
     * 播放
     */
    private void play() {
        if (stickerBottom.getVisibility() == View.VISIBLE) {
            if (null != sectionView && sectionView.isSeeking()) {
                sectionView.calculateRange();
            }
        }
        isPlaying = true;
        playStatusIv.getDrawable().setLevel(2);
        if (stickerView == null) {
            return;
        }
        List<StickerObject> list = stickerView.getStickerObjectList();
        for (StickerObject stickerObject : list) {
            if (stickerObject.isOverlay()) {
                continue;
            }
            int itemId = stickerObject.getItemId();
            // An item id of 0 has no native sticker yet, so one is created from the full-size
            // image.
            if (itemId == 0) {
                itemId = VideoEditCore.createSticker(stickerObject.getMediaPath().replace("s.png", ".png"), 0, 1.0);
                stickerObject.setItemId(itemId);
            }
            VideoEditCore.setStartTick(itemId, (long) stickerObject.getStartTime());
            VideoEditCore.setDuration(itemId, (long) (stickerObject.getEndTime() - stickerObject.getStartTime()));
            VideoEditCore.setPosition(itemId, 0, stickerObject.getRealScale(), stickerObject.getRealRotation(),
                    stickerObject.getTranslateX(), stickerObject.getTranslateY());
            VideoEditCore.setLevel(itemId, OverlayEnum.Sticker.getLevel());
            VideoEditCore.addOverlay(composer, itemId);
            stickerObject.setOverlay(true);
        }
        stickerView.hideAllStickerObject();
        VideoEditCore.play(composer);
        LogUtil.e("VideoEditCore.play");
        sectionView.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder sh) {
        mSurfaceHolder = sh;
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
        // The holder is cleared first so that a startPreview still queued sees null and returns;
        // stopPreview then runs after it on the same thread.
        mSurfaceHolder = null;
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                stopPreview();
            }
        });

    }

    @Override
    public void left2Right() {

    }

    /**
     * Records the reported state and time and updates isPlaying to match. All view work is posted
     * with runOnUiThread.
     */
    public void onStatus(int status, long tick) {
        playState = status;
        currentPlayTime = tick;
        LogUtil.d("status: " + status);
        LogUtil.d("tick: " + tick);
        if (playState == PLAYING) {
            isPlaying = true;
            updatePlayProgress();
        } else if (playState == PAUSED) {
            isPlaying = false;
            updateLeftRightStatus();
        } else if (playState == END) {
            // Playback has stopped, and the time starts again at 0 as the timeline shows.
            isPlaying = false;
            currentPlayTime = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPreviewing = false;
                    playStatusIv.getDrawable().setLevel(1);
                    sectionView.scrollAuto(0);
                    String currentTime = HogeVideoUtil.getPlayTime(0, "mm:ss.S");
                    String wholeTime = HogeVideoUtil.getPlayTime((int)wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(currentTime + "/" + wholeTime);
                }
            });
        }
    }

    /**
     * 更新播放进度
     */
    private void updatePlayProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sectionView.scrollAuto(currentPlayTime);
                String currentTime = HogeVideoUtil.getPlayTime((int)currentPlayTime, "mm:ss.S");
                String wholeTime = HogeVideoUtil.getPlayTime((int)wholeDuration, "mm:ss.S");
                totalTimeTv.setText(currentTime + "/" + wholeTime);
                playStatusIv.getDrawable().setLevel(2);
                ResourceUtils.setVisibility(bottomCenterIv, View.GONE);
                if (mPreviewing && Math.abs(currentPlayTime - endPlayTime) <= CALLBACK_PERIOD * 2) {
                    pause();
                    mPreviewing = false;
                    HogeVideoUtil.asyncSeek(composer, startPlayTime, false, mThreadPool);
                    updateStatus(startPlayTime, true, true, true);
                    stickerAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * 更新左右按钮状态
     */
    private void updateLeftRightStatus() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ResourceUtils.setVisibility(bottomCenterIv, View.VISIBLE);
                int size = videoList.size();
                long lastStartTick;
                if (size > 1) {
                    lastStartTick = VideoEditCore.getStartTick(videoList.get(size - 1).getDemuxer());
                } else {
                    lastStartTick = 0;
                }

                if (size != 1 && Math.abs(currentPlayTime - lastStartTick) > CALLBACK_PERIOD) {
                    bottomRightIv.getDrawable().setLevel(1);
                } else {
                    bottomRightIv.getDrawable().setLevel(2);
                }
                if (size != 1 && currentPlayTime > CALLBACK_PERIOD) {
                    bottomLeftIv.getDrawable().setLevel(1);
                } else {
                    bottomLeftIv.getDrawable().setLevel(2);
                }
            }
        });

    }

    /**
     * 恢复视频编辑状态
     */
    private void restoreVideoState() {
        int size = videoList.size();
        for (int i = 0; i < size - 1; i++) {
            SimpleEditBean video = videoList.get(i);
            if (video.getTransferId() != 0) {
                if (video.getTransferIndex() != 0) {
                    VideoEditCore.setTransitionMode(video.getTransferId(),
                            DataFactory.IMG_TRANSFER_MODULE[video.getTransferIndex()]);
                    VideoEditCore.setTransition(composer, i, video.getTransferId());
                } else {
                    VideoEditCore.setTransition(composer, i, 0);
                }
            }
        }

        if (null != captionList && captionList.size() > 0) {
            for (CaptionTransBean captionTransBean : captionList) {
                int itemId = captionTransBean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Caption.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }
        if (null != dubBeanList && dubBeanList.size() > 0) {
            for (DubBean dubBean : dubBeanList) {
                int itemId = dubBean.getItemId();
                VideoEditCore.addOverlay(composer, itemId);
            }
        }
        if (null != pipBeanList && pipBeanList.size() > 0) {
            for (PipBean pipBean : pipBeanList) {
                int itemId = pipBean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Pip.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }
        // A later composer takes this session's stickers from the view, those that the composer
        // drew before; the first takes the entry list.
        if (!initial) {
            for (StickerObject stickerObject : stickerView.getStickerObjectList()) {
                if (stickerObject.isOverlay()) {
                    VideoEditCore.setLevel(stickerObject.getItemId(), OverlayEnum.Sticker.getLevel());
                    VideoEditCore.addOverlay(composer, stickerObject.getItemId());
                }
            }
        } else if (null != stickerBeanList && stickerBeanList.size() > 0) {
            for (StickerBean stickerBean : stickerBeanList) {
                int itemId = stickerBean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Sticker.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }

    }

    /**
     * Builds any missing demuxers, then, if the surface still exists, builds the composer, adds
     * the clips and earlier edits, reads the duration and finishes the UI setup on the main
     * thread.
     */
    private void startPreview() {
        LogUtil.e("m_composer: " + composer);

        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getDemuxer() == 0) {
                // The trim range is given as fractions of the clip length; for example, 2000 to
                // 8000 of a 10000 ms clip gives 0.2 to 0.8.
                int m_demuxer = VideoEditCore.createDemuxer(videoList.get(i).getVideoPath(),
                        (double) videoList.get(i).getStartTick() / videoList.get(i).getVideoDuration(),
                        (double) videoList.get(i).getEndTick() / videoList.get(i).getVideoDuration(),
                        1.0, false, false, false);
                // A failed demuxer is stored as 0, so the next startPreview tries again, and the
                // add loop below skips it.
                videoList.get(i).setDemuxer(m_demuxer);
                if (m_demuxer == 0) {
                    Log.e(TAG, "VideoEditCore.createDemuxer fail");
                } else {
                    Log.e(TAG, "VideoEditCore.createDemuxer success");
                }
                // 设置视频背景 渲染效果
                VideoEditCore.setVideoBkgEffect(m_demuxer, 2);

            }
        }

        // A surface gone before this ran leaves the preview to its next creation.
        if (mSurfaceHolder == null) {
            return;
        }
        // 创建编辑器
        composer = VideoEditCore.createComposer(WIDTH, HEIGHT, 333333, this,
                CALLBACK_PERIOD, mSurfaceHolder.getSurface(), null);
        if (composer == 0) {
            Log.e(TAG, "run: VideoEditCore.createComposer fail");
        } else {
            Log.e(TAG, "run: VideoEditCore.createComposer success");
        }
        // 添加视频
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getDemuxer() == 0) {
                continue;
            }
            VideoEditCore.addItem(composer, videoList.get(i).getDemuxer());
        }
        restoreVideoState();
        // Read after the clips and overlays are added, so it is the length of the whole timeline.
        wholeDuration = VideoEditCore.getComposerDuration(composer);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initial) {
                    sectionView.init(wholeDuration, videoList);
                    if (null != stickerBeanList && stickerBeanList.size() > 0) {
                        // The timeline width is (duration / 2000) times 40 dp in pixels, using
                        // long division; for example, 10000 ms with 40 dp as 120 px gives 5 * 120
                        // = 600.
                        int width = (int) ((wholeDuration / 2000) + 2 - 2) * SizeUtils.dp2px(40);
                        int index = 0;
                        for (StickerBean stickerBean: stickerBeanList) {
                            int id = stickerBean.getSectionId();
                            long startTime = stickerBean.getStartTime();
                            long endTime = stickerBean.getEndTime();
                            // A section sits at half the screen width plus its start's share of
                            // the timeline width. With the numbers above, 3000 to 5000 gives WIDTH
                            // / 2 + 180 and a body of 120.
                            int leftOffset = Variable.WIDTH / 2 +
                                    (int) (startTime * width / wholeDuration);
                            int bodyWidth = (int) ((endTime - startTime) * width / wholeDuration);
                            sectionView.restoreInfo(id, leftOffset, bodyWidth, startTime, endTime);
                            index++;
                        }
                        // index equals the list size after the loop, so new sticker ids continue
                        // after the last restored section id.
                        stickerIndex = stickerBeanList.get(index - 1).getSectionId() + 1;
                    }
                    String currentTime = HogeVideoUtil.getPlayTime((int)currentPlayTime, "mm:ss.S");
                    String wholeTime = HogeVideoUtil.getPlayTime((int)wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(currentTime + "/" + wholeTime);
                    initial = false;
                } else {
                    // On a recreated surface the composer is fresh at 0, so it is sent back to
                    // where the activity left off.
                    HogeVideoUtil.asyncSeek(composer, exitPlayTime, false, mThreadPool);
                }

                loadingHide();
            }
        });

    }

    private void stopPreview() {
        // Destroying with a zero handle is skipped, and resetting to 0 stops later overlay calls
        // from using the freed handle.
        if (composer != 0) {
            long start = SystemClock.uptimeMillis();
            VideoEditCore.destroyComposer(composer);
            LogUtil.d("destroyComposer duration: " + (SystemClock.uptimeMillis() - start));
            composer = 0;
        }
    }

    private void back() {
        // Asks before leaving; confirming finishes without a result, so the edits of this session
        // are not returned.
        DialogUtil.showCustomDialog(mContext, "退出确认", "确定放弃此次编辑的贴纸？",
                "确定", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        finish();
                    }
                }, true, "取消", null, 0);
    }
}
