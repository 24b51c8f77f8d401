/*
 * Records voice-over takes against a preview of an edited video and returns them as dub beans.
 * onCreate reads clips, captions, watermark, dubs, pips, stickers and frame from the intent
 * bundle. When the surface exists, a single-thread executor builds demuxers and a native composer
 * and re-attaches overlays. The composer then reports status and tick through onStatus, which
 * drives the timeline and time label. Holding the center button starts a handler countdown, after
 * which startRecord mutes output, plays, and a second executor streams microphone PCM to a file
 * until isRecording drops. stopRecord converts the take to WAV and the handler attaches it as a
 * dub overlay; top-right returns DUB_LIST, and a confirmed back marks the dubs for destruction
 * with the composer.
 */
package com.zenbefen.android.factory.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.core.dialog.DialogUtil;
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
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.file.FileUtils;
import com.zenbefen.android.util.rom.PermissionUtil;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoDubActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "appplant";
    /**
     * Values onStatus receives from the composer as its status; playState holds the last one, and
     * updateStatus and updatePlayProgress branch on PAUSED and PLAYING.
     */
    private static final int PAUSED = 0;
    private static final int PLAYING = 1;
    private static final int END = 2;
    /**
     * MSG_INT drives the countdown in handleMessage; the three RECORD_ codes are posted by the
     * recording thread and by stopRecord so the outcome of a take is handled on the main looper.
     */
    private static final int MSG_INT = 1000;

    private static final int RECORD_FAIL = 1001;
    private static final int RECORD_SUCCESS = 1002;
    private static final int RECORD_TOO_SHORT = 1003;

    private SurfaceHolder mSurfaceHolder;
    /**
     * Passed to createComposer together with this activity, which is how onStatus comes to be
     * called with status and tick.
     */
    private static final int CALLBACK_PERIOD = 50;
    private static final int SAMPLE_RATE = 44100;
    private static final int WIDTH = Variable.WIDTH;
    /**
     * Preview box size at 16:9 for the configured width, using integer division: a WIDTH of 1080
     * gives 1080 * 9 / 16 = 607.
     */
    private static final int HEIGHT = Variable.WIDTH * 9 / 16;
    private static final int FRAME_RATE = 30;
    private SurfaceView surfaceView;
    private RelativeLayout operateLayout;
    private View loadingView;

    /**
     * 镜头数据集合
     */
    private ArrayList<SimpleEditBean> videoList;

    /**
     * 片头片尾数据集合
     */
    private ArrayList<CaptionTransBean> captionList;

    /**
     * 水印bean
     */
    private WaterMarkBean waterMarkBean;
    private RelativeLayout watermarkLayout;
    /**
     * 配音数据集合
     */
    private ArrayList<DubBean> dubBeanList;

    /**
     * 画中画数据集合
     */
    private ArrayList<PipBean> pipBeanList;

    private ArrayList<StickerBean> stickerBeanList;

    private ImageView frameIv;
    private FrameBean frameBean;

    /**
     * 播放器的状态
     * 0-pause, 1-play, 2-end
     */
    private int playState;

    /**
     * 返回
     */
    private ImageView topLeftIv;
    /**
     * 完成配音
     */
    private ImageView topRightIv;
    /**
     * 播放/暂停
     */
    private ImageView playStatusIv;

    private ImageView bottomLeftIv;
    private ImageView bottomRightIv;
    private ImageView bottomCenterIv;
    private TextView bottomTv;
    private TextView promptTv;

    private SectionSeekLayout sectionView;
    /**
     * 累积的视频总时长
     */
    private long wholeDuration;
    private TextView totalTimeTv;

    /**
     * Handle of the native composer, 0 when none exists; startPreview sets it and stopPreview
     * destroys it and resets it to 0, so calls that pass it act on whatever composer the current
     * surface has.
     */
    private int composer;
    private boolean isPlaying = false;
    /**
     * Single-thread executor that runs recordOperation, so a new take's task starts only after the
     * previous read loop has left.
     */
    private ExecutorService mExecutorService;
    /**
     * Single-thread executor for startPreview, stopPreview and the executor handed to each
     * asyncSeek call, so composer creation and teardown run one at a time in submission order.
     */
    private ExecutorService mThreadPool;
    private String mFilePath;

    /**
     * 当前播放进度
     */
    private long currentPlayTime = 0;

    /**
     * Section id of the newest take; startRecord increments it before recording, and startPreview
     * sets it from the last restored dub so new ids continue from there.
     */
    private int dubIndex;

    /**
     * Dub found under the playhead by updateStatus; releasing the center button while its drawable
     * is at level 2 deletes this dub.
     */
    private DubBean currentBean;
    /**
     * 是否是第一次启动编辑界面
     */
    private boolean initial = true;

    /**
     * Seconds shown by the countdown; reset to 2 on each long press and decremented once per
     * MSG_INT tick.
     */
    private int countdownTime = 2;
    /**
     * True between ACTION_DOWN and ACTION_UP on the center button; onLongClick starts a countdown
     * only while it is set.
     */
    private boolean isTouch;

    /**
     * Playhead tick when the current take began; it becomes the dub's start, the seek target after
     * a failed or short take, and the base of the length check in stopRecord.
     */
    private long startTime;
    /**
     * Read size for AudioRecord, also passed to pcmToWav; it is computed in recordOperation, so it
     * holds a value only once a take has started.
     */
    private int minBufferSize;
    private File mPcmFile;
    private File mWavFile;
    /**
     * Set on the main thread by startRecord and cleared by stopRecord or cancelRecord; the read
     * loop in recordOperation runs on the recording thread until it turns false.
     */
    private boolean isRecording;
    private boolean isCancel;
    private AudioRecord mAudioRecord;

    /**
     * the time we exit the current page
     */
    private long exitPlayTime;
    /**
     * whether destroy dubs when returning exit
     */
    private boolean destroyDubs;

    /**
     * Bound to the main looper, so the RECORD_ messages posted from the recording thread are
     * handled where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Each tick shows the count and then decrements it: from 2 the prompt reads 2s, 1s
                // and 0s one second apart, and on the third tick countdownTime becomes -1. The
                // prompt is then hidden, its text reset and recording starts about two seconds
                // after the long press.
                case MSG_INT:
                    // Releasing the button hides the prompt, which is what isCountdowning checks,
                    // so a pending tick ends the countdown here instead of starting a take.
                    if (!isCountdowning()) {
                        break;
                    }
                    promptTv.setText("即将开始配音\n" + (countdownTime--) + "s");
                    if (countdownTime >= 0) {
                        handler.sendEmptyMessageDelayed(MSG_INT, 1000);
                    } else {
                        ResourceUtils.setVisibility(promptTv, View.GONE);
                        ResourceUtils.setVisibility(bottomLeftIv, View.GONE);
                        ResourceUtils.setVisibility(bottomRightIv, View.GONE);
                        ResourceUtils.setVisibility(bottomTv, View.VISIBLE);
                        promptTv.setText("即将开始配音\n2s");
                        startRecord();
                    }
                    break;
                // Posted by recordOperation when the PCM file cannot be opened, while the take is
                // still shown as running.
                case RECORD_FAIL:
                    showToast("配音失败", 0);
                    isCancel = true;
                    // The take ends here as in stopRecord, with no file to keep.
                    setMute(false);
                    ResourceUtils.setVisibility(bottomLeftIv, View.VISIBLE);
                    ResourceUtils.setVisibility(bottomRightIv, View.VISIBLE);
                    ResourceUtils.setVisibility(bottomTv, View.GONE);
                    pause();
                    // Drops the timeline section made for this take and returns the playhead to
                    // where the take started.
                    sectionView.delete(dubIndex);
                    FileUtils.deleteFile(mPcmFile);
                    FileUtils.deleteFile(mWavFile);
                    HogeVideoUtil.asyncSeek(composer, startTime, false, mThreadPool);
                    updateStatus(startTime, true, false);

                    break;

                // Posted by stopRecord after the WAV is written. The take becomes a native dub
                // item placed at startTime and added to the composer, and its bean keeps the
                // section id and item id. The end time is the playhead when this message runs,
                // which updateStatus and updatePlayProgress later test against.
                case RECORD_SUCCESS:
                    showToast("配音完成", 0);
                    int dubItemId = VideoEditCore.createDub(mWavFile.getAbsolutePath(), 0d, 1d);
                    VideoEditCore.setStartTick(dubItemId, startTime);
                    VideoEditCore.addOverlay(composer, dubItemId);
                    DubBean dubBean = new DubBean(mWavFile.getAbsolutePath(), startTime, currentPlayTime, dubIndex, dubItemId);
                    dubBeanList.add(dubBean);
                    break;

                // stopRecord has already unmuted, restored the controls and paused, so this case
                // only discards the take's section and files and seeks back to startTime.
                case RECORD_TOO_SHORT:
                    showToast("配音时长必须大于1s", 0);
                    isCancel = true;
                    sectionView.delete(dubIndex);
                    FileUtils.deleteFile(mPcmFile);
                    FileUtils.deleteFile(mWavFile);
                    HogeVideoUtil.asyncSeek(composer, startTime, false, mThreadPool);
                    updateStatus(startTime, true, false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoedit_dub_layout);
        // All inputs arrive in the bundle under extra; a missing DUB_LIST becomes an empty list so
        // later loops need no null check, while the caption, pip and sticker lists are
        // null-checked where used.
        Bundle bundle = getIntent().getBundleExtra("extra");
        // Both executors are created before the bundle check so onDestroy, which shuts them down,
        // has them even when the activity finishes at once.
        mExecutorService = Executors.newSingleThreadExecutor();
        mThreadPool = Executors.newSingleThreadExecutor();
        if (bundle == null) {
            finish();
            return;
        }
        mFilePath = HogeVideoUtil.getEditResFolder("AudioRecord");
        videoList = bundle.getParcelableArrayList("VIDEO_LIST");
        captionList = bundle.getParcelableArrayList("CAPTION_LIST");
        waterMarkBean = (WaterMarkBean) bundle.getSerializable("WATERMARK");
        dubBeanList = bundle.getParcelableArrayList("DUB_LIST");
        if (dubBeanList == null) {
            dubBeanList = new ArrayList<>();
        }
        pipBeanList = bundle.getParcelableArrayList("PIP_LIST");
        stickerBeanList = bundle.getParcelableArrayList("STICKER_LIST");
        frameBean = bundle.getParcelable("FRAME");

        keepScreenOn();
        initView();
        setListener();
        restoreFrame();

        // Without microphone permission the activity closes; granting needs no action because
        // recording only starts on a long press.
        requestPermission(1, PermissionUtil.getAudioPermission(), new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsDenied() {
                finish();
            }

            @Override
            public void permissionsGranted() {

            }
        });

    }

    /**
     * 保持屏幕常亮
     */
    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void left2Right() {
        super.left2Right();
    }

    private void initView() {
        operateLayout = (RelativeLayout) findViewById(R.id.operate_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        // The preview container gets the fixed WIDTH by HEIGHT size, the same size the composer is
        // created with.
        ViewGroup.LayoutParams layoutParams = operateLayout.getLayoutParams();
        layoutParams.width = WIDTH;
        layoutParams.height = HEIGHT;
        operateLayout.setLayoutParams(layoutParams);

        loadingView = findViewById(R.id.loading_layout);
        frameIv = (ImageView) findViewById(R.id.frame_iv);
        watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_layout);
        // Posted so restoreWatermark runs after layout, when getMeasuredWidth and
        // getMeasuredHeight hold the container's laid-out size.
        watermarkLayout.post(new Runnable() {
            @Override
            public void run() {
                restoreWatermark();
            }
        });
        topLeftIv = (ImageView) findViewById(R.id.top_left_iv);
        topRightIv = (ImageView) findViewById(R.id.top_right_iv);
        playStatusIv = (ImageView) findViewById(R.id.play_status_iv);
        // Drawable levels act as states: on the play button level 1 goes with paused and level 2
        // with playing, as pause and play set them.
        playStatusIv.getDrawable().setLevel(1);

        sectionView = (SectionSeekLayout) findViewById(R.id.session_layout);

        totalTimeTv = (TextView) findViewById(R.id.total_time_tv);

        bottomLeftIv = (ImageView) findViewById(R.id.bottom_left_iv);
        bottomRightIv = (ImageView) findViewById(R.id.bottom_right_iv);
        bottomCenterIv = (ImageView) findViewById(R.id.bottom_center_iv);
        // Level 1 means a long press records; updateStatus switches to level 2 when the playhead
        // is inside a dub, and a release then deletes it.
        bottomCenterIv.getDrawable().setLevel(1);
        bottomTv = (TextView) findViewById(R.id.bottom_tv);
        promptTv = (TextView) findViewById(R.id.dub_prompt_tv);
    }

    private void setListener() {
        surfaceView.getHolder().addCallback(this);
        topLeftIv.setOnClickListener(this);
        topRightIv.setOnClickListener(this);
        playStatusIv.setOnClickListener(this);

        bottomLeftIv.setOnClickListener(this);
        bottomRightIv.setOnClickListener(this);

        // Each timeline callback seeks the composer and refreshes the time label; only onSeekTo
        // scrolls the timeline, and only when the move did not come from a touch, while onSeekTo
        // and onSeekBodyChange look for a dub under the playhead.
        sectionView.setOnSectionSeekListener(new SectionSeekLayout.OnSectionSeekListener() {
            @Override
            public void onSeekTo(long timestamp, boolean isTouch) {
                HogeVideoUtil.asyncSeek(composer, timestamp, false, mThreadPool);
                updateStatus(timestamp, !isTouch, isTouch);
                LogUtil.e("onSeekTo");
            }

            @Override
            public void removeSticker(int index) {

            }

            @Override
            public void onSeekBodyChange(long timestamp) {
                LogUtil.e("onSeekBodyChange");
                HogeVideoUtil.asyncSeek(composer, timestamp, true, mThreadPool);
                updateStatus(timestamp, false, true);
            }

            @Override
            public void onSeekFrontChange(long timestamp) {
                LogUtil.e("onSeekFrontChange");
                HogeVideoUtil.asyncSeek(composer, timestamp, true, mThreadPool);
                updateStatus(timestamp, false, false);
            }

            @Override
            public void onSeekRearChange(long timestamp) {
                LogUtil.e("onSeekRearChange");
                HogeVideoUtil.asyncSeek(composer, timestamp, true, mThreadPool);
                updateStatus(timestamp, false, false);
            }

            @Override
            public void onStartSeek() {
                LogUtil.e("onStartSeek");
            }

            // When the timeline asks playback to stop, a running take is finished and kept rather
            // than only paused.
            @Override
            public void onPausePreview() {
                if (isRecording) {
                    stopRecord();
                } else if (isPlaying) {
                    LogUtil.e("onPausePreview");
                    pause();
                }
            }

            @Override
            public void onRangeChanged(int index, long start, long end) {

            }
        });

        bottomCenterIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false for every action so the view's long-click detection still sees the
                // touch sequence.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouch = true;
                        LogUtil.e("ACTION_DOWN: " + event.getRawX());
                        break;

                    case MotionEvent.ACTION_MOVE:
                        LogUtil.e("ACTION_MOVE: rawx: " + event.getRawX() + " x: " + event.getX());

                        break;

                    case MotionEvent.ACTION_UP:
                        LogUtil.e("ACTION_UP: " + event.getRawX());

                        isTouch = false;
                        // Level 2 means updateStatus found currentBean under the playhead;
                        // releasing then removes that dub from the composer, the native layer,
                        // disk, the timeline and dubBeanList, and returns before any recording
                        // logic.
                        if (bottomCenterIv.getDrawable().getLevel() == 2 && currentBean != null) {
                            int itemId = currentBean.getItemId();
                            VideoEditCore.removeOverlay(composer, itemId);
                            VideoEditCore.destroyDub(itemId);
                            File file = new File(currentBean.getAudioPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            sectionView.delete(currentBean.getSectionId());
                            bottomCenterIv.getDrawable().setLevel(1);
                            dubBeanList.remove(currentBean);
                            return false;
                        }
                        // A release during the countdown hides the prompt, which the next MSG_INT
                        // tick reads as cancelled.
                        if (isCountdowning()) {
                            ResourceUtils.setVisibility(promptTv, View.GONE);
                            promptTv.setText("即将开始配音\n2s");
                        } else if (isRecording && event.getRawX() > SizeUtils.dp2px(20) && event.getX() < -SizeUtils.dp2px(50) && event.getY() > -SizeUtils.dp2px(20) &&
                                event.getY() < SizeUtils.dp2px(70)) {
                            // Reached when the finger was released after sliding left: getX and
                            // getY are relative to the button, so x below -50dp is at least 50dp
                            // left of its left edge, y between -20dp and 70dp keeps the slide
                            // roughly level, and rawX above 20dp excludes the screen's left
                            // margin. Any other release while recording stops and keeps the take.
                            cancelRecord();
                        } else if (isRecording) {
                            stopRecord();
                        }
                        break;
                }
                return false;
            }
        });
        bottomCenterIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on a dub under the playhead does nothing, leaving the release to
                // delete it; otherwise it starts the MSG_INT countdown from 2.
                if (isTouch && bottomCenterIv.getDrawable().getLevel() != 2) {
                    LogUtil.e("onLongClick");
                    countdownTime = 2;
                    ResourceUtils.setVisibility(promptTv, View.VISIBLE);
                    handler.sendEmptyMessage(MSG_INT);
                    return true;
                }
                return true;
            }
        });
    }

    private void restoreFrame() {
        if (frameBean == null)
            return;
        String path = frameBean.getPath();
        if (TextUtils.isEmpty(path))
            return;
        // The frame is loaded from its 16:9 image; a path ending frame1s.png is loaded as
        // frame1_16x9.png. String.replace changes every occurrence of s.png in the path.
        path = path.replace("s.png", "_16x9.png");
        ImageLoaderUtil.loadingImg(mContext, new File(path), frameIv, R.color.transparent);
        ResourceUtils.setVisibility(frameIv, View.VISIBLE);
    }

    //水印
    private void restoreWatermark() {
        if (waterMarkBean == null)
            return;
        final String imgPath = waterMarkBean.getImagePath();
        watermarkLayout.removeAllViews();
        SimpleImageControlView simpleImageControlView = new SimpleImageControlView(mContext);
        simpleImageControlView.setEnableEdit(false);
        // Sizes the watermark view against the measured container so restoreStatus can reapply the
        // saved width, height and translation; if setImagePath refuses the path, the view is
        // removed and no watermark shows.
        simpleImageControlView.setParentParam(watermarkLayout.getMeasuredWidth(), watermarkLayout.getMeasuredHeight());
        watermarkLayout.addView(simpleImageControlView);
        if (simpleImageControlView.setImagePath(imgPath)) {
            simpleImageControlView.restoreStatus(waterMarkBean.getWidth(), waterMarkBean.getHeight(), waterMarkBean.getTranslationX(),
                    waterMarkBean.getTranslationY());
            simpleImageControlView.confirm();
        } else {
            watermarkLayout.removeView(simpleImageControlView);
        }

    }

    /**
     * The countdown has no flag of its own: the prompt being visible is the state, set on long
     * press and cleared by a release or by the last tick.
     */
    private boolean isCountdowning() {
        return promptTv.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends a running take as stopRecord does or pauses playback, then
        // remembers the playhead; startPreview seeks back to exitPlayTime when the surface is
        // created again.
        if (isRecording) {
            stopRecord();
        } else if (isPlaying) {
            pause();
        }
        exitPlayTime = currentPlayTime;
    }

    @Override
    protected void onDestroy() {
        // shutdown lets a queued stopPreview still run and destroy the composer. shutdownNow
        // interrupts the recording thread, and the recorder is released.
        mThreadPool.shutdown();
        mExecutorService.shutdownNow();
        releaseRecorder();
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceUtils.setVisibility(loadingView, View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.top_left_iv) {
            back();
        } else if (i == R.id.top_right_iv) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("DUB_LIST", dubBeanList);
            intent.putExtra("extra", bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else if (i == R.id.play_status_iv) {
            // The play button also ends a running take; after a manual pause the timeline is
            // scrolled and the dub under the playhead is looked up.
            if (isRecording) {
                stopRecord();
            } else if (isPlaying) {
                pause();
                updateStatus(currentPlayTime, true, true);
            } else {
                play();
            }
        } else if (i == R.id.bottom_left_iv) {
            // With a single clip there is nothing to step to; otherwise the index is clamped, so
            // at clip 0 the previous button seeks to clip 0 again.
            if (videoList.size() == 1)
                return;
            int index = getCurrentVideoIndex() - 1;
            index = index < 0 ? 0 : index;
            seekTo(index, 0);
        } else if (i == R.id.bottom_right_iv) {
            if (videoList.size() == 1)
                return;
            int index = getCurrentVideoIndex() + 1;
            index = index > videoList.size() - 1 ? videoList.size() - 1 : index;
            seekTo(index, 0);
        }
    }

    /**
     * Seeks just inside a clip: its start tick plus 50, minus transitionTime, floored at 0. With a
     * clip start of 12000 and no transition the target is 12050. The 50 matters because
     * getCurrentVideoIndex counts a tick equal to a clip's start as the previous clip, and
     * updateLeftRightStatus's 50-tick windows still match the landing point.
     */
    private void seekTo(int index, int transitionTime) {
        if (isPlaying) {
            pause();
        }
        currentPlayTime = VideoEditCore.getStartTick(videoList.get(index).getDemuxer())
                + 50L - transitionTime;
        currentPlayTime = Math.max(0, currentPlayTime);
        HogeVideoUtil.asyncSeek(composer, currentPlayTime, false, mThreadPool);
        updateStatus(currentPlayTime, true, true);
    }

    /**
     * Returns the first clip i whose next clip starts at or after the playhead, else the last
     * clip. With clip starts 0, 5000 and 9000, tick 5000 gives 0, 5050 gives 1 and 9500 gives 2;
     * an empty list returns 0.
     */
    private int getCurrentVideoIndex() {
        int size = videoList.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            if (i == size - 1
                    || (i != size - 1 && currentPlayTime <= VideoEditCore.getStartTick(videoList.get(i + 1).getDemuxer()))) {
                index = i;
                break;
            }
        }
        return index;
    }

    //video 停止后，开始预览滚动动画
    private void updateStatus(long currentTime, boolean isPreview, boolean isTouch) {
        // isPreview scrolls the timeline to the tick and isTouch looks for a dub under it; the
        // time label is refreshed in every case, and while paused the play icon and record button
        // are restored.
        if (isPreview) {
            sectionView.scrollAuto(currentTime);
        }
        String currentTimeStr = HogeVideoUtil.getPlayTime((int) currentTime, "mm:ss.S");
        String totalTime = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
        totalTimeTv.setText(currentTimeStr + "/" + totalTime);

        if (playState == PAUSED) {
            playStatusIv.getDrawable().setLevel(1);
            ResourceUtils.setVisibility(bottomCenterIv, View.VISIBLE);
        }

        if (!isTouch) {
            return;
        }
        // The first dub whose start-to-end range holds the tick, ends included, becomes
        // currentBean and sets level 2; if none matches, level 1 is left. currentBean keeps its
        // old value on no match, and an empty list leaves the level untouched, so the level, not
        // currentBean, tells whether a dub is selected.
        for (DubBean dubBean : dubBeanList) {
            long startTime = dubBean.getStartTime();
            long endTime = dubBean.getEndTime();
            if (startTime <= currentTime && endTime >= currentTime) {
                currentBean = dubBean;
                bottomCenterIv.getDrawable().setLevel(2);
                return;
            }
            bottomCenterIv.getDrawable().setLevel(1);
        }

    }

    /**
     * Clears isPlaying at once, and onStatus clears it again when the composer reports PAUSED; the
     * timeline's own preview scrolling is stopped too.
     */
    private void pause() {
        isPlaying = false;
        VideoEditCore.pause(composer);
        sectionView.stopPreview();
        LogUtil.e("VideoEditCore.videoedit_pause");

        playStatusIv.getDrawable().setLevel(1);
    }

    /**
     * Before playing, dubs without a native item (item id 0) are recreated from their audio files
     * at their start time and added to the composer; dubs that already have an item are left as
     * they are.
     */
    private void play() {
        isPlaying = true;
        playStatusIv.getDrawable().setLevel(2);
        for (DubBean dubBean : dubBeanList) {
            if (dubBean.getItemId() == 0) {
                dubBean.setItemId(VideoEditCore.createDub(dubBean.getAudioPath(), 0d, 1d));
                VideoEditCore.setStartTick(dubBean.getItemId(), dubBean.getStartTime());
                VideoEditCore.addOverlay(composer, dubBean.getItemId());
            }
        }
        VideoEditCore.play(composer);
        LogUtil.e("VideoEditCore.play");
        sectionView.startPreview();
    }

    /**
     * Called on the recording thread before each take, so the previous take's recorder is released
     * before a new one is built, and again in onDestroy.
     */
    private void releaseRecorder() {
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    /**
     * Runs on mExecutorService. It builds a 44100 Hz mono 16-bit recorder with the minimum buffer
     * and names the PCM and WAV files after the current time in the folder from getEditResFolder.
     * It then streams raw samples into the PCM file until the main thread clears isRecording; the
     * WAV file is written later by stopRecord.
     */
    private void recordOperation() {
        minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        byte[] mBuffer = new byte[minBufferSize];

        String fileName = mFilePath + "/" + HogeVideoUtil.getPlayTime(System.currentTimeMillis(), "yyyyMMdd_HHmmss", false);
        mPcmFile = new File(fileName + ".pcm");
        mWavFile = new File(fileName + ".wav");
        // Creates the folder before the stream is opened on a file inside it.
        mPcmFile.getParentFile().mkdirs();
        mAudioRecord.startRecording();
        FileOutputStream pcmFosTemp;
        try {
            pcmFosTemp = new FileOutputStream(mPcmFile);
        } catch (FileNotFoundException e) {
            LogUtil.e(e.getMessage());
            mPcmFile = null;
            isRecording = false;
            mAudioRecord.stop();
            handler.sendEmptyMessage(RECORD_FAIL);
            return;
        }
        while (isRecording) {
            int len = mAudioRecord.read(mBuffer, 0, minBufferSize);
            // Only the bytes read are written; an error code writes nothing.
            if (len > 0) {
                try {
                    pcmFosTemp.write(mBuffer, 0, len);
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        // The stream is closed once stopRecord or cancelRecord clears isRecording; an IOException
        // on a write or on close is only logged.
        try {
            pcmFosTemp.close();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
    }

    private void startRecord() {
        // Mutes composer output for the take and increments dubIndex for a new section.
        // isRecording is set before the task is submitted so the read loop does not exit at once,
        // and startTime is read before play so it holds the playhead where recording begins.
        setMute(true);
        dubIndex++;
        showToast("开始录音...", 0);
        isRecording = true;
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The earlier recorder is released on the recording thread, after the previous
                // loop has finished.
                releaseRecorder();
                recordOperation();
            }
        });

        startTime = currentPlayTime;
        play();
    }

    private void setMute(boolean mute) {
        // Gain 0 while a take records and 1 otherwise; stopRecord, cancelRecord and RECORD_FAIL
        // each set it back to 1.
        VideoEditCore.setOutputVolumeGain(composer, mute ? 0.0f : 1.0f);

    }

    /**
     * Discards a running take: unmutes, stops the recorder, restores the clip buttons, pauses,
     * clears isRecording so the read loop ends, drops the take's section and deletes the PCM file.
     * No message is posted and no dub is created, and the playhead stays where it stopped.
     */
    private void cancelRecord() {
        setMute(false);
        showToast("配音取消", 0);
        if (mAudioRecord != null) {
            mAudioRecord.stop();
        }
        isCancel = true;
        ResourceUtils.setVisibility(bottomLeftIv, View.VISIBLE);
        ResourceUtils.setVisibility(bottomRightIv, View.VISIBLE);
        ResourceUtils.setVisibility(bottomTv, View.GONE);
        pause();
        isRecording = false;
        sectionView.delete(dubIndex);
        if (mPcmFile.exists()) {
            mPcmFile.delete();
        }
    }

    /**
     * Ends the take and keeps it only when more than 1000 ticks passed since startTime. With a
     * start of 4000 and a current tick of 5200 the gap is 1200, so the PCM becomes a mono 44100 Hz
     * WAV and RECORD_SUCCESS is posted; 4000 to 4800 posts RECORD_TOO_SHORT. The messages run
     * after this method returns, so pause and the button restore happen first.
     */
    private void stopRecord() {
        setMute(false);
        isRecording = false;
        if (mAudioRecord != null) {
            mAudioRecord.stop();
        }
        if ((currentPlayTime - startTime) > 1000) {
            HogeVideoUtil.pcmToWav(mPcmFile.getAbsolutePath(), mWavFile.getAbsolutePath(), SAMPLE_RATE, 1, minBufferSize);
            FileUtils.deleteFile(mPcmFile);
            handler.sendEmptyMessage(RECORD_SUCCESS);
        } else {
            handler.sendEmptyMessage(RECORD_TOO_SHORT);
        }
        ResourceUtils.setVisibility(bottomLeftIv, View.VISIBLE);
        ResourceUtils.setVisibility(bottomRightIv, View.VISIBLE);
        ResourceUtils.setVisibility(bottomTv, View.GONE);
        pause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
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
        // The holder is cleared first, and stopPreview is queued on the same thread behind any
        // pending startPreview, so teardown follows setup.
        mSurfaceHolder = null;
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                stopPreview();
            }
        });
    }

    /**
     * Callback from the composer with its status and current tick. It stores both, updates
     * isPlaying and hands all view work to runOnUiThread. PLAYING refreshes progress and PAUSED
     * refreshes the clip buttons. END resets the label and timeline to 0, while currentPlayTime
     * keeps the reported tick.
     */
    public void onStatus(int status, long tick) {
        this.playState = status;
        this.currentPlayTime = tick;
        LogUtil.e("status: " + status);
        LogUtil.e("tick: " + tick);
        if (playState == PLAYING) {
            isPlaying = true;
            updatePlayProgress();
        } else if (playState == PAUSED) {
            isPlaying = false;
            updateLeftRightStatus();
        } else if (playState == END) {
            isPlaying = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playStatusIv.getDrawable().setLevel(1);
                    sectionView.scrollAuto(0L);
                    String current = HogeVideoUtil.getPlayTime(0L, "mm:ss.S");
                    String total = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(current + "/" + total);
                }
            });
        }
    }

    /**
     * While recording, each report either extends the current take's section or ends the take. A
     * take ends when the playhead is within 150 ticks of the end, or within 50 ticks of an
     * existing dub's start while still before that dub's end, so a take does not run into the next
     * dub. With wholeDuration 30000, a tick of 29860 stops it.
     */
    private void updatePlayProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    boolean stop = false;
                    if (currentPlayTime + 150 >= wholeDuration) {
                        stop = true;
                    }

                    if (!stop) {
                        for (DubBean dubBean : dubBeanList) {
                            if (Math.abs(currentPlayTime - dubBean.getStartTime()) <= 50 && currentPlayTime < dubBean.getEndTime()) {
                                stop = true;
                                break;
                            }
                        }
                    }
                    if (stop) {
                        stopRecord();
                    } else {
                        sectionView.updateRange(dubIndex);
                    }
                }
                sectionView.scrollAuto(currentPlayTime);
                String current = HogeVideoUtil.getPlayTime((int) currentPlayTime, "mm:ss.S");
                String total = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                totalTimeTv.setText(current + "/" + total);
                if (playState == PLAYING) {
                    if (!isRecording) {
                        ResourceUtils.setVisibility(bottomCenterIv, View.GONE);
                    }
                    playStatusIv.getDrawable().setLevel(2);
                }
            }
        });
    }

    /**
     * Sets the next button to level 2 when there is one clip or the playhead is within 50 ticks of
     * the last clip's start. The previous button goes to level 2 when there is one clip or the
     * playhead is at or below 50; seekTo's +50 offset lands inside both windows.
     */
    private void updateLeftRightStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int size = videoList.size();
                long lastVideoStartTime = (size > 1) ? VideoEditCore.getStartTick(videoList.get(size - 1).getDemuxer()) : 0;
                if (size == 1 || (Math.abs(currentPlayTime - lastVideoStartTime) <= 50)) {
                    bottomRightIv.getDrawable().setLevel(2);
                } else {
                    bottomRightIv.getDrawable().setLevel(1);
                }
                if (size == 1 || currentPlayTime <= 50) {
                    bottomLeftIv.getDrawable().setLevel(2);
                } else {
                    bottomLeftIv.getDrawable().setLevel(1);
                }
            }
        });
    }

    /**
     * Re-attaches what a new composer needs: transitions for every clip but the last, then
     * captions, dubs, pips and stickers as overlays. Captions, pips and stickers get their level
     * from OverlayEnum before being added; dubs are added as they are.
     */
    private void restoreVideoState() {
        int size = videoList.size() - 1;
        for (int i = 0; i < size; i++) {
            SimpleEditBean mBean = videoList.get(i);
            // A clip with a transfer id has a transition: a non-zero index picks the mode from
            // DataFactory.IMG_TRANSFER_MODULE and sets it in slot i, while index 0 sets transition
            // 0 in that slot.
            if (mBean.getTransferId() != 0) {
                if (mBean.getTransferIndex() != 0) {
                    VideoEditCore.setTransitionMode(mBean.getTransferId(), DataFactory.IMG_TRANSFER_MODULE[mBean.getTransferIndex()]);
                    VideoEditCore.setTransition(composer, i, mBean.getTransferId());
                } else {
                    VideoEditCore.setTransition(composer, i, 0);
                }
            }
        }

        if (captionList != null && captionList.size() > 0) {
            for (CaptionTransBean mBean : captionList) {
                int itemId = mBean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Caption.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }

        for (DubBean dubBean : dubBeanList) {
            int itemId = dubBean.getItemId();
            VideoEditCore.addOverlay(composer, itemId);
        }
        if (pipBeanList != null && pipBeanList.size() > 0) {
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
        // Runs on mThreadPool. Demuxers are created only for clips whose demuxer is 0 and are
        // stored back in videoList, so they outlive stopPreview and are reused when the surface
        // returns.
        LogUtil.e("m_composer: " + composer);

        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getDemuxer() == 0) {
                // Trim points are passed as fractions of the source length: a start of 2000 and an
                // end of 8000 in a 10000 source give 0.2 and 0.8.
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

        // A surface gone before this ran leaves the preview to its next creation.
        if (mSurfaceHolder == null) {
            return;
        }
        // The composer draws to the surface and is given this activity and CALLBACK_PERIOD for its
        // status reports; clips whose demuxer is still 0 are left out below.
        composer = VideoEditCore.createComposer(WIDTH, HEIGHT, 1000000 / 3, this, CALLBACK_PERIOD, mSurfaceHolder.getSurface(), null);
        if (composer == 0) {
            Log.e(TAG, "run: VideoEditCore.createComposer fail");
        } else {
            Log.e(TAG, "run: VideoEditCore.createComposer success");
        }

        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getDemuxer() == 0) {
                continue;
            }
            VideoEditCore.addItem(composer, videoList.get(i).getDemuxer());
        }

        restoreVideoState();

        // The total length is read only after all items and overlays have been added.
        wholeDuration = VideoEditCore.getComposerDuration(composer);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first surface initialises the timeline and redraws the restored dubs; later
                // surfaces only seek back to exitPlayTime, because the timeline and dubIndex are
                // kept.
                if (initial) {
                    sectionView.init(wholeDuration, videoList);
                    if (dubBeanList != null && dubBeanList.size() > 0) {
                        int seek = 2;
                        // Timeline pixel width: seek - 2 is 0, so this is wholeDuration / 2000,
                        // truncated, times 40dp. With wholeDuration 20000 that is 10 * 40dp, and a
                        // dub from 5000 to 9000 then starts a quarter of that width past
                        // Variable.WIDTH / 2 and spans a fifth of it.
                        int width = (int) (wholeDuration / 2000) + seek - 2;
                        width *= SizeUtils.dp2px(40);
                        int size = dubBeanList.size();
                        for (DubBean dubBean : dubBeanList) {
                            int index = dubBean.getSectionId();
                            long start = dubBean.getStartTime();
                            long end = dubBean.getEndTime();
                            int x = Variable.WIDTH / 2 + (int) (start * width / wholeDuration);
                            int widthPx = (int) ((end - start) * width / wholeDuration);
                            sectionView.restoreInfo(index, x, widthPx, start, end);
                        }
                        dubIndex = dubBeanList.get(size - 1).getSectionId();
                    }

                    String currentTime = HogeVideoUtil.getPlayTime((int) currentPlayTime, "mm:ss.S");
                    String totalTime = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(currentTime + "/" + totalTime);
                    initial = false;
                } else {
                    HogeVideoUtil.asyncSeek(composer, exitPlayTime, false, mThreadPool);
                }
                loadingHide();
            }
        });
    }

    private void stopPreview() {
        // Destroys the composer and resets composer to 0 so the next startPreview builds a new
        // one; dub items are destroyed as well only when back was confirmed.
        if (destroyDubs && dubBeanList != null && dubBeanList.size() > 0) {
            for (DubBean dubBean : dubBeanList) {
                VideoEditCore.removeOverlay(composer, dubBean.getItemId());
                VideoEditCore.destroyDub(dubBean.getItemId());
            }
        }
        if (composer != 0) {
            VideoEditCore.destroyComposer(composer);
            composer = 0;
        }
    }

    private void back() {
        // Leaving by back or the top-left button asks for confirmation; confirming sets
        // destroyDubs before finish so a later stopPreview frees this session's dub items, and no
        // result is set.
        DialogUtil.showCustomDialog(mContext, "退出确认", "确定放弃此次编辑的配音？", "确定", new DialogUtil.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                destroyDubs = true;
                finish();
            }
        }, true, "取消", null, 0);
    }
}
