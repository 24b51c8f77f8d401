/*
 * Runs a video-editing screen. It loads a list of clips into a native preview composer that draws
 * into a SurfaceView, and tabbed fragments edit cuts, captions, transitions, the watermark and
 * advanced overlays. The finished edit is either saved as a hand-built JSON draft or exported
 * through a second composer that feeds a recorder. Composer creation and teardown are queued on
 * one single-thread executor, so preview start, preview stop and export setup run in the order
 * they were submitted. Status callbacks from the composer drive either playback UI or export
 * progress, depending on the isExporting stage. Clip and overlay beans carry native ids where zero
 * means "not created yet", and the duration-shift methods keep overlay times aligned when clips
 * are inserted, removed or trimmed.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.activity.VideoDubActivity;
import com.zenbefen.android.factory.activity.VideoFrameAcitivty;
import com.zenbefen.android.factory.activity.VideoPipActivity;
import com.zenbefen.android.factory.activity.VideoStickerActivity;
import com.zenbefen.android.factory.adapter.SimpleEditCutAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.CaptionTransBean;
import com.zenbefen.android.factory.bean.DubBean;
import com.zenbefen.android.factory.bean.FrameBean;
import com.zenbefen.android.factory.bean.PipBean;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.bean.StickerBean;
import com.zenbefen.android.factory.bean.VideoEditDraftBean;
import com.zenbefen.android.factory.bean.VideoEditInfoBean;
import com.zenbefen.android.factory.bean.WaterMarkBean;
import com.zenbefen.android.factory.constants.OverlayEnum;
import com.zenbefen.android.factory.fragment.VideoAdvancedFragment;
import com.zenbefen.android.factory.fragment.VideoCaptionFragment;
import com.zenbefen.android.factory.fragment.VideoCutFragment;
import com.zenbefen.android.factory.fragment.VideoTransferFragment;
import com.zenbefen.android.factory.fragment.VideoWatermarkFragment;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.CaptionTextDialogUtil;
import com.zenbefen.android.factory.utils.DataFactory;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.ExportProgressDialog;
import com.zenbefen.android.factory.view.ExportRatioDialog;
import com.zenbefen.android.factory.view.HogeVerticalSeekBar;
import com.zenbefen.android.factory.view.SectionSeekLayout;
import com.zenbefen.android.factory.view.SimpleImageControlView;
import com.zenbefen.android.factory.view.caption.CaptionObject;
import com.zenbefen.android.factory.view.caption.CaptionUtils;
import com.zenbefen.android.factory.view.caption.CaptionView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.ThreadPoolUtil;
import com.zenbefen.android.util.file.FileUtils;
import com.zenbefen.android.util.json.CoreJsonUtil;
import com.zenbefen.mediaedit.JRecorder;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Native objects are held as int handles: mVideoComposer for the preview, mRecoderComposer for the
 * export, and a demuxer or item id on each bean. A handle of zero means the object does not exist,
 * and every create or destroy path checks or resets that zero.
 */
public class SimpleEditActivity extends BaseActivity {
    /**
     * Player states as onStatus receives them. The play button drawable shows level 1 while
     * PAUSED, and updatePlayProgress and onStopTrackingTouch switch it to level 2 while PLAYING.
     */
    private static final int PAUSED = 0;
    private static final int PLAYING = 1;
    private static final int END = 2;

    /**
     * Tab indices. They must match the order of mTitles and of the fragments added in
     * initFragments, because the tab layout passes its position straight to showBottomContent.
     */
    private static final int CUT_POSITION = 0;
    private static final int CAPTION_POSITION = 1;
    private static final int TRANSFER_POSITION = 2;
    public static final int WATERMARK_POSITION = 3;
    private static final int ADVANCED_POSITION = 4;

    /**
     * Size of the preview composer and of the operate layout: full screen width at 16:9 with
     * integer division, so a width of 1080 gives 1080 * 9 / 16 = 607.
     */
    private static final int WIDTH = Variable.WIDTH;
    private static final int HEIGHT = Variable.WIDTH * 9 / 16;
    /**
     * Request codes for the four advanced editors. onActivityResult uses them to decide which list
     * or bean comes back in the result bundle.
     */
    private static final int START_STICKER = 10;
    private static final int START_PIP = 11;
    private static final int START_DUB = 12;
    private static final int START_FRAME = 13;
    /**
     * Passed to both createComposer calls, the preview one in startPreview and the export one in
     * startExport, so onStatus is driven with the same setting in either mode.
     */
    private static final int CALLBACK_PERIOD = 50;

    /**
     * Recorder audio bit rate, 64 * 0x400 = 65536. VIDEO_BIT_RATE below is static and not final
     * because setSelectedRatio overwrites it, so the last chosen value carries over to later
     * instances of this screen within the same process.
     */
    private static final int AUDIO_BIT_RATE = 64 * 0x400;
    private static int VIDEO_BIT_RATE = 4 * 0x400 * 0x400;
    private static final int IFRAME_INTERVAL = 2;
    private static final int FRAME_RATE = 30;
    private static final int SAMPLERATE = 44100;

    /**
     * Tab currently shown. showBottomContent updates it, the watermark control's canEdit checks
     * it, and the resume path of startPreview refreshes caption state only when it is the caption
     * tab.
     */
    public int currentBottomPosition = CUT_POSITION;
    /**
     * Zero whenever no composer exists. stopPreview destroys the preview composer and stopExport
     * destroys the export composer, and each zeroes its handle afterwards.
     */
    public int mVideoComposer = 0;
    public int mRecoderComposer = 0;

    /**
     * The clips in play order. A bean's demuxer id stays zero until startPreview or startExport
     * creates it. The timeline position of a clip is found by summing end tick minus start tick
     * over all clips before it, which is how the duration-shift methods place overlays.
     */
    public ArrayList<SimpleEditBean> videos = new ArrayList<>();
    /**
     * Index of the selected clip. playWithIndex keeps currentVideo in step with it, and
     * removeVideo, updateCaptionsDuration and the removal form of updateDuration use it to find
     * where that clip starts on the timeline.
     */
    public int playIndex = 0;
    public boolean isPlaying = false;
    /**
     * Latest composer position, either from onStatus or set before a seek. replay seeks to this
     * value before it calls play.
     */
    public long currentPlayTime = 0;
    public SimpleEditBean currentVideo;

    /**
     * Flags consumed once by the resume branch of startPreview. insertVideo makes it replay from
     * tempInsertIndex, cutVideo makes it replay from playIndex, and both are cleared after use.
     * tempInsertIndex is also where insertVideo puts a new clip.
     */
    public boolean cutVideo;
    public boolean insertVideo;
    public int tempInsertIndex;

    /**
     * Total composer duration, refreshed in resetPlaySeekBar. It caps the transition preview
     * window, labels the total time and scales caption sections on the timeline.
     */
    public float mWholeDuration;

    /**
     * While true, playback is a transition preview: seekToPlay opens a window of 4000 past the
     * start, and transferPreviewStateCheck pauses once a tick reaches its end.
     */
    public boolean showTransferSelector = false;

    /**
     * Value of the caption size slider. onScale recomputes it as real height times scale minus 25,
     * so a caption 100 high at scale 2 gives 175.
     */
    public int seekBarProgress = 175;

    public SurfaceView surfaceView;
    public RelativeLayout topRl, mSeekRl;
    private RelativeLayout mOperateLayout;

    private TextView mTop_right_next, mTopDraftTv;
    private ImageView mTop_left_back;

    public TextView seekbar_left_tv;
    private TextView seekbar_right_tv;
    public ImageView seekbar_to_pause;

    public SeekBar mPlayerSeekbar;
    public RelativeLayout transferReplayRl;

    /**
     * Tab titles in tab order; title i labels fragments.get(i).
     */
    private String mTitles[] = new String[]{"剪辑", "字幕", "转场", "水印", "高级"};

    public CommonTabLayout slideLayout;

    public SimpleImageControlView imageControlView;
    public RelativeLayout watermarkLayout;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Export frame size. setSelectedRatio replaces both values, and these defaults are the same as
     * its case 1.
     */
    private int RATIO_WIDTH = 1280;
    private int RATIO_HEIGHT = 720;
    /**
     * Surface holder of the preview, set while the surface exists and null after surfaceDestroyed.
     * startPreview reads its surface when it builds the composer.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Ties the preview composer to the surface's lifetime. A new surface shows the loading overlay
     * and builds the composer on the executor; a lost surface tears the composer down there.
     */
    public SurfaceHolder.Callback surfaceviewCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            loadingShow();
            // Composer creation is queued on the single-thread executor, so it runs after any
            // teardown still pending from an earlier surface.
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            });
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Only the holder is refreshed here. The composer keeps the fixed WIDTH by HEIGHT it
            // was created with.
            mSurfaceHolder = holder;
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            // After the screen finished, onPause shut the pool down and released everything.
            if (mThreadPool.isShutdown()) return;
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    // false keeps the demuxers and overlay items alive, so the next surfaceCreated
                    // can add the same items to a new composer.
                    stopPreview(false);
                }
            });
        }
    };
    /**
     * m_isSeeking stops playback ticks from moving the seek bar while the user drags it.
     * m_playAfterSeek records whether playback should resume when the drag ends.
     */
    private boolean m_isSeeking = false;
    private boolean m_playAfterSeek = false;
    /**
     * Export stage: 0 idle, 1 from showExportDialog through setup, 2 once encoding has started, 3
     * after the END status. onStatus, onPause, onBackPressed and restoreVideoState all branch on
     * this value.
     */
    private int isExporting = 0;
    private View loadingLayout;
    private ExportProgressDialog mExportProgressDialog;
    private ExportRatioDialog mExportRatioDialog;
    public CaptionView captionView;
    public RelativeLayout captionsLayout;
    private VideoCutFragment cutFragment;
    private VideoCaptionFragment captionFragment;
    private VideoTransferFragment transferFragment;
    private VideoWatermarkFragment watermarkFragment;
    private ImageView transferReplayIv;

    /**
     * One worker thread, so composer work queued from callbacks and listeners runs one task at a
     * time in submission order.
     */
    private ExecutorService mThreadPool;
    private JRecorder mRecoder;
    private ButtonObserver buttonObserver;
    /**
     * Position saved in onPause. The resume branch of startPreview seeks back to it.
     */
    private long exitPlayerTime = 0;
    /**
     * Last status value from onStatus, compared against PAUSED, PLAYING and END.
     */
    private int player_state;
    private String mComposerPath;
    /**
     * Window of a transition preview, set by seekToPlay. Playback pauses once a tick reaches the
     * end value, and the replay button restarts from the start value.
     */
    private long transferPlayStart = 0, transferPlayEnd = 0;
    /**
     * Output volume from 0 to 100. The gain sent to the composer is currentVolume / maxVolume, so
     * 50 gives 0.5.
     */
    private int maxVolume = 100, currentVolume = maxVolume;
    private ImageView seekbarSoundIv;
    public View soundControlLayout;
    private HogeVerticalSeekBar soundControlSeekBar;
    private VideoAdvancedFragment advancedFragment;
    public WaterMarkBean waterMarkBean;
    /**
     * Overlay lists restored from a draft or returned by the advanced editors. A bean's item id is
     * zero until its restoreDraft method creates the native item.
     */
    private ArrayList<DubBean> dubBeanList;
    private ArrayList<PipBean> pipBeanList;
    private ArrayList<StickerBean> stickerBeanList;
    private FrameBean frameBean;
    /**
     * Set in onPause so that the next startPreview takes the resume branch and returns to
     * exitPlayerTime. That branch clears it once it has run.
     */
    private boolean needRestoreState = false;
    private ImageView frameIv;
    /**
     * Creation time of the draft being edited, and zero for a fresh edit. saveDraft reuses it so
     * the saved row replaces the earlier one.
     */
    private long initTime;
    /**
     * True until the first startPreview has created the draft's transitions and overlays.
     */
    private boolean initial = true;
    /**
     * Set by saveDraft. back posts EDIT_FINISH only when this is true.
     */
    private boolean draftSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The native core must be initialized before any demuxer or composer is made. A failure is
        // only logged and setup continues.
        VideoEditCore.setLog(0);
        if (!VideoEditCore.initialize(mContext)) {
            LogUtil.e("VideoEditCore.initialize fail");
        }
        // Resets the edit resource folders before the layout is inflated.
        loadData();
        setContentView(R.layout.simple_edit);
        // A url starts a fresh edit holding one clip built from the url and its measured length.
        // Without a url, the clips and overlays come from the draft in the bundle.
        String url = bundle.getString("url");
        if (!Util.isEmpty(url)) {
            int videoTime = HogeVideoUtil.getVideoTime(url);
            videos.add(new SimpleEditBean(url, "", videoTime, 0, videoTime, 0));
        } else {
            restoreDraft();
        }
        mThreadPool = Executors.newSingleThreadExecutor();
        mRecoder = new JRecorder();
        buttonObserver = new ButtonObserver();
        keepScreenOn();
        initViews();
        initFragments();
        restoreDraftFrame();
        // Selects the first clip without seeking, because the composer only exists after the
        // surface has been created.
        playWithIndex(playIndex, true, false);

        // The tab bar receives its fragments 300 ms after the rest of setup, posted on the main
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFragments();
            }
        }, 300);

        setListener();
        // Registers for onEventMainThread; onPause undoes this when the screen is finishing.
        EventUtil.getInstance().register(this);
    }

    protected void keepScreenOn() {
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Deletes the three edit resource folders on the calling thread, then refills them from the
     * assets of the same names on a cached worker thread. The copy is not awaited, so files may
     * still be arriving while editing starts.
     */
    private void loadData() {
        FileUtils.deleteDir(HogeVideoUtil.getEditResFolder("Captions"));
        FileUtils.deleteDir(HogeVideoUtil.getEditResFolder("Stickers"));
        FileUtils.deleteDir(HogeVideoUtil.getEditResFolder("Frames"));
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                HogeVideoUtil.copyFilesFromAssets(mContext, "Captions", HogeVideoUtil.getEditResFolder("Captions"));
                HogeVideoUtil.copyFilesFromAssets(mContext, "Stickers", HogeVideoUtil.getEditResFolder("Stickers"));
                HogeVideoUtil.copyFilesFromAssets(mContext, "Frames", HogeVideoUtil.getEditResFolder("Frames"));

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback through the same toggle the play button uses, which also stops the
        // timeline preview.
        if (player_state == PLAYING) {
            pauseOrPlaying();
        }
        // A running export is dropped as failed: its partial file goes and the preview is built
        // again. A finished one (3) keeps its file for the dialog's click.
        if (isExporting == 2) {
            hideExportDialog(false, true);
        }
        // Marks the next surface-driven startPreview as a resume that returns to this position.
        needRestoreState = true;
        exitPlayerTime = currentPlayTime;
        // Full release happens only when the screen is closing. The executor is shut down first,
        // then the preview composer, demuxers and overlay items are destroyed on this thread, the
        // thumbnail cache is cleared, and the core is uninitialized last, after everything that
        // depends on it is gone.
        if (isFinishing()) {
            if (mThreadPool != null) {
                mThreadPool.shutdown();
            }
            stopPreview(true);
            SimpleEditCutAdapter.bitmapMap.clear();
            EventUtil.getInstance().unregister(this);
            VideoEditCore.uninitialize();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        slideLayout = (CommonTabLayout) findViewById(R.id.sliding_layout);
        watermarkLayout = (RelativeLayout) findViewById(R.id.image_layout_water);
        // Posted so the watermark is rebuilt after layout, when the container's measured size is
        // available for setParentParam.
        watermarkLayout.post(new Runnable() {
            @Override
            public void run() {
                restoreDraftWatermark();
            }
        });
        topRl = (RelativeLayout) findViewById(R.id.top_rl);
        mTop_left_back = (ImageView) findViewById(R.id.top_left_back);
        mTop_left_back.setOnClickListener(buttonObserver);

        mTop_right_next = (TextView) findViewById(R.id.top_right_next);
        mTop_right_next.setOnClickListener(buttonObserver);

        mTopDraftTv = (TextView) findViewById(R.id.top_right_draft);
        mTopDraftTv.setOnClickListener(buttonObserver);

        mOperateLayout = (RelativeLayout) findViewById(R.id.operate_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        ViewGroup.LayoutParams params = mOperateLayout.getLayoutParams();
        // The preview area gets the same WIDTH by HEIGHT that startPreview passes to the preview
        // composer.
        params.width = WIDTH;
        params.height = HEIGHT;
        mOperateLayout.setLayoutParams(params);

        mSeekRl = (RelativeLayout) findViewById(R.id.seek_rl);

        seekbar_to_pause = (ImageView) findViewById(R.id.hoge_seekbar_click_to_pause);
        // Level 1 shows the paused icon; level 2 is set while playing.
        seekbar_to_pause.getDrawable().setLevel(1);
        seekbar_to_pause.setOnClickListener(buttonObserver);

        seekbar_left_tv = (TextView) findViewById(R.id.hoge_seekbar_left_tv);
        mPlayerSeekbar = (SeekBar) findViewById(R.id.hoge_seekbar_video_seekbar);
        mPlayerSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        seekbar_right_tv = (TextView) findViewById(R.id.hoge_seekbar_right_tv);

        soundControlLayout = findViewById(R.id.sound_control_layout);
        soundControlSeekBar = (HogeVerticalSeekBar) findViewById(R.id.sound_control_seekbar);
        // The slider's range equals maxVolume, so its progress is the volume value itself.
        soundControlSeekBar.setMax(maxVolume);
        seekbarSoundIv = (ImageView) findViewById(R.id.hoge_seekbar_sound_iv);
        seekbarSoundIv.setOnClickListener(buttonObserver);

        captionsLayout = (RelativeLayout) findViewById(R.id.image_layout_captions);
        // The caption view needs the container's measured size, so it is built only after layout.
        captionsLayout.post(new Runnable() {
            @Override
            public void run() {
                initCaptionView();
            }
        });

        transferReplayRl = (RelativeLayout) findViewById(R.id.layout_transfer_icon);
        transferReplayIv = (ImageView) findViewById(R.id.transfer_replay);
        frameIv = (ImageView) findViewById(R.id.frame_iv);
    }

    private void initFragments() {
        // Add order defines tab position: list indices 0 to 4 must match CUT_POSITION through
        // ADVANCED_POSITION.
        cutFragment = VideoCutFragment.newInstance(null);
        captionFragment = VideoCaptionFragment.newInstance(null);
        transferFragment = VideoTransferFragment.newInstance(null);
        watermarkFragment = VideoWatermarkFragment.newInstance(null);
        advancedFragment = VideoAdvancedFragment.newInstance(null);
        fragments.add(cutFragment);
        fragments.add(captionFragment);
        fragments.add(transferFragment);
        fragments.add(watermarkFragment);
        fragments.add(advancedFragment);
    }

    private void showFragments() {
        // One text-only tab entity per title; both icon ids are 0.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            final int index = i;
            tabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return mTitles[index];
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }

        // Hands the fragments to the tab layout, which shows the selected one inside bottom_fl.
        slideLayout.setTabData(tabEntities, this, R.id.bottom_fl, fragments);
    }

    private void initCaptionView() {
        // The measured size is valid only because this runs from captionsLayout.post. The caption
        // view is created and laid out at exactly this size.
        int width = captionsLayout.getMeasuredWidth();
        int height = captionsLayout.getMeasuredHeight();
        LogUtil.e("width: " + width + ", height: " + height);

        captionView = new CaptionView(this, width, height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        captionView.setLayoutParams(params);
        captionsLayout.addView(captionView);
        captionView.setMultiAdd(true);
        captionView.setOnCaptionListener(new CaptionView.OnCaptionListener() {
            @Override
            public void onClick(CaptionObject captionObject) {
                // Tapping a caption opens a text dialog. Empty text is ignored and text longer
                // than 10 characters is refused with a toast; otherwise the caption fragment
                // applies the new content.
                CaptionTextDialogUtil.showCaptionDailog(mContext, captionObject.getTextContent(), new DialogUtil.OnEditDialogClickListener() {
                    @Override
                    public void onClick(String content) {
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        if (content.length() > 10) {
                            showToast("最多输入10个文字", 0);
                            return;
                        }
                        captionFragment.setCaptionContent(content);
                    }
                });
            }

            @Override
            public void onScale(CaptionObject captionObject, float scale) {
                // Keeps the size slider in step with pinch scaling, e.g. real height 80 at scale
                // 1.5 gives 120 - 25 = 95.
                seekBarProgress = (int) (captionObject.getRealHeight() * scale) - 25;
                LogUtil.e("seekBarProgress: " + seekBarProgress);
                captionFragment.captionSizeSeekBar.setProgress(seekBarProgress);
            }

            @Override
            public void onDelete(CaptionObject captionObject) {
                int itemId = captionObject.getItemId();
                // Only a caption already handed to the composer has an overlay to remove. The
                // native caption is destroyed either way, and both steps go through the executor
                // so they follow earlier queued composer work.
                if (captionObject.isOverlay()) {
                    HogeVideoUtil.asyncRemoveOverlay(mVideoComposer, itemId, mThreadPool);
                }
                HogeVideoUtil.asyncDestroyCaption(itemId, mThreadPool);
                getSectionView().delete(captionObject.getSectionId());

                // With no captions left the style button is hidden; otherwise the caption display
                // is refreshed for the current position.
                List<CaptionObject> captionObjectList = captionView.getCaptionObjectList();
                if (captionObjectList == null || captionObjectList.isEmpty()) {
                    ResourceUtils.setVisibility(captionFragment.chooseStyleTv, View.GONE);
                } else {
                    updateStatus(currentPlayTime, false, true, true);
                }
            }

            @Override
            public void onConfirm(CaptionObject captionObject) {
                SectionSeekLayout sectionView = getSectionView();
                // If a timeline section is still in seek mode, its range is recalculated before
                // the caption is confirmed.
                if (sectionView.isSeeking()) {
                    sectionView.calculateRange();
                }
                ResourceUtils.setVisibility(captionFragment.chooseStyleTv, View.GONE);
            }

            @Override
            public void onSelect(CaptionObject captionObject) {
                ResourceUtils.setVisibility(captionFragment.chooseStyleTv, View.VISIBLE);
                // The caption's top icon shows only while the style panel is hidden.
                if (captionFragment.captionStyleMainLayout.getVisibility() == View.VISIBLE) {
                    captionObject.setShowTopIcon(false);
                } else {
                    captionObject.setShowTopIcon(true);
                }
                captionView.invalidate();
                // Puts the selected caption's timeline section into seek mode.
                getSectionView().startSeek(captionObject.getSectionId());
            }
        });
    }

    /**
     * Status callback from the composer.
     *
     * @param status player state
     * @param tick   current play position
     */
    public void onStatus(int status, long tick) {
        // During export setup (1) and after completion (3) callbacks are dropped. During encoding
        // (2) they only drive the export dialog, so preview state stays untouched.
        if (isExporting == 1 || isExporting == 3) {
            return;
        }
        if (isExporting == 2) {
            updateExportProgress(status, tick);
            return;
        }

        player_state = status;
        currentPlayTime = tick;
        LogUtil.e("status: " + status);
        LogUtil.e("tick: " + tick);
        // In transition preview, a tick at or past the window end pauses playback and returns
        // here, skipping the progress update.
        if (transferPreviewStateCheck(tick)) return;

        // UI work in these branches is posted through runOnUiThread, either here or in
        // updatePlayProgress.
        if (player_state == PLAYING) {
            isPlaying = true;
            updatePlayProgress(currentPlayTime);
        } else if (player_state == PAUSED) {
            isPlaying = false;
            captionFragment.updateLeftRightStatus();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HogeVideoUtil.setDrawableLevel(seekbar_to_pause, 1);
                    HogeVideoUtil.setDrawableLevel(captionFragment.playStatusIv, 1);
                    ResourceUtils.setVisibility(captionFragment.captionInputIv, View.VISIBLE);
                }
            });
        } else if (player_state == END) {
            // END resets the shown progress to the start of the timeline.
            updatePlayProgress(0);
        }
    }


    private void setListener() {
        // From here on, surfaceCreated starts the preview composer.
        surfaceView.getHolder().addCallback(surfaceviewCallback);

        slideLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showBottomContent(position);
            }

            @Override
            public void onTabReselect(int position) {
                LogUtil.e("Reselect：" + position);
            }
        });
        transferReplayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the transition preview from the start of its window.
                ResourceUtils.setVisibility(transferReplayIv, View.GONE);
                currentPlayTime = transferPlayStart;
                replay();
            }
        });
        soundControlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                currentVolume = progress;
                // Gain applies live, e.g. progress 30 gives 0.3. restoreVideoState sets
                // currentVolume again on every new composer.
                VideoEditCore.setOutputVolumeGain(mVideoComposer, currentVolume * 1f / maxVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {

            }
        });
    }

    private void restoreDraft() {
        // The screen closes when there is no draft or when none of its clips survive.
        VideoEditDraftBean draft = (VideoEditDraftBean) bundle.getSerializable("VIDEO_DRAFT");
        if (draft == null) {
            finish();
            return;
        }
        initTime = draft.getInit_time();
        VideoEditInfoBean jsonBean = CoreJsonUtil.getJsonBean(draft.getData(), VideoEditInfoBean.class);
        // Clips whose files are missing are dropped, walking backwards so a removal does not shift
        // indices not yet visited. Surviving clips have their demuxer and transition ids zeroed,
        // so startPreview and restoreDraftTransfer create them again.
        videos = CoreJsonUtil.getJsonList(jsonBean.getSimpleEditBean(), SimpleEditBean.class);
        if (videos == null || videos.size() == 0) {
            finish();
            return;
        }
        for (int i = videos.size() - 1; i >= 0; i--) {
            SimpleEditBean bean = videos.get(i);
            if (!new File(bean.getVideoPath()).exists()) {
                videos.remove(i);
            } else {
                bean.setDemuxer(0);
                bean.setTransferId(0);
            }
        }
        // Item ids are zeroed so restoreDraftCaptionShow creates fresh native captions for them.
        captionTransBeanList = CoreJsonUtil.getJsonList(jsonBean.getCaptionTransBean(), CaptionTransBean.class);
        for (CaptionTransBean bean : captionTransBeanList) {
            bean.setItemId(0);
        }

        waterMarkBean = CoreJsonUtil.getJsonBean(jsonBean.getWaterMarkBean(), WaterMarkBean.class);
        if (waterMarkBean != null) {
            // A watermark whose image file is missing is dropped entirely.
            if (!new File(waterMarkBean.getImagePath()).exists()) {
                waterMarkBean = null;
            }
        }
        dubBeanList = CoreJsonUtil.getJsonList(jsonBean.getDubBean(), DubBean.class);
        // Dubs with a missing audio file are removed, walking backwards; the rest have their ids
        // zeroed so restoreDraftDub recreates them.
        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (int i = dubBeanList.size() - 1; i >= 0; i--) {
                DubBean bean = dubBeanList.get(i);
                if (!new File(bean.getAudioPath()).exists()) {
                    dubBeanList.remove(i);
                } else {
                    bean.setItemId(0);
                }
            }
        }
        stickerBeanList = CoreJsonUtil.getJsonList(jsonBean.getStickerBean(), StickerBean.class);
        // Every sticker id is zeroed so restoreDraftSticker recreates the native item.
        for (StickerBean bean : stickerBeanList) {
            bean.setItemId(0);
        }
        pipBeanList = CoreJsonUtil.getJsonList(jsonBean.getPipBean(), PipBean.class);
        // Picture-in-picture beans with missing media are removed and the rest are zeroed for
        // restoreDraftPip.
        if (pipBeanList != null && pipBeanList.size() > 0) {
            for (int i = pipBeanList.size() - 1; i >= 0; i--) {
                PipBean bean = pipBeanList.get(i);
                if (!new File(bean.getMediaPath()).exists()) {
                    pipBeanList.remove(i);
                } else {
                    bean.setItemId(0);
                }
            }
        }
        // The frame bean is kept as saved; restoreDraftFrame shows its image over the preview.
        frameBean = CoreJsonUtil.getJsonBean(jsonBean.getFrameBean(), FrameBean.class);
    }

    private void restoreDraftFrame() {
        if (frameBean == null) return;
        String path = frameBean.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The shown image path replaces "s.png" with "_16x9.png", e.g. frame1s.png becomes
        // frame1_16x9.png.
        String frameVideoPath = path.replace("s.png", "_16x9.png");
        ImageLoaderUtil.loadingImg(mContext, new File(frameVideoPath), frameIv, R.color.transparent);
        ResourceUtils.setVisibility(frameIv, View.VISIBLE);
    }

    private void restoreDraftWatermark() {
        if (waterMarkBean == null) {
            return;
        }
        String path = waterMarkBean.getImagePath();
        // The container holds at most this one control view, so it is cleared first. Other methods
        // test getChildCount() > 0 to know that a watermark exists.
        watermarkLayout.removeAllViews();
        imageControlView = new SimpleImageControlView(mContext);
        imageControlView.setOnActionListener(new SimpleImageControlView.ImageControlCallBack() {
            @Override
            public void onCancel(SimpleImageControlView item) {
                // Cancelling removes the control, which also makes the container count as having
                // no watermark.
                if (watermarkLayout.getChildCount() > 0) {
                    watermarkLayout.removeView(item);
                }
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public boolean canEdit() {
                // Editing is allowed only on the watermark tab.
                return currentBottomPosition == WATERMARK_POSITION;
            }
        });
        // Bounds the control to the container as measured after layout.
        imageControlView.setParentParam(watermarkLayout.getMeasuredWidth(), watermarkLayout.getMeasuredHeight());
        watermarkLayout.addView(imageControlView);
        // If the image loads, the saved size and offsets are applied and confirm takes the view
        // out of edit mode. Otherwise the view is removed and no watermark is shown.
        if (imageControlView.setImagePath(path)) {
            int width = waterMarkBean.getWidth();
            int height = waterMarkBean.getHeight();
            int translateX = waterMarkBean.getTranslationX();
            int translateY = waterMarkBean.getTranslationY();
            imageControlView.restoreStatus(width, height, translateX, translateY);
            imageControlView.confirm();
        } else {
            watermarkLayout.removeView(imageControlView);
        }

    }

    private void restoreDraftCaptionControl(int composerWidth, int composerHeight) {
        // Builds editable caption objects from the draft beans at the composer size. It runs after
        // restoreDraftCaptionShow, so each bean already carries its new native id.
        if (captionTransBeanList == null || captionTransBeanList.size() <= 0) return;
        List<CaptionObject> captionObjects = captionView.getCaptionObjectList();
        for (CaptionTransBean bean : captionTransBeanList) {
            CaptionObject object = captionView.getCaptionObject(bean.getImagePath(), bean.getTextContent(), composerWidth, composerHeight, CaptionUtils.CENTER, 0, 0);
            object.setSectionId(bean.getSectionId());
            object.setItemId(bean.getItemId());
            LogUtil.e("itemId: " + bean.getItemId());
            object.setTextColor(bean.getTextColor());
            // A nonzero id marks the caption as already added to the composer, so
            // addCaptionsToVideo skips it and updateStatus removes it from the composer before
            // editing.
            object.setOverlay(bean.getItemId() != 0);
            object.setTime(bean.getStartTime(), bean.getEndTime());
            object.setPointXY(bean.getPointX(), bean.getPointY());
            object.setRotation(bean.getRotation());
            object.setScale(bean.getScale());
            object.setStyleIndex(bean.getStyleIndex());
            object.setColorIndex(bean.getColorIndex());
            captionObjects.add(object);
        }
    }

    private void restoreDraftCaptionShow(int composerId) {
        if (captionTransBeanList == null || captionTransBeanList.size() == 0) {
            return;
        }
        int itemId;
        for (CaptionTransBean bean : captionTransBeanList) {
            // Creates one native caption per bean from its json path, stores the new id on the
            // bean for restoreDraftCaptionControl, and adds the caption to the composer at the
            // caption level.
            itemId = VideoEditCore.createCaption(bean.getJsonPath());
            bean.setItemId(itemId);
            int color = bean.getTextColor();
            // The ARGB int is split into channels, e.g. 0xFFFF0000 gives red 255, green 0, blue 0,
            // alpha 255.
            VideoEditCore.setCaptionText(itemId, bean.getTextContent(), VideoCaptionFragment.captionFont, Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
            VideoEditCore.setStartTick(itemId, bean.getStartTime());
            // Duration is end minus start, so a caption from 2000 to 5000 runs for 3000.
            VideoEditCore.setDuration(itemId, bean.getEndTime() - bean.getStartTime());
            VideoEditCore.setPosition(itemId, 0, bean.getRealScale(), 0, bean.getTranslateX(), bean.getTranslateY());
            VideoEditCore.setLevel(itemId, OverlayEnum.Caption.getLevel());
            VideoEditCore.addOverlay(composerId, itemId);
            LogUtil.e("itemId: " + bean.getItemId());
        }
    }

    private void restoreDraftSticker(int composerId) {
        if (stickerBeanList == null || stickerBeanList.size() == 0) {
            return;
        }
        int itemId;
        for (StickerBean bean : stickerBeanList) {
            // A bean that already has an id also has a native item, so it is skipped.
            if (bean.getItemId() != 0) continue;
            // The image path replaces "s.png" with ".png", e.g. star1s.png becomes star1.png.
            itemId = VideoEditCore.createSticker(bean.getPath().replace("s.png", ".png"), 0, 1);
            bean.setItemId(itemId);
            VideoEditCore.setStartTick(itemId, bean.getStartTime());
            VideoEditCore.setDuration(itemId, bean.getEndTime() - bean.getStartTime());
            VideoEditCore.setPosition(itemId, 0, bean.getRealScale(), bean.getRealRotation(), bean.getTranslateX(), bean.getTranslateY());
            VideoEditCore.setLevel(itemId, OverlayEnum.Sticker.getLevel());
            VideoEditCore.addOverlay(composerId, itemId);
        }
    }

    private void restoreDraftPip(int composerId) {
        if (pipBeanList == null || pipBeanList.size() == 0) {
            return;
        }
        int itemId;
        for (PipBean bean : pipBeanList) {
            if (bean.getItemId() != 0) continue;
            // Image and video sources use different creation calls, and destroyRes and deletePip
            // pick the matching destroy call from the same isImage flag.
            if (bean.isImage()) {
                itemId = VideoEditCore.createPipByImage(bean.getMediaPath());
            } else {
                itemId = VideoEditCore.createPipByVideo(bean.getMediaPath(), 0, 1, 1.0, false, false, false);
            }
            bean.setItemId(itemId);
            VideoEditCore.setStartTick(itemId, bean.getStartTime());
            VideoEditCore.setDuration(itemId, bean.getEndTime() - bean.getStartTime());
            VideoEditCore.setPosition(itemId, 0, bean.getRealScale(), 0, bean.getTranslateX(), bean.getTranslateY());
            VideoEditCore.setLevel(itemId, OverlayEnum.Pip.getLevel());
            VideoEditCore.addOverlay(composerId, itemId);
        }
    }

    private void restoreDraftDub(int composerId) {
        if (dubBeanList == null || dubBeanList.size() == 0) {
            return;
        }
        int itemId;
        for (DubBean bean : dubBeanList) {
            if (bean.getItemId() != 0) continue;
            // Dubs get a start tick but, unlike the other overlays, no duration call.
            itemId = VideoEditCore.createDub(bean.getAudioPath(), 0, 1);
            bean.setItemId(itemId);
            VideoEditCore.setStartTick(itemId, bean.getStartTime());
            VideoEditCore.addOverlay(composerId, itemId);
        }
    }

    private void restoreDraftTransfer(int composerId) {
        int size = videos.size();
        // A transition sits between clip i and clip i + 1, so the last clip has none. Only entries
        // with a nonzero transferIndex and no id yet are created, and the mode is looked up by
        // that index in IMG_TRANSFER_MODULE.
        for (int i = 0; i < size - 1; i++) {
            SimpleEditBean editBean = videos.get(i);
            if (editBean.getTransferId() == 0 && editBean.getTransferIndex() != 0) {
                editBean.setTransferId(VideoEditCore.createTransition());
                VideoEditCore.setTransitionMode(editBean.getTransferId(), DataFactory.IMG_TRANSFER_MODULE[editBean.getTransferIndex()]);
                VideoEditCore.setTransition(composerId, i, editBean.getTransferId());
            }
        }
    }

    private void startAdvancedActivity(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        Bundle bundle = new Bundle();
        // Everything the advanced editors may need goes into one bundle under "extra", and
        // onActivityResult reads back the list that matches the request code.
        bundle.putParcelableArrayList("VIDEO_LIST", videos);
        // Live caption objects are flattened into CaptionTransBean values, with start and end
        // times cast to long.
        if (captionView.getCaptionObjectList().size() > 0) {
            ArrayList<CaptionTransBean> list = new ArrayList<>();
            for (CaptionObject object : captionView.getCaptionObjectList()) {
                list.add(new CaptionTransBean(object.getImagePath(), object.getSectionId(), object.getItemId(), object.getTextColor(), object.getTextContent(), VideoCaptionFragment.captionFont, (long) object.getStartTime(), (long) object.getEndTime(), object.getScale(), 0, object.getPoint().x, object.getPoint().y, object.getRealScale(), object.getTranslateX(), object.getTranslateY(), object.getStyleIndex(), object.getColorIndex()));
            }
            bundle.putParcelableArrayList("CAPTION_LIST", list);
        }
        // The watermark's current size and translation are copied from the control view into
        // waterMarkBean before it is sent.
        if (watermarkLayout.getChildCount() > 0) {
            int width = imageControlView.getWidth();
            int height = imageControlView.getHeight();
            int translationX = (int) imageControlView.getTranslationX();
            int translationY = (int) imageControlView.getTranslationY();
            waterMarkBean.setWidth(width);
            waterMarkBean.setHeight(height);
            waterMarkBean.setTranslationX(translationX);
            waterMarkBean.setTranslationY(translationY);
            bundle.putSerializable("WATERMARK", waterMarkBean);
        }
        if (dubBeanList != null && dubBeanList.size() > 0) {
            bundle.putParcelableArrayList("DUB_LIST", dubBeanList);
        }
        if (pipBeanList != null && pipBeanList.size() > 0) {
            bundle.putParcelableArrayList("PIP_LIST", pipBeanList);
        }
        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            bundle.putParcelableArrayList("STICKER_LIST", stickerBeanList);
        }
        if (frameBean != null) {
            bundle.putParcelable("FRAME", frameBean);
        }
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, requestCode);
    }

    public SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the player bar counts, and nothing happens while the loading overlay is up.
            if (seekBar != mPlayerSeekbar) return;
            if (isLoading()) return;
            currentPlayTime = progress;
            if (fromUser) {
                if (isLoading()) return;
                // A user drag seeks through the executor and refreshes the labels and timeline
                // without touching caption state.
                HogeVideoUtil.asyncSeek(mVideoComposer, currentPlayTime, true, mThreadPool);
                updateStatus(currentPlayTime, true, false, false);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seekBar == mPlayerSeekbar) {
                m_isSeeking = true;
                // Starting a drag pauses playback and records whether to resume afterwards.
                m_playAfterSeek = isPlaying;
                if (isPlaying) {
                    pause();
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar != mPlayerSeekbar) return;
            if (isLoading()) return;
            m_isSeeking = false;
            // Resumes from the position already reached by the drag, without replay, so captions
            // are not pushed again and no second seek happens.
            if (m_playAfterSeek) {
                isPlaying = true;
                seekbar_to_pause.getDrawable().setLevel(2);
                captionFragment.playStatusIv.getDrawable().setLevel(2);
                VideoEditCore.play(mVideoComposer);
                getSectionView().startPreview();
            }
        }

    };

    public void pauseOrPlaying() {
        // The toggle is ignored while the loading overlay is visible.
        if (isLoading()) return;
        if (isPlaying) {
            pause();
        } else {
            replay();
        }
    }

    public void replay() {
        // Settles any timeline section still being dragged, shows the playing icons, and pushes
        // every unsent caption to the composer. It then hides the editable caption objects so only
        // the composer draws captions, and finally seeks to currentPlayTime and plays on the
        // calling thread.
        SectionSeekLayout sectionView = captionFragment.mSectionView;
        if (sectionView != null && sectionView.isSeeking()) {
            sectionView.calculateRange();
        }
        isPlaying = true;
        seekbar_to_pause.getDrawable().setLevel(2);
        if (captionFragment.playStatusIv != null) {
            captionFragment.playStatusIv.getDrawable().setLevel(2);
        }
        if (captionView != null) {
            addCaptionsToVideo();
            captionView.hideAllCaptionObject();
        }

        VideoEditCore.seek(mVideoComposer, currentPlayTime, false);
        VideoEditCore.play(mVideoComposer);
        LogUtil.e("VideoEditCore.play");
        if (sectionView != null) {
            sectionView.startPreview();
        }
    }

    public void seekToPlay(int index, int offset) {
        LogUtil.e("seekToPlay " + index);
        loadingHide();
        // Targets just inside the clip: its demuxer start tick plus 50 minus offset, clamped at 0.
        // A clip starting at 12000 gives 12050, and the first clip with an offset of 100 gives
        // -50, which clamps to 0.
        currentPlayTime = VideoEditCore.getStartTick(videos.get(index).getDemuxer()) + 50 - offset;
        currentPlayTime = currentPlayTime >= 0 ? currentPlayTime : 0;
        if (showTransferSelector) {
            // The transition preview runs 4000 past the start, capped at the whole duration, e.g.
            // 12050 to 16050 when the total is longer.
            transferPlayStart = currentPlayTime;
            transferPlayEnd = Math.min(transferPlayStart + 4000, (long) mWholeDuration);
        }
        replay();
    }

    public void seekTo(int index, int offset) {
        // Computes the same target as seekToPlay but leaves playback paused. The seek goes through
        // the executor, while the seek bar, labels, timeline and caption state update at once.
        if (isPlaying) {
            pause();
        }
        SectionSeekLayout sectionView = captionFragment.mSectionView;
        // Unlike replay, this reads the caption timeline without a null check, so it expects the
        // caption fragment's views to exist.
        if (sectionView.isSeeking()) {
            sectionView.calculateRange();
        }
        currentPlayTime = VideoEditCore.getStartTick(videos.get(index).getDemuxer()) + 50 - offset;
        currentPlayTime = currentPlayTime >= 0 ? currentPlayTime : 0;

        HogeVideoUtil.asyncSeek(mVideoComposer, currentPlayTime, false, mThreadPool);
        updateStatus(currentPlayTime, true, true, true);
    }

    public void resetPlaySeekBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and reads the duration of whatever preview composer exists
                // when the runnable executes.
                SectionSeekLayout sectionView = captionFragment.mSectionView;
                LogUtil.i("resetPlaySeekBar");
                mWholeDuration = VideoEditCore.getComposerDuration(mVideoComposer);
                String totalText = HogeVideoUtil.getPlayTime((int) mWholeDuration);
                // The seek bar's range is the composer duration, so seek bar progress and composer
                // ticks share one scale.
                mPlayerSeekbar.setMax((int) mWholeDuration);
                mPlayerSeekbar.setSecondaryProgress((int) mWholeDuration);
                seekbar_left_tv.setText("00:00");
                // The caption tab shows time with tenths ("mm:ss.S"), while the main bar uses the
                // default format.
                String totalTimeText = HogeVideoUtil.getPlayTime((int) mWholeDuration, "mm:ss.S");
                seekbar_right_tv.setText(totalText);
                if (captionFragment != null && captionFragment.captionTotalTimeTv != null) {
                    captionFragment.captionTotalTimeTv.setText("00:00.0" + "/" + totalTimeText);
                }
                if (sectionView != null) {
                    // The caption timeline is rebuilt from the new duration and the current clip
                    // list.
                    sectionView.init((long) mWholeDuration, videos);
                }
                Log.i("EditDebug", "sectionView值是" + sectionView);
                // The export dialog, once it has been created, gets the same maximum.
                if (mExportProgressDialog == null) return;
                mExportProgressDialog.setMaxProgress((int) mWholeDuration);
            }
        });
    }

    private void setSelectedRatio(int ratioType) {
        // Three export presets: 0 is 640x360 at 1 * 0x400 * 0x400, 1 is 1280x720 at 4 * 0x400 *
        // 0x400, and 2 is 1920x1080 at 8 * 0x400 * 0x400. Any other type leaves the previous
        // values in place.
        switch (ratioType) {
            case 0:
                RATIO_WIDTH = 640;
                RATIO_HEIGHT = 360;
                VIDEO_BIT_RATE = 1 * 0x400 * 0x400;
                break;
            case 1:
                RATIO_WIDTH = 1280;
                RATIO_HEIGHT = 720;
                VIDEO_BIT_RATE = 4 * 0x400 * 0x400;
                break;
            case 2:
                RATIO_WIDTH = 1920;
                RATIO_HEIGHT = 1080;
                VIDEO_BIT_RATE = 8 * 0x400 * 0x400;
                break;
        }
    }

    private void showRatioSelectorDialog() {
        // The dialog is created once and reused, and its listener stays bound to this screen.
        if (mExportRatioDialog == null) {
            mExportRatioDialog = new ExportRatioDialog(mContext);
            mExportRatioDialog.setListener(new ExportRatioDialog.OnExportRatioClickListener() {
                @Override
                public void onClickStart() {
                    // Preview teardown is queued on the executor, after any pending composer work,
                    // and export setup then returns to the UI thread. stopPreview(false) keeps the
                    // demuxers and overlay items so the export composer can reuse them.
                    mThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            stopPreview(false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startExport();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onClickRatio(int ratioType) {
                    setSelectedRatio(ratioType);
                }
            });
        }
        mExportRatioDialog.show();
    }

    private void startExport() {
        // A caption still selected in the editor is committed first, after its timeline section
        // range is settled.
        if (captionView.getSelected() != null) {
            SectionSeekLayout sectionView = captionFragment.mSectionView;
            if (sectionView.isSeeking()) {
                sectionView.calculateRange();
            }
            captionView.save();
        }
        String folder = HogeVideoUtil.getEditFileFolder();
        LogUtil.e("合成路径：" + folder);

        File file = new File(folder);
        if (!file.exists()) file.mkdirs();

        // Output name is V_ followed by the current epoch milliseconds and .mp4, inside the edit
        // folder.
        mComposerPath = new StringBuilder(folder).append("/").append("V_").append(System.currentTimeMillis()).append(".mp4").toString();

        //create demuxer
        int size = videos.size();
        for (int i = 0; i < size; i++) {
            SimpleEditBean bean = videos.get(i);
            // Creates any demuxer still missing, trimming by start and end tick as fractions of
            // the clip length, the same way startPreview does.
            if (bean.getDemuxer() == 0) {//create all demuxers
                int demuxer = VideoEditCore.createDemuxer(bean.getVideoPath(), bean.getStartTick() / (double) bean.getVideoDuration(), bean.getEndTick() / (double) bean.getVideoDuration(), 1.0, false, false, false);
                bean.setDemuxer(demuxer);
                VideoEditCore.setVideoBkgEffect(demuxer, 2);
                VideoEditCore.setPosition(demuxer, 0, 1.0F, bean.getRotateAngle(), 0, 0);
            }
        }

        // Showing the dialog sets stage 1, which restoreVideoState needs in order to add the frame
        // and watermark to the export.
        showExportDialog();

        //create recoder and recoder composer
        if (!mRecoder.create(mComposerPath, RATIO_WIDTH, RATIO_HEIGHT, VIDEO_BIT_RATE, FRAME_RATE, IFRAME_INTERVAL, SAMPLERATE, AUDIO_BIT_RATE)) {
            hideExportDialog(false, true);
            return;
        }

        // The export composer draws into the recorder's input surface, and the recorder is handed
        // to it as well. Its status also arrives at onStatus, where stage 2 routes it to the
        // progress dialog.
        mRecoderComposer = VideoEditCore.createComposer(RATIO_WIDTH, RATIO_HEIGHT, 333333, this, CALLBACK_PERIOD, mRecoder.getInputSurface(), mRecoder);
        if (mRecoderComposer == 0) {
            hideExportDialog(false, true);
            return;
        }

        //add item
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getDemuxer() != 0) {
                VideoEditCore.addItem(mRecoderComposer, videos.get(i).getDemuxer());
            }
        }

        // overlay restore
        restoreVideoState(mRecoderComposer);

        if (!mRecoder.start()) {
            LogUtil.e("start recoder fail");
            hideExportDialog(false, true);
            return;
        }
        // Stage 2 is set before startExport so that the very first status callbacks already reach
        // the progress dialog.
        isExporting = 2;
        VideoEditCore.startExport(mRecoderComposer);
    }

    private void stopExport() {
        // Does nothing when idle. Otherwise the export composer is stopped and destroyed before
        // the recorder is stopped and destroyed, and the composer handle is zeroed.
        if (isExporting != 0) {
            VideoEditCore.stopExport(mRecoderComposer);
            VideoEditCore.destroyComposer(mRecoderComposer);
            mRecoderComposer = 0;
            mRecoder.stop();
            mRecoder.destroy();
        }
    }

    private void stopPreview(boolean destroyRes) {
        // Destroys only the composer. Demuxers and overlay items survive unless destroyRes is
        // true.
        if (mVideoComposer != 0) {
            LogUtil.d("destroyComposer start");
            VideoEditCore.destroyComposer(mVideoComposer);
            LogUtil.d("destroyComposer end");
            mVideoComposer = 0;
        }
        if (!destroyRes) return;
        destroyRes();
    }

    private void saveDraft() {
        // Pauses first so the saved state matches what is on screen.
        if (isPlaying) {
            pause();
        }
        // Builds a JSON object by hand: each non-empty part is appended as "SimpleName":value
        // followed by a comma. With only clips present the result is {"SimpleEditBean":[...]}.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(list2json(videos)).append(",");

        List<CaptionObject> captionObjects = captionView.getCaptionObjectList();
        List<CaptionTransBean> captionTransBeans = new ArrayList<>();
        for (CaptionObject object : captionObjects) {
            // Live caption objects are flattened into the same CaptionTransBean form that
            // restoreDraft reads back.
            captionTransBeans.add(new CaptionTransBean(object.getImagePath(), object.getSectionId(), object.getItemId(), object.getTextColor(), object.getTextContent(), VideoCaptionFragment.captionFont, (long) object.getStartTime(), (long) object.getEndTime(), object.getScale(), 0, object.getPoint().x, object.getPoint().y, object.getRealScale(), object.getTranslateX(), object.getTranslateY(), object.getStyleIndex(), object.getColorIndex()));
        }

        String captionJson = list2json(captionTransBeans);
        if (!TextUtils.isEmpty(captionJson)) {
            builder.append(captionJson).append(",");
        }
        // The watermark bean takes its size and translation from the control view before it is
        // serialized.
        if (watermarkLayout.getChildCount() > 0) {
            int width = imageControlView.getWidth();
            int height = imageControlView.getHeight();
            int translationX = (int) imageControlView.getTranslationX();
            int translationY = (int) imageControlView.getTranslationY();
            waterMarkBean.setWidth(width);
            waterMarkBean.setHeight(height);
            waterMarkBean.setTranslationX(translationX);
            waterMarkBean.setTranslationY(translationY);
        }
        String watermarkJson = bean2json(waterMarkBean);
        if (!TextUtils.isEmpty(watermarkJson)) {
            builder.append(watermarkJson).append(",");
        }

        String dubJson = list2json(dubBeanList);
        if (!TextUtils.isEmpty(dubJson)) {
            builder.append(dubJson).append(",");
        }

        String stickerJson = list2json(stickerBeanList);
        if (!TextUtils.isEmpty(stickerJson)) {
            builder.append(stickerJson).append(",");
        }

        String pipJson = list2json(pipBeanList);
        if (!TextUtils.isEmpty(pipJson)) {
            builder.append(pipJson).append(",");
        }
        String frameJson = bean2json(frameBean);
        if (!TextUtils.isEmpty(frameJson)) {
            builder.append(frameJson).append(",");
        }

        // The last character is always a comma here, even when every part was empty ("{," becomes
        // "{}"), and it is replaced by the closing brace.
        builder.setCharAt(builder.length() - 1, '}');
        String data = builder.toString();
        VideoEditDraftBean draft = new VideoEditDraftBean(initTime, System.currentTimeMillis(), (long) mWholeDuration, 0, data);
        // An edit that came from a draft deletes the row with the same init time first, so the
        // draft is replaced rather than duplicated.
        if (initTime > 0) {
            fdb.deleteByWhere(VideoEditDraftBean.class, "init_time='" + initTime + "'");
        }
        fdb.save(draft);
        LogUtil.e("jsonStr: " + data);
        showToast("已保存为草稿", 0);
        draftSaved = true;
    }

    private String list2json(List<?> list) {
        // A null or empty list yields "", which saveDraft skips. The key is the simple class name
        // of the first element, e.g. a list of DubBean becomes "DubBean":[{...},{...}].
        if (list == null || list.size() == 0) {
            return "";
        }
        String className = list.get(0).getClass().getSimpleName();
        StringBuilder builder = new StringBuilder();
        builder.append("\"" + className + "\":[");
        for (Object object : list) {
            builder.append(CoreJsonUtil.getJsonString(object)).append(",");
        }
        // The trailing comma after the last element becomes the closing bracket.
        builder.setCharAt(builder.length() - 1, ']');
        return builder.toString();
    }

    private String bean2json(Object object) {
        // A null bean yields "", so saveDraft leaves it out; otherwise the result is
        // "SimpleName":{...}.
        if (object == null) {
            return "";
        }
        return "\"" + object.getClass().getSimpleName() + "\":" + CoreJsonUtil.getJsonString(object);
    }

    private void destroyRes() {
        // Destroys the native objects behind every clip and overlay. It is reached only through
        // stopPreview(true), which onPause calls when finishing. Demuxer ids are zeroed after
        // destruction.
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getDemuxer() != 0) {
                VideoEditCore.destroyDemuxer(videos.get(i).getDemuxer());
                videos.get(i).setDemuxer(0);
            }
        }
        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (DubBean bean : dubBeanList) {
                VideoEditCore.destroyDub(bean.getItemId());
            }
        }
        if (pipBeanList != null && pipBeanList.size() > 0) {
            for (PipBean bean : pipBeanList) {
                if (bean.isImage()) {
                    VideoEditCore.destroyPipByImage(bean.getItemId());
                } else {
                    VideoEditCore.destroyPipByVideo(bean.getItemId());
                }
            }
        }
        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            for (StickerBean bean : stickerBeanList) {
                VideoEditCore.destroySticker(bean.getItemId());
            }
        }
        if (captionView != null) {
            for (CaptionObject object : captionView.getCaptionObjectList()) {
                VideoEditCore.destroyCaption(object.getItemId());
            }
        }
    }

    /**
     * Runs on the executor. It creates missing demuxers and the preview composer, adds the clips,
     * then takes one of three paths: first-time draft restore, a plain rebuild, or a resume to
     * exitPlayerTime. Exceptions are printed and swallowed.
     */
    public void startPreview() {
        LogUtil.e("mVideoComposer: " + mVideoComposer);
        try {
            int size = videos.size();
            // With no clips there is nothing to preview, so the screen closes.
            if (size == 0) {
                finish();
                return;
            }
            //create demuxer
            LogUtil.d("createDemuxer start");
            for (int i = 0; i < size; i++) {
                SimpleEditBean bean = videos.get(i);
                int demuxer = bean.getDemuxer();
                // Trim points are fractions of the clip length, e.g. start 2000 and end 8000 of a
                // 10000 clip become 0.2 and 0.8. A failed create leaves the id at zero, and that
                // clip is later skipped by addItem.
                if (demuxer == 0) {
                    try {
                        demuxer = VideoEditCore.createDemuxer(bean.getVideoPath(), bean.getStartTick() / (double) bean.getVideoDuration(), bean.getEndTick() / (double) bean.getVideoDuration(), 1.0, false, false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bean.setDemuxer(demuxer);
                    if (demuxer == 0) {
                        LogUtil.e("VideoEditCore.createDemuxer fail");
                    } else {
                        LogUtil.e("VideoEditCore.createDemuxer success");
                    }
                    VideoEditCore.setVideoBkgEffect(demuxer, 2);
                    VideoEditCore.setPosition(demuxer, 0, 1.0F, bean.getRotateAngle(), 0, 0);
                }
            }
            LogUtil.d("createDemuxer end");

            //create composer
            LogUtil.d("createComposer start");
            // The preview composer draws into the current surface at WIDTH by HEIGHT and reports
            // its status to onStatus. A zero result is only logged.
            mVideoComposer = VideoEditCore.createComposer(WIDTH, HEIGHT, 333333, this, CALLBACK_PERIOD, mSurfaceHolder.getSurface(), null);
            LogUtil.d("createComposer end");
            if (mVideoComposer == 0) {
                LogUtil.d("createComposer fail");
            } else {
                LogUtil.d("createComposer success");
            }

            //add item
            LogUtil.d("addItem start");
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getDemuxer() != 0) {
                    VideoEditCore.addItem(mVideoComposer, videos.get(i).getDemuxer());
                }
            }
            LogUtil.d("addItem end");
            if (playIndex >= videos.size()) return;
            //restore overlays
            if (initial) {
                restoreDraftTransfer(mVideoComposer);
                restoreDraftCaptionShow(mVideoComposer);
                restoreDraftCaptionControl(WIDTH, HEIGHT);
                restoreDraftSticker(mVideoComposer);
                restoreDraftPip(mVideoComposer);
                restoreDraftDub(mVideoComposer);
                initial = false;
                resetPlaySeekBar();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seekToPlay(playIndex, 0);
                    }
                });
                return;
            }

            // A rebuild while needRestoreState is false adds the existing items to the new
            // composer again and plays from the selected clip.
            if (!needRestoreState) {
                restoreVideoState(mVideoComposer);
                resetPlaySeekBar();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seekToPlay(playIndex, 0);
                    }
                });
                return;
            }
            // Resume path: adds the items again, seeks back to the position saved in onPause, and
            // restores the UI at that position without playing. Caption state is refreshed only on
            // the caption tab.
            restoreVideoState(mVideoComposer);
            resetPlaySeekBar();
            VideoEditCore.seek(mVideoComposer, exitPlayerTime, false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingHide();
                    currentPlayTime = exitPlayerTime;
                    updatePlayProgress(currentPlayTime);
                    updateStatus(exitPlayerTime, false, (currentBottomPosition == CAPTION_POSITION) ? true : false, true);
                    // A pending insert or cut, recorded before the screen paused, then replays
                    // from the relevant clip.
                    if (insertVideo) {
                        playWithIndex(tempInsertIndex, true, true);
                        insertVideo = false;
                    }
                    if (cutVideo) {
                        seekToPlay(playIndex, 0);
                        cutVideo = false;
                    }
                    needRestoreState = false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addCaptionsToVideo() {
        // Only captions not yet in the composer are added through the caption fragment.
        List<CaptionObject> captionObjectList = captionView.getCaptionObjectList();
        for (CaptionObject object : captionObjectList) {
            if (!object.isOverlay()) {
                captionFragment.addCaption(object, mVideoComposer);
            }
        }
    }

    // re-applies rotations, transitions, captions and overlays to the given composer
    private void restoreVideoState(int composer) {
        int size = videos.size();
        for (int i = 0; i < size; i++) {
            SimpleEditBean bean = videos.get(i);
            // Rotation is applied again only for created clips with a nonzero angle.
            if (bean.getDemuxer() != 0 && bean.getRotateAngle() != 0) {
                VideoEditCore.setPosition(bean.getDemuxer(), 0, 1.0F, bean.getRotateAngle(), 0, 0);
            }
        }
        SimpleEditBean editBean;
        int count = videos.size() - 1;
        // Transitions already created are attached again between clip i and clip i + 1. A
        // transferIndex of 0 sets transition 0 on that slot, and entries with no id are skipped.
        for (int i = 0; i < count; i++) {
            editBean = videos.get(i);
            if (editBean.getTransferId() != 0) {
                if (editBean.getTransferIndex() != 0) {
                    VideoEditCore.setTransitionMode(editBean.getTransferId(), DataFactory.IMG_TRANSFER_MODULE[editBean.getTransferIndex()]);
                    VideoEditCore.setTransition(composer, i, editBean.getTransferId());
                } else {
                    VideoEditCore.setTransition(composer, i, 0);
                }
            }
        }
        // Every caption object is added to the given composer through the caption fragment.
        List<CaptionObject> list = captionView.getCaptionObjectList();
        if (captionView != null) {
            for (CaptionObject object : list) {
                captionFragment.addCaption(object, composer);
            }
        }
        // The new composer gets the current volume gain.
        VideoEditCore.setOutputVolumeGain(composer, currentVolume * 1f / maxVolume);
        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (DubBean bean : dubBeanList) {
                VideoEditCore.addOverlay(composer, bean.getItemId());
            }
        }
        if (pipBeanList != null && pipBeanList.size() > 0) {
            for (PipBean bean : pipBeanList) {
                int itemId = bean.getItemId();
                // Picture-in-picture items and stickers get their overlay level set again before
                // being attached.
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
        // The frame and watermark are burned in only while export setup is at stage 1; in preview
        // they exist only as the frameIv image and the watermark view. Both span the whole
        // composer duration.
        if (frameBean != null && frameBean.getIndex() != 0 && isExporting == 1) {
            long duration = VideoEditCore.getComposerDuration(composer);
            String framePath = frameBean.getPath();
            String frameVideoPath = framePath.replace("s.png", "_16x9.png");
            int itemId = VideoEditCore.createFrame(frameVideoPath);
            VideoEditCore.setStartTick(itemId, 0);
            VideoEditCore.setDuration(itemId, duration);
            VideoEditCore.setPosition(itemId, 0, 1, 0, 0, 0);
            VideoEditCore.setLevel(itemId, OverlayEnum.Frame.getLevel());
            VideoEditCore.addOverlay(composer, itemId);
        }

        if (watermarkLayout.getChildCount() > 0 && isExporting == 1) {
            long duration = VideoEditCore.getComposerDuration(composer);
            int itemId = VideoEditCore.createWatermark(waterMarkBean.getImagePath());
            VideoEditCore.setStartTick(itemId, 0);
            VideoEditCore.setDuration(itemId, duration);
            // Watermark placement comes from the control view's scale and center point.
            VideoEditCore.setPosition(itemId, 0, imageControlView.getScale(), 0, imageControlView.getCenterX(), imageControlView.getCenterY());
            VideoEditCore.setLevel(itemId, OverlayEnum.WaterMark.getLevel());
            VideoEditCore.addOverlay(composer, itemId);
        }
    }

    private void updatePlayProgress(final long currentProgress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Playback ticks do not move the seek bar while the user is dragging it.
                if (!m_isSeeking) {
                    mPlayerSeekbar.setProgress((int) currentProgress);
                }
                if (getSectionView() != null) {
                    getSectionView().scrollAuto(currentProgress);
                }
                String progressStr = HogeVideoUtil.getPlayTime((int) currentProgress);
                String annotation = HogeVideoUtil.getPlayTime((int) currentProgress, "mm:ss.S");
                String maxDuration = HogeVideoUtil.getPlayTime((int) mWholeDuration, "mm:ss.S");
                seekbar_left_tv.setText(progressStr);
                if (captionFragment.captionTotalTimeTv != null) {
                    captionFragment.captionTotalTimeTv.setText(annotation + "/" + maxDuration);
                }
                // While playing, the icons show the playing state and the caption input and style
                // controls are hidden.
                if (player_state == PLAYING) {
                    seekbar_to_pause.getDrawable().setLevel(2);
                    if (captionFragment.playStatusIv != null) {
                        captionFragment.playStatusIv.getDrawable().setLevel(2);
                    }
                    ResourceUtils.setVisibility(captionFragment.captionInputIv, View.GONE);
                    ResourceUtils.setVisibility(captionFragment.chooseStyleTv, View.GONE);
                }
                captionFragment.checkCaptionPreview();
            }
        });
    }

    private void updateExportProgress(final int state, final long tick) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once stage 3 is reached, callbacks still queued on the UI thread are ignored, so
                // hideExportDialog runs only once.
                if (isExporting == 3) {
                    return;
                }
                // END marks the export as finished; the file is kept and waits for the dialog
                // click.
                if (state == END) {
                    isExporting = 3;
                    hideExportDialog(true, true);
                } else {
                    if (mExportProgressDialog == null) return;
                    mExportProgressDialog.setProgress((int) tick);
                }
            }
        });
    }

    private void showExportDialog() {
        if (mExportProgressDialog == null) {
            mExportProgressDialog = new ExportProgressDialog(mContext);
            mExportProgressDialog.setListener(new ExportProgressDialog.OnExportProgressListener() {
                @Override
                public void onClick() {
                    if (isExporting == 3) {
                        Log.i("EditDebug", "合成");
                        EventUtil.getInstance().post("edit", "EDIT_FINISH", mComposerPath);
                        EventUtil.getInstance().post("edit", "EXPORT_COMPLETED", mComposerPath);
                        finish();
                        return;
                    }
                    // While exporting, the click hides the progress dialog and asks for
                    // confirmation. Confirming abandons the export without the failure toast;
                    // declining shows the progress dialog again.
                    mExportProgressDialog.cancel();
                    DialogUtil.showCustomDialog(mContext, "", "确定取消视频合成？", "确定", new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            hideExportDialog(false, false);
                        }
                    }, true, "取消", new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            mExportProgressDialog.show();
                        }
                    }, 0);
                }
            });
            // The maximum is set only when the dialog is created; resetPlaySeekBar updates it
            // after that.
            mExportProgressDialog.setMaxProgress((int) mWholeDuration);

        }
        mExportProgressDialog.show();
        // Stage 1 from here until startExport sets stage 2 or a failure resets the stage to 0.
        isExporting = 1;
    }

    private void hideExportDialog(final boolean success, final boolean tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success only the dialog state changes and the stage stays 3. On failure the
                // stage returns to 0, the partial file is deleted, the toast is optional, and the
                // preview is rebuilt on the executor behind the loading overlay.
                stopExport();
                if (success) {
                    if (mExportProgressDialog != null) {
                        mExportProgressDialog.setProgressState(true);
                    }
                } else {
                    isExporting = 0;
                    if (mExportProgressDialog != null) {
                        mExportProgressDialog.setProgressState(false);
                    }
                    FileUtils.deleteFile(mComposerPath);
                    if (tip) {
                        showToast("视频合成失败", 0);
                    }
                    loadingShow();
                    mThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            startPreview();
                        }
                    });
                }
            }
        });
    }

    public void loadingShow() {
        ResourceUtils.setVisibility(loadingLayout, View.VISIBLE);
    }

    private void loadingHide() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceUtils.setVisibility(loadingLayout, View.GONE);
            }
        });
    }

    public boolean isLoading() {
        // The loading overlay doubles as the busy flag that blocks play, pause and seek input.
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    public void pause() {
        // Pauses the preview composer and stops the caption timeline's preview scrolling.
        isPlaying = false;
        VideoEditCore.pause(mVideoComposer);
        getSectionView().stopPreview();
    }

    public void insertVideo(SimpleEditBean videoInfo, boolean seek, boolean computeTime) {
        if (videoInfo == null) return;
        // An index inside the list inserts there and, when computeTime is set, shifts later
        // overlays. An index at or past the end appends with no shift.
        if (tempInsertIndex < videos.size()) {
            videos.add(tempInsertIndex, videoInfo);
            if (computeTime) {
                // Runs after the add, but sums only the clips before tempInsertIndex, so the new
                // clip is not counted in its own offset.
                updateDuration(videoInfo);
            }
        } else {
            videos.add(videoInfo);
        }
        captionFragment.updateLeftRightStatus();
        playWithIndex(tempInsertIndex, true, seek);
    }

    public void removeVideo() {
        DialogUtil.showCustomDialog(mContext, "", "确定移除此片段视频？", "确定", new DialogUtil.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                // After confirmation the selected clip is removed from the list, the composer and
                // native memory. Overlays are then shifted with the removed bean still in hand,
                // and playback restarts from the first clip.
                int demuxer = videos.get(playIndex).getDemuxer();
                SimpleEditBean info = videos.remove(playIndex);
                VideoEditCore.removeItem(mVideoComposer, demuxer);
                VideoEditCore.destroyDemuxer(demuxer);
                VideoEditCore.update(mVideoComposer);
                resetPlaySeekBar();
                updateDuration(info, true);
                playWithIndex(0, true, true);
            }
        }, true, "取消", null, 0);
    }

    public void playWithIndex(int index, boolean updateAdapterData, boolean seek) {
        playIndex = index;
        // An index past the end only stores the index, with no current clip and no seek.
        if (playIndex < videos.size()) {
            currentVideo = videos.get(playIndex);
            if (seek) {
                seekToPlay(playIndex, 0);
            }
        }
        if (updateAdapterData) {
            updateAdapterData();
        }
    }

    public void updateStatus(long progress, boolean autoScrollTimeline, boolean updateCaptionsState, boolean updateCaptionList) {
        // Pushes a position to the seek bar, labels and optionally the timeline, then, if asked,
        // decides which captions are editable at that position.
        mPlayerSeekbar.setProgress((int) progress);
        SectionSeekLayout sectionView = getSectionView();
        if (autoScrollTimeline) {
            sectionView.scrollAuto(progress);
        }
        String progressStr = HogeVideoUtil.getPlayTime((int) progress);
        String annotation = HogeVideoUtil.getPlayTime((int) progress, "mm:ss.S");
        String maxDuration = HogeVideoUtil.getPlayTime((int) mWholeDuration, "mm:ss.S");

        seekbar_left_tv.setText(progressStr);
        captionFragment.captionTotalTimeTv.setText(annotation + "/" + maxDuration);

        // The paused state switches the icons back and shows the caption input button.
        if (player_state == PAUSED) {
            seekbar_to_pause.getDrawable().setLevel(1);
            captionFragment.playStatusIv.getDrawable().setLevel(1);
            ResourceUtils.setVisibility(captionFragment.captionInputIv, View.VISIBLE);
        }
        if (!updateCaptionsState) return;
        if (captionView == null) return;

        // Every caption covering the position is shown for editing; one that was in the composer
        // is removed from it there, so the view and the composer do not both draw it. Every
        // caption is deselected first.
        int count = 0;
        CaptionObject targetCaption = null;
        List<CaptionObject> captionObjects = captionView.getCaptionObjectList();
        for (int i = 0; i < captionObjects.size(); i++) {
            CaptionObject captionObject = captionObjects.get(i);
            float captionStartTime = captionObject.getStartTime();
            float captionEndTime = captionObject.getEndTime();
            if (captionStartTime <= progress && captionEndTime >= progress) {
                count++;
                captionObject.setShow(true);
                if (captionObject.isOverlay()) {
                    HogeVideoUtil.asyncRemoveOverlay(mVideoComposer, captionObject.getItemId(), mThreadPool);
                    captionObject.setOverlay(false);
                }
                targetCaption = captionObject;
            } else {
                captionObject.setShow(false);
            }
            captionObject.setSelected(false);
        }

        // Only when paused and exactly one caption covers the position is it selected with its
        // section in seek mode. Captions at 1000 to 3000 and 2500 to 4000 with the position at
        // 2800 give a count of 2, so neither is selected.
        if (player_state == PAUSED && count == 1 && updateCaptionList) {
            targetCaption.setSelected(true);
            sectionView.startSeek(targetCaption.getSectionId());
        }
        captionView.invalidate();
        LogUtil.e("updateCaptionsState");
        ResourceUtils.setVisibility(captionFragment.chooseStyleTv, sectionView.mSectionTools.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private void updateDuration(SimpleEditBean editBean) {
        // Shifts overlays for a clip inserted at tempInsertIndex. The offset is the summed length
        // of the clips before it, and the shift is the inserted clip's length. With clips of 5000
        // and 3000 before it and an insert of 4000, a sticker at 9000 to 10000 moves to 13000 to
        // 14000.
        List<CaptionObject> list = captionView.getCaptionObjectList();
        int startTick = editBean.getStartTick();
        int endTick = editBean.getEndTick();
        int scopeTime = endTick - startTick;

        long startTimeReference = 0;
        for (int i = 0; i < tempInsertIndex; i++) {
            SimpleEditBean bean = videos.get(i);
            startTimeReference = startTimeReference + bean.getEndTick() - bean.getStartTick();
        }
        SectionSeekLayout sectionView = getSectionView();
        for (CaptionObject object : list) {
            float beforeStartTime = object.getStartTime();
            float beforeEndTime = object.getEndTime();
            float afterStartTime;
            float afterEndTime;
            // Items ending before the insert point stay put. Items that straddle it keep their
            // start and extend their end, e.g. a caption at 6000 to 9000 becomes 6000 to 13000.
            // Items starting at or after the insert point move entirely.
            if (beforeStartTime < startTimeReference) {
                if (beforeEndTime < startTimeReference) {
                } else {
                    afterEndTime = beforeEndTime + scopeTime;
                    object.setEndTime(afterEndTime);
                    sectionView.setCaptionEndTime(object.getSectionId(), (long) afterEndTime);
                    resetCaptionTime(object);
                }
            } else {
                afterStartTime = beforeStartTime + scopeTime;
                object.setStartTime(afterStartTime);
                afterEndTime = beforeEndTime + scopeTime;
                object.setEndTime(afterEndTime);
                sectionView.setCaptionTime(object.getSectionId(), (long) afterStartTime, (long) afterEndTime);
                resetCaptionTime(object);
            }
        }

        // Picture-in-picture, sticker and dub beans follow the same three cases, with resetXTime
        // pushing the new times to their native items.
        if (pipBeanList != null && pipBeanList.size() > 0) {
            for (PipBean bean : pipBeanList) {
                long beforeStartTime = bean.getStartTime();
                long beforeEndTime = bean.getEndTime();
                if (beforeStartTime < startTimeReference) {
                    if (beforeEndTime < startTimeReference) {
                    } else {
                        bean.setEndTime(beforeEndTime + scopeTime);
                        resetPipTime(bean);
                    }
                } else {
                    bean.setStartTime(beforeStartTime + scopeTime);
                    bean.setEndTime(beforeEndTime + scopeTime);
                    resetPipTime(bean);
                }
            }
        }
        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            for (StickerBean bean : stickerBeanList) {
                long beforeStartTime = bean.getStartTime();
                long beforeEndTime = bean.getEndTime();
                if (beforeStartTime < startTimeReference) {
                    if (beforeEndTime < startTimeReference) {
                    } else {
                        bean.setEndTime(beforeEndTime + scopeTime);
                        resetStickerTime(bean);
                    }
                } else {
                    bean.setStartTime(beforeStartTime + scopeTime);
                    bean.setEndTime(beforeEndTime + scopeTime);
                    resetStickerTime(bean);
                }
            }
        }
        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (DubBean bean : dubBeanList) {
                long beforeStartTime = bean.getStartTime();
                long beforeEndTime = bean.getEndTime();
                if (beforeStartTime < startTimeReference) {
                    if (beforeEndTime < startTimeReference) {
                    } else {
                        bean.setEndTime(beforeEndTime + scopeTime);
                        resetDubTime(bean);
                    }
                } else {
                    bean.setStartTime(beforeStartTime + scopeTime);
                    bean.setEndTime(beforeEndTime + scopeTime);
                    resetDubTime(bean);
                }
            }
        }
    }

    private void updateDuration(SimpleEditBean info, boolean updateDuration) {
        // Shifts or trims overlays for the clip being removed at playIndex, whose range is [start,
        // start + length). Lists are walked backwards because deletions remove entries.
        if (!updateDuration) return;
        int startTick = info.getStartTick();
        int endTick = info.getEndTick();
        int scopeTime = endTick - startTick;

        long currentIndexStartTime = 0;
        for (int i = 0; i < playIndex; i++) {
            SimpleEditBean bean = videos.get(i);
            currentIndexStartTime = currentIndexStartTime + bean.getEndTick() - bean.getStartTick();
        }

        // Example: clips before it sum to 8000 and the removed clip spans ticks 1000 to 5000, so
        // the range is 8000 to 12000. A sticker at 13000 to 15000 moves to 9000 to 11000; one at
        // 9000 to 10000 is deleted; one at 10000 to 14000 becomes 8000 to 10000.
        long currentIndexEndTime = currentIndexStartTime + scopeTime;
        List<CaptionObject> list = captionView.getCaptionObjectList();
        SectionSeekLayout sectionView = getSectionView();
        float beforeStartTime, beforeEndTime, afterStartTime, afterEndTime;
        for (int i = list.size() - 1; i >= 0; i--) {
            CaptionObject object = list.get(i);

            beforeStartTime = object.getStartTime();
            beforeEndTime = object.getEndTime();
            // Items starting before the range keep their start: ending inside it cuts the end to
            // the range start, and ending after it shortens the end by the removed length. An item
            // left too short is deleted, e.g. 7500 to 9000 becomes 7500 to 8000, only 500 long.
            if (beforeStartTime < currentIndexStartTime) {
                if (beforeEndTime < currentIndexStartTime) {
                } else if (beforeEndTime < currentIndexEndTime) {
                    if (isDeleteCaption(beforeStartTime, currentIndexStartTime, object)) {
                        deleteCaption(object);
                    } else {
                        object.setEndTime(currentIndexStartTime);
                        sectionView.setCaptionEndTime(object.getSectionId(), currentIndexStartTime);
                        resetCaptionTime(object);
                    }
                } else {
                    afterEndTime = beforeEndTime - scopeTime;
                    if (isDeleteCaption(object.getStartTime(), afterEndTime, object)) {
                        deleteCaption(object);
                    } else {
                        object.setEndTime(afterEndTime);
                        sectionView.setCaptionEndTime(object.getSectionId(), (long) afterEndTime);
                        resetCaptionTime(object);
                    }
                }
            } else if (beforeStartTime >= currentIndexEndTime) {
                afterStartTime = beforeStartTime - scopeTime;
                afterEndTime = beforeEndTime - scopeTime;
                if (isDeleteCaption(afterStartTime, afterEndTime, object)) {
                    deleteCaption(object);
                } else {
                    object.setStartTime(afterStartTime);
                    object.setEndTime(afterEndTime);
                    sectionView.setCaptionTime(object.getSectionId(), (long) afterStartTime, (long) afterEndTime);
                    resetCaptionTime(object);
                }
            } else if (beforeEndTime < currentIndexEndTime) {
                deleteCaption(object);
            } else {
                afterEndTime = beforeEndTime - scopeTime;
                if (isDeleteCaption(currentIndexStartTime, afterEndTime, object)) {
                    deleteCaption(object);
                } else {
                    object.setStartTime(currentIndexStartTime);
                    object.setEndTime(afterEndTime);
                    sectionView.setCaptionTime(object.getSectionId(), currentIndexStartTime, (long) afterEndTime);
                    resetCaptionTime(object);
                }
            }

        }

        // Picture-in-picture, sticker and dub beans follow the same cases, using isNeedDelete as
        // the minimum-length test.
        if (pipBeanList != null && pipBeanList.size() > 0) {
            for (int i = pipBeanList.size() - 1; i >= 0; i--) {
                PipBean bean = pipBeanList.get(i);
                long oldStartTime = bean.getStartTime();
                long oldEndTime = bean.getEndTime();
                if (oldStartTime < currentIndexStartTime) {
                    if (oldEndTime < currentIndexStartTime) {
                    } else if (oldEndTime < currentIndexEndTime) {
                        if (isNeedDelete(bean.getStartTime(), currentIndexStartTime)) {
                            deletePip(bean);
                        } else {
                            bean.setEndTime(currentIndexStartTime);
                            resetPipTime(bean);
                        }
                    } else {
                        long newEndTime = oldEndTime - scopeTime;
                        if (isNeedDelete(bean.getStartTime(), newEndTime)) {
                            deletePip(bean);
                        } else {
                            bean.setEndTime(newEndTime);
                            resetPipTime(bean);
                        }
                    }
                } else if (oldStartTime >= currentIndexEndTime) {
                    long newStartTime = oldStartTime - scopeTime;
                    long newEndTime = oldEndTime - scopeTime;
                    if (isNeedDelete(newStartTime, newEndTime)) {
                        deletePip(bean);
                    } else {
                        bean.setStartTime(newStartTime);
                        bean.setEndTime(newEndTime);
                        resetPipTime(bean);
                    }
                } else if (oldEndTime < currentIndexEndTime) {
                    deletePip(bean);
                } else {
                    long newEndTime = oldEndTime - scopeTime;
                    if (isNeedDelete(currentIndexStartTime, newEndTime)) {
                        deletePip(bean);
                    } else {
                        bean.setStartTime(currentIndexStartTime);
                        bean.setEndTime(newEndTime);
                        resetPipTime(bean);
                    }
                }
            }
        }

        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            for (int i = stickerBeanList.size() - 1; i >= 0; i--) {
                StickerBean bean = stickerBeanList.get(i);
                long oldStartTime = bean.getStartTime();
                long oldEndTime = bean.getEndTime();
                if (oldStartTime < currentIndexStartTime) {
                    if (oldEndTime < currentIndexStartTime) {
                    } else if (oldEndTime < currentIndexEndTime) {
                        if (isNeedDelete(bean.getStartTime(), currentIndexStartTime)) {
                            deleteSticker(bean);
                        } else {
                            bean.setEndTime(currentIndexStartTime);
                            resetStickerTime(bean);
                        }
                    } else {
                        long newEndTime = oldEndTime - scopeTime;
                        if (isNeedDelete(bean.getStartTime(), newEndTime)) {
                            deleteSticker(bean);
                        } else {
                            bean.setEndTime(newEndTime);
                            resetStickerTime(bean);
                        }
                    }
                } else if (oldStartTime >= currentIndexEndTime) {
                    long newStartTime = oldStartTime - scopeTime;
                    long newEndTime = oldEndTime - scopeTime;
                    if (isNeedDelete(newStartTime, newEndTime)) {
                        deleteSticker(bean);
                    } else {
                        bean.setStartTime(newStartTime);
                        bean.setEndTime(newEndTime);
                        resetStickerTime(bean);
                    }
                } else if (oldEndTime < currentIndexEndTime) {
                    deleteSticker(bean);
                } else {
                    long newEndTime = oldEndTime - scopeTime;
                    if (isNeedDelete(currentIndexStartTime, newEndTime)) {
                        deleteSticker(bean);
                    } else {
                        bean.setStartTime(currentIndexStartTime);
                        bean.setEndTime(newEndTime);
                        resetStickerTime(bean);
                    }
                }
            }
        }

        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (int i = dubBeanList.size() - 1; i >= 0; i--) {
                DubBean bean = dubBeanList.get(i);
                long oldStartTime = bean.getStartTime();
                long oldEndTime = bean.getEndTime();
                if (oldStartTime < currentIndexStartTime) {
                    if (oldEndTime < currentIndexStartTime) {
                    } else if (oldEndTime < currentIndexEndTime) {
                        if (isNeedDelete(bean.getStartTime(), currentIndexStartTime)) {
                            deleteDub(bean);
                        } else {
                            bean.setEndTime(currentIndexStartTime);
                            resetDubTime(bean);
                        }
                    } else {
                        long newEndTime = oldEndTime - scopeTime;
                        if (isNeedDelete(bean.getStartTime(), newEndTime)) {
                            deleteDub(bean);
                        } else {
                            bean.setEndTime(newEndTime);
                            resetDubTime(bean);
                        }
                    }
                } else if (oldStartTime >= currentIndexEndTime) {
                    long newStartTime = oldStartTime - scopeTime;
                    long newEndTime = oldEndTime - scopeTime;
                    if (isNeedDelete(newStartTime, newEndTime)) {
                        deleteDub(bean);
                    } else {
                        bean.setStartTime(newStartTime);
                        bean.setEndTime(newEndTime);
                        resetDubTime(bean);
                    }
                } else if (oldEndTime < currentIndexEndTime) {
                    deleteDub(bean);
                } else {
                    long newEndTime = oldEndTime - scopeTime;
                    if (isNeedDelete(currentIndexStartTime, newEndTime)) {
                        deleteDub(bean);
                    } else {
                        bean.setStartTime(currentIndexStartTime);
                        bean.setEndTime(newEndTime);
                        resetDubTime(bean);
                    }
                }
            }
        }
    }

    public void updateCaptionsDuration(int newBegin, int newEnd) {
        // Re-times overlays for a trim of the current clip from its old ticks to newBegin and
        // newEnd. Precondition: currentVideo still holds the old ticks, since they are read here.
        int oldBegin = currentVideo.getStartTick();
        int oldEnd = currentVideo.getEndTick();

        int oldDuration = oldEnd - oldBegin;
        int newDuration = newEnd - newBegin;
        // clipDuration is the total amount cut, and leftClip is the shift caused by moving the
        // start. Trimming ticks 0 to 6000 down to 1000 to 5000 gives oldDuration 6000, newDuration
        // 4000, clipDuration 2000 and leftClip -1000.
        int clipDuration = oldDuration - newDuration;
        int leftClip = oldBegin - newBegin;

        long currentIndexBeforeReferenceBegin = 0;
        for (int i = 0; i < playIndex; i++) {
            SimpleEditBean bean = videos.get(i);
            currentIndexBeforeReferenceBegin = currentIndexBeforeReferenceBegin + bean.getEndTick() - bean.getStartTick();
        }

        // The offset is computed first, but nothing changes when both ends are unchanged.
        if (oldBegin == newBegin && oldEnd == newEnd) return;
        List<CaptionObject> list = captionView.getCaptionObjectList();
        SectionSeekLayout sectionView = getSectionView();
        for (int i = list.size() - 1; i >= 0; i--) {
            CaptionObject object = list.get(i);

            float beforeStartTime = object.getStartTime();
            float beforeEndTime = object.getEndTime();
            float afterStartTime, afterEndTime;
            // Items starting before the clip keep their start: ending inside it cuts the end to
            // the clip start, and ending after it shortens the end by clipDuration. An item left
            // too short is deleted.
            if (beforeStartTime < currentIndexBeforeReferenceBegin) {
                if (beforeEndTime < currentIndexBeforeReferenceBegin) {
                } else if (beforeEndTime < currentIndexBeforeReferenceBegin + oldDuration) {
                    if (isDeleteCaption(beforeStartTime, currentIndexBeforeReferenceBegin, object)) {
                        deleteCaption(object);
                    } else {
                        object.setEndTime(currentIndexBeforeReferenceBegin);
                        sectionView.setCaptionEndTime(object.getSectionId(), currentIndexBeforeReferenceBegin);
                        resetCaptionTime(object);
                    }
                } else {
                    afterEndTime = beforeEndTime - clipDuration;
                    if (isDeleteCaption(beforeStartTime, afterEndTime, object)) {
                        deleteCaption(object);
                    } else {
                        object.setEndTime(afterEndTime);
                        sectionView.setCaptionEndTime(object.getSectionId(), (long) afterEndTime);
                        resetCaptionTime(object);
                    }
                }
            } else if (beforeStartTime > currentIndexBeforeReferenceBegin + oldDuration) {
                afterStartTime = beforeStartTime - clipDuration;
                object.setStartTime(afterStartTime);
                afterEndTime = beforeEndTime - clipDuration;
                object.setEndTime(afterEndTime);
                sectionView.setCaptionTime(object.getSectionId(), (long) afterStartTime, (long) afterEndTime);
                resetCaptionTime(object);
            } else if (beforeEndTime <= currentIndexBeforeReferenceBegin + oldDuration) {
                afterStartTime = Math.max(beforeStartTime + leftClip, currentIndexBeforeReferenceBegin);
                afterEndTime = Math.min(beforeEndTime + leftClip, currentIndexBeforeReferenceBegin + newDuration);
                if (isDeleteCaption(afterStartTime, afterEndTime, object)) {
                    deleteCaption(object);
                } else {
                    object.setStartTime(afterStartTime);
                    object.setEndTime(afterEndTime);
                    sectionView.setCaptionTime(object.getSectionId(), (long) afterStartTime, (long) afterEndTime);
                    resetCaptionTime(object);
                }
            } else {
                afterStartTime = currentIndexBeforeReferenceBegin + newDuration;
                afterEndTime = beforeEndTime - clipDuration;
                if (isDeleteCaption(afterStartTime, afterEndTime, object)) {
                    deleteCaption(object);
                } else {
                    object.setStartTime(afterStartTime);
                    object.setEndTime(afterEndTime);
                    sectionView.setCaptionTime(object.getSectionId(), currentIndexBeforeReferenceBegin + newDuration, (long) afterEndTime);
                    resetCaptionTime(object);
                }
            }
        }

        long beforeStartTime, beforeEndTime, afterStartTime, afterEndTime;
        // Picture-in-picture, sticker and dub beans follow the same four cases, using isNeedDelete
        // as the minimum-length test.
        if (pipBeanList != null && pipBeanList.size() > 0) {
            for (int i = pipBeanList.size() - 1; i >= 0; i--) {
                PipBean bean = pipBeanList.get(i);
                beforeStartTime = bean.getStartTime();
                beforeEndTime = bean.getEndTime();
                if (beforeStartTime < currentIndexBeforeReferenceBegin) {
                    if (beforeEndTime < currentIndexBeforeReferenceBegin) {
                    } else if (beforeEndTime < currentIndexBeforeReferenceBegin + oldDuration) {
                        if (isNeedDelete(beforeStartTime, currentIndexBeforeReferenceBegin)) {
                            deletePip(bean);
                        } else {
                            bean.setEndTime(currentIndexBeforeReferenceBegin);
                            resetPipTime(bean);
                        }
                    } else {
                        afterEndTime = beforeEndTime - clipDuration;
                        if (isNeedDelete(beforeStartTime, afterEndTime)) {
                            deletePip(bean);
                        } else {
                            bean.setEndTime(afterEndTime);
                            resetPipTime(bean);
                        }
                    }
                } else if (beforeStartTime > currentIndexBeforeReferenceBegin + oldDuration) {
                    afterStartTime = beforeStartTime - clipDuration;
                    bean.setStartTime(afterStartTime);
                    afterEndTime = beforeEndTime - clipDuration;
                    bean.setEndTime(afterEndTime);
                    resetPipTime(bean);
                } else if (beforeEndTime <= currentIndexBeforeReferenceBegin + oldDuration) {
                    afterStartTime = Math.max(beforeStartTime + leftClip, currentIndexBeforeReferenceBegin);
                    afterEndTime = Math.min(beforeEndTime + leftClip, currentIndexBeforeReferenceBegin + newDuration);
                    if (isNeedDelete(afterStartTime, afterEndTime)) {
                        deletePip(bean);
                    } else {
                        bean.setStartTime(afterStartTime);
                        bean.setEndTime(afterEndTime);
                        resetPipTime(bean);
                    }
                } else {
                    afterStartTime = currentIndexBeforeReferenceBegin + newDuration;
                    afterEndTime = beforeEndTime - clipDuration;
                    if (isNeedDelete(afterStartTime, afterEndTime)) {
                        deletePip(bean);
                    } else {
                        bean.setStartTime(afterStartTime);
                        bean.setEndTime(afterEndTime);
                        resetPipTime(bean);
                    }
                }
            }
        }
        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            for (int i = stickerBeanList.size() - 1; i >= 0; i--) {
                StickerBean bean = stickerBeanList.get(i);
                beforeStartTime = bean.getStartTime();
                beforeEndTime = bean.getEndTime();
                if (beforeStartTime < currentIndexBeforeReferenceBegin) {
                    if (beforeEndTime < currentIndexBeforeReferenceBegin) {
                    } else if (beforeEndTime < currentIndexBeforeReferenceBegin + oldDuration) {
                        if (isNeedDelete(beforeStartTime, currentIndexBeforeReferenceBegin)) {
                            deleteSticker(bean);
                        } else {
                            bean.setEndTime(currentIndexBeforeReferenceBegin);
                            resetStickerTime(bean);
                        }
                    } else {
                        afterEndTime = beforeEndTime - clipDuration;
                        if (isNeedDelete(beforeStartTime, afterEndTime)) {
                            deleteSticker(bean);
                        } else {
                            bean.setEndTime(afterEndTime);
                            resetStickerTime(bean);
                        }
                    }
                } else if (beforeStartTime > currentIndexBeforeReferenceBegin + oldDuration) {
                    afterStartTime = beforeStartTime - clipDuration;
                    bean.setStartTime(afterStartTime);
                    afterEndTime = beforeEndTime - clipDuration;
                    bean.setEndTime(afterEndTime);
                    resetStickerTime(bean);
                } else if (beforeEndTime <= currentIndexBeforeReferenceBegin + oldDuration) {
                    afterStartTime = Math.max(beforeStartTime + leftClip, currentIndexBeforeReferenceBegin);
                    afterEndTime = Math.min(beforeEndTime + leftClip, currentIndexBeforeReferenceBegin + newDuration);
                    if (isNeedDelete(afterStartTime, afterEndTime)) {
                        deleteSticker(bean);
                    } else {
                        bean.setStartTime(afterStartTime);
                        bean.setEndTime(afterEndTime);
                        resetStickerTime(bean);
                    }
                } else {
                    afterStartTime = currentIndexBeforeReferenceBegin + newDuration;
                    afterEndTime = beforeEndTime - clipDuration;
                    if (isNeedDelete(afterStartTime, afterEndTime)) {
                        deleteSticker(bean);
                    } else {
                        bean.setStartTime(afterStartTime);
                        bean.setEndTime(afterEndTime);
                        resetStickerTime(bean);
                    }
                }
            }
        }
        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (int i = dubBeanList.size() - 1; i >= 0; i--) {
                DubBean bean = dubBeanList.get(i);
                beforeStartTime = bean.getStartTime();
                beforeEndTime = bean.getEndTime();
                if (beforeStartTime < currentIndexBeforeReferenceBegin) {
                    if (beforeEndTime < currentIndexBeforeReferenceBegin) {
                    } else if (beforeEndTime < currentIndexBeforeReferenceBegin + oldDuration) {
                        if (isNeedDelete(beforeStartTime, currentIndexBeforeReferenceBegin)) {
                            deleteDub(bean);
                        } else {
                            bean.setEndTime(currentIndexBeforeReferenceBegin);
                            resetDubTime(bean);
                        }
                    } else {
                        afterEndTime = beforeEndTime - clipDuration;
                        if (isNeedDelete(beforeStartTime, afterEndTime)) {
                            deleteDub(bean);
                        } else {
                            bean.setEndTime(afterEndTime);
                            resetDubTime(bean);
                        }
                    }
                } else if (beforeStartTime > currentIndexBeforeReferenceBegin + oldDuration) {
                    afterStartTime = beforeStartTime - clipDuration;
                    bean.setStartTime(afterStartTime);
                    afterEndTime = beforeEndTime - clipDuration;
                    bean.setEndTime(afterEndTime);
                    resetDubTime(bean);
                } else if (beforeEndTime <= currentIndexBeforeReferenceBegin + oldDuration) {
                    afterStartTime = Math.max(beforeStartTime + leftClip, currentIndexBeforeReferenceBegin);
                    afterEndTime = Math.min(beforeEndTime + leftClip, currentIndexBeforeReferenceBegin + newDuration);
                    if (isNeedDelete(afterStartTime, afterEndTime)) {
                        deleteDub(bean);
                    } else {
                        bean.setStartTime(afterStartTime);
                        bean.setEndTime(afterEndTime);
                        resetDubTime(bean);
                    }
                } else {
                    afterStartTime = currentIndexBeforeReferenceBegin + newDuration;
                    afterEndTime = beforeEndTime - clipDuration;
                    if (isNeedDelete(afterStartTime, afterEndTime)) {
                        deleteDub(bean);
                    } else {
                        bean.setStartTime(afterStartTime);
                        bean.setEndTime(afterEndTime);
                        resetDubTime(bean);
                    }
                }
            }
        }
    }

    private boolean isDeleteCaption(float startTime, float endTime, CaptionObject captionObject) {
        // A caption must stay at least its head time plus tail time plus 250 long, e.g. 500 + 500
        // + 250 = 1250; anything shorter is deleted.
        return endTime - startTime < captionObject.getHeadTime() + captionObject.getTailTime() + 250;
    }

    private boolean isNeedDelete(long startTime, long endTime) {
        // Other overlays must stay at least 1000 long.
        return endTime - startTime < 1000L;
    }

    private void deleteCaption(CaptionObject captionObject) {
        // Removes the caption from the timeline, the caption view list, the preview composer and
        // native memory, in that order.
        int itemId = captionObject.getItemId();
        getSectionView().delete(captionObject.getSectionId());
        captionView.getCaptionObjectList().remove(captionObject);
        VideoEditCore.removeOverlay(mVideoComposer, itemId);
        VideoEditCore.destroyCaption(itemId);
    }

    private void deletePip(PipBean bean) {
        // Picture-in-picture items are destroyed with the call that matches their source type.
        int itemId = bean.getItemId();
        pipBeanList.remove(bean);
        VideoEditCore.removeOverlay(mVideoComposer, itemId);
        if (bean.isImage()) {
            VideoEditCore.destroyPipByImage(itemId);
        } else {
            VideoEditCore.destroyPipByVideo(itemId);
        }
    }

    private void deleteSticker(StickerBean bean) {
        int itemId = bean.getItemId();
        stickerBeanList.remove(bean);
        VideoEditCore.removeOverlay(mVideoComposer, itemId);
        VideoEditCore.destroySticker(itemId);
    }

    private void deleteDub(DubBean bean) {
        int itemId = bean.getItemId();
        dubBeanList.remove(bean);
        VideoEditCore.removeOverlay(mVideoComposer, itemId);
        VideoEditCore.destroyDub(itemId);
    }

    private void resetCaptionTime(CaptionObject object) {
        int itemId = object.getItemId();
        // Pushes the caption's start and its end minus start to the native item, truncating the
        // float times to long.
        VideoEditCore.setStartTick(itemId, (long) object.getStartTime());
        VideoEditCore.setDuration(itemId, (long) (object.getEndTime() - object.getStartTime()));
    }

    private void resetPipTime(PipBean bean) {
        int itemId = bean.getItemId();
        VideoEditCore.setStartTick(itemId, bean.getStartTime());
        VideoEditCore.setDuration(itemId, bean.getEndTime() - bean.getStartTime());
    }

    private void resetStickerTime(StickerBean bean) {
        int itemId = bean.getItemId();
        VideoEditCore.setStartTick(itemId, bean.getStartTime());
        VideoEditCore.setDuration(itemId, bean.getEndTime() - bean.getStartTime());
    }

    private void resetDubTime(DubBean bean) {
        int itemId = bean.getItemId();
        VideoEditCore.setStartTick(itemId, bean.getStartTime());
        VideoEditCore.setDuration(itemId, bean.getEndTime() - bean.getStartTime());
    }

    public void updateAdapterData() {
        // Refreshes the clip lists of the cut and transition fragments.
        cutFragment.updateAdapterData();
        transferFragment.updateAdapterData();
    }

    private boolean transferPreviewStateCheck(long tick) {
        // Active only in transition preview. Reaching the window end pauses playback and shows the
        // replay control, returning true so onStatus stops there. Any earlier tick keeps the
        // replay row hidden.
        if (showTransferSelector) {
            if (tick >= transferPlayEnd) {
                if (isPlaying) {
                    pause();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResourceUtils.setVisibility(transferReplayRl, View.VISIBLE);
                        ResourceUtils.setVisibility(transferReplayIv, View.VISIBLE);
                    }
                });
                return true;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResourceUtils.setVisibility(transferReplayRl, View.GONE);
                    }
                });
            }
        }
        return false;
    }

    private void dismissWaterEditState() {
        // Confirming ends the watermark's edit mode.
        if (imageControlView != null) {
            imageControlView.confirm();
        }
    }

    private void showBottomContent(int position) {
        // Every tab switch settles the timeline, pushes unsent captions to the composer and hides
        // the editable caption objects.
        SectionSeekLayout sectionView = getSectionView();
        if (sectionView != null) {
            if (sectionView.isSeeking()) {
                sectionView.calculateRange();
            }
        }
        if (captionView != null) {
            addCaptionsToVideo();
            captionView.hideAllCaptionObject();
        }
        // The caption tab hides the seek bar row with INVISIBLE, so the row keeps its space.
        ResourceUtils.setVisibility(mSeekRl, position == CAPTION_POSITION ? View.INVISIBLE : View.VISIBLE);
        switch (position) {
            case CUT_POSITION:
                dismissWaterEditState();
                currentBottomPosition = CUT_POSITION;
                break;
            case CAPTION_POSITION:
                dismissWaterEditState();
                currentBottomPosition = CAPTION_POSITION;
                break;
            case TRANSFER_POSITION:
                dismissWaterEditState();
                currentBottomPosition = TRANSFER_POSITION;
                break;
            // Only the watermark tab leaves watermark editing open; every other tab confirms it
            // first.
            case WATERMARK_POSITION:
                currentBottomPosition = WATERMARK_POSITION;
                break;
            case ADVANCED_POSITION:
                dismissWaterEditState();
                currentBottomPosition = ADVANCED_POSITION;
                break;
        }
        if (currentBottomPosition != CAPTION_POSITION) {
            return;
        }
        ResourceUtils.setVisibility(soundControlLayout, View.GONE);
        // On the caption tab the volume panel is hidden and the position returns to the start of
        // the first clip.
        seekTo(0, 0);
        // Draft captions are placed on the timeline once; the list is cleared afterwards.
        if (captionTransBeanList == null || captionTransBeanList.size() == 0) return;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Timeline scale: 40 dp per interval and one interval per 2000 of duration. For a
                // duration of 10000 and 40 dp = 120 px, totalIntervals is 7 and scrollRange is
                // 600, so a caption at 2000 to 4000 starts at half the screen width plus 120 and
                // is 120 wide.
                int interval = SizeUtils.dp2px(40.0F);
                int totalIntervals = (int) ((mWholeDuration / 2000f) + 2);
                int scrollRange = interval * (totalIntervals - 2);
                int count = 0;
                for (CaptionTransBean bean : captionTransBeanList) {
                    count++;
                    int sectionId = bean.getSectionId();
                    long startTime = bean.getStartTime();
                    long endTime = bean.getEndTime();

                    int initLeft = Variable.WIDTH / 2 + (int) (startTime * scrollRange / mWholeDuration);
                    int initWidth = (int) ((endTime - startTime) * scrollRange / mWholeDuration);
                    getSectionView().restoreInfo(sectionId, initLeft, initWidth, startTime, endTime);
                }
                // The next caption index follows the last restored section id, so new captions do
                // not reuse a restored id.
                captionFragment.captionIndex = (captionTransBeanList.get(count - 1).getSectionId()) + 1;
                captionTransBeanList.clear();
            }
        }, 100);
    }

    private SectionSeekLayout getSectionView() {
        // The caption fragment owns the timeline, so this is null before that fragment's views
        // exist.
        return captionFragment.mSectionView;
    }

    /**
     * Draft captions waiting to be placed on the caption timeline. restoreDraft fills the list and
     * showBottomContent empties it after use.
     */
    private ArrayList<CaptionTransBean> captionTransBeanList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing. Each editor returns its whole list, which replaces the
        // current one, and a missing list becomes empty. The next startPreview attaches the
        // returned items through restoreVideoState.
        if (resultCode != Activity.RESULT_OK) return;
        Bundle bundle = null;
        if (requestCode == START_STICKER) {
            bundle = data.getBundleExtra("extra");
            if (bundle == null) return;
            stickerBeanList = bundle.getParcelableArrayList("STICKER_LIST");
            if (stickerBeanList == null) {
                stickerBeanList = new ArrayList<>();
            }
        } else if (requestCode == START_PIP) {
            bundle = data.getBundleExtra("extra");
            if (bundle == null) return;
            pipBeanList = bundle.getParcelableArrayList("PIP_LIST");
            if (pipBeanList == null) {
                pipBeanList = new ArrayList<>();
            }
        } else if (requestCode == START_DUB) {
            bundle = data.getBundleExtra("extra");
            if (bundle == null) return;
            dubBeanList = bundle.getParcelableArrayList("DUB_LIST");
            if (dubBeanList == null) {
                dubBeanList = new ArrayList<>();
            }
        } else if (requestCode == START_FRAME) {
            bundle = data.getBundleExtra("extra");
            if (bundle == null) return;
            frameBean = bundle.getParcelable("FRAME");
            if(frameBean != null) {
                // A frame index of 0 hides the frame image. Any other index shows the 16:9 image
                // derived by the same path rule as restoreDraftFrame.
                if (frameBean.getIndex() == 0) {
                    ResourceUtils.setVisibility(frameIv, View.GONE);
                } else {
                    String framePath = frameBean.getPath();
                    String frameVideoPath = framePath.replace("s.png", "_16x9.png");
                    ImageLoaderUtil.loadingImg(mContext, new File(frameVideoPath), frameIv, R.color.transparent);
                    ResourceUtils.setVisibility(frameIv, View.VISIBLE);
                }
            }else {
                ResourceUtils.setVisibility(frameIv, View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing at any nonzero export stage, including after completion.
        if (isExporting == 0) {
            back();
        }
    }

    private void back() {
        DialogUtil.showCustomDialog(mContext, "", "退出视频编辑后，当前已编辑内容将会丢失，是否继续？", "确定", new DialogUtil.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                // EDIT_FINISH is posted, with no path, only when a draft was saved during this
                // edit.
                if (draftSaved) {
                    EventUtil.getInstance().post("edit", "EDIT_FINISH", null);
                }
                finish();
            }
        }, true, "取消", null, 0);
    }

    public long getCurVideoDuration() {
        // Length of the current clip as reported by its demuxer, which must already exist.
        return VideoEditCore.getDuration(currentVideo.getDemuxer());
    }

    public ExecutorService getThreadPool() {
        // Exposes the single executor so other code can queue composer work in the same order as
        // this screen.
        return mThreadPool;
    }

    public class ButtonObserver implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches by view id: back, export (pausing first), save draft after a confirm,
            // play toggle, and the volume panel toggle, which also syncs the slider to
            // currentVolume.
            int vid = v.getId();
            if (vid == R.id.top_left_back) {
                back();
            } else if (vid == R.id.top_right_next) {
                if (isPlaying) {
                    pauseOrPlaying();
                }
                showRatioSelectorDialog();
            } else if (vid == R.id.top_right_draft) {
                if (isPlaying) {
                    pause();
                }
                DialogUtil.showCustomDialog(mContext, "提示", "是否将当前制作保存为草稿？", "确定", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        saveDraft();
                    }
                }, true, "取消", null, 0);
            } else if (vid == R.id.hoge_seekbar_click_to_pause) {
                pauseOrPlaying();
            } else if (vid == R.id.hoge_seekbar_sound_iv) {
                if (soundControlLayout.getVisibility() == View.VISIBLE) {
                    ResourceUtils.setVisibility(soundControlLayout, View.GONE);
                } else {
                    ResourceUtils.setVisibility(soundControlLayout, View.VISIBLE);
                }
                soundControlSeekBar.setProgress(currentVolume);
            }
        }
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        if (event == null) return;
        // An ADVANCED START event opens the editor for type 0 to 3: sticker, picture-in-picture,
        // dub or frame. Other types are ignored, and the object is unboxed from an Integer.
        if (TextUtils.equals(event.sign, "ADVANCED")) {
            if (TextUtils.equals(event.action, "START")) {
                int type = (Integer) event.object;
                switch (type) {
                    case 0:
                        startAdvancedActivity(VideoStickerActivity.class, START_STICKER);
                        break;
                    case 1:
                        startAdvancedActivity(VideoPipActivity.class, START_PIP);
                        break;
                    case 2:
                        startAdvancedActivity(VideoDubActivity.class, START_DUB);
                        break;
                    case 3:
                        startAdvancedActivity(VideoFrameAcitivty.class, START_FRAME);
                        break;
                }
            }
        }
    }
}
