/*
 * Keeps one MediaPlayer at a time. setPlayBean releases the old one, makes a new one and prepares
 * it asynchronously, and onPrepared starts it if startWhenPrepared is set. The prepared and
 * startWhenPrepared flags track the player's state, so play, pause and isPlaying work the same
 * before preparation ends; release resets both. The progress runnable refreshes the times and the
 * seek bar once a second during playback and is removed on pause, completion, error and release.
 * The surface callbacks attach the display whether the surface or the player comes first.
 */
package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

/**
 * The app's player: a MediaPlayer drawn on a SurfaceView, with a top bar (back, title, comment,
 * share) and a bottom bar (play/pause, time, seek bar, full screen) that a tap on the picture
 * shows or hides. It has the size set for portrait and fills its parent in landscape. A live
 * stream shows no seek bar. In landscape, without the host's live interaction beside it, it
 * offers a danmaku input; the gift switch shows when the host asks. After onDestroy a new
 * PlayBean plays again.
 */
public class VideoPlayerBase extends RelativeLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * The seek bar works in thousandths of the duration.
     */
    private static final int SEEK_MAX = 1000;
    private final Activity mActivity;
    /**
     * Bound to the main looper, so progress always updates views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View topBar;
    private final View bottomBar;
    private final TextView titleView;
    private final TextView currentView;
    private final TextView totalView;
    private final TextView failureView;
    private final ImageView playView;
    private final ImageView fullView;
    private final ImageView shareView;
    private final SeekBar seekBar;
    private final ToggleButton giftButton;
    private final View danmuBar;
    private final EditText danmuInput;
    /**
     * Null before the first setPlayBean and after release or an error.
     */
    private MediaPlayer player;
    /**
     * Kept because the surface may be created before or after the player.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * The last stream, kept so the play and failure views can load it again after the player is
     * gone.
     */
    private PlayBean playBean;
    private VideoPlayListener onVideoPlayListener;
    private OnCompletionListener onCompletionListener;
    private OnGiftOPenListener onGiftOPenListener;
    private SendDanMuMessageListener sendDanMuMessageListener;
    private String module_sign;
    private Map<String, String> module_data;
    /**
     * The portrait size, restored when the host leaves full screen.
     */
    private int fixWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int fixHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * True from onPrepared until release; start, getDuration and seekTo are called only while it
     * is set.
     */
    private boolean prepared;
    /**
     * The wish to play. setPlayBean and startPlayer set it, while pause, completion and release
     * clear it. Before preparation ends it is what isPlaying reports.
     */
    private boolean startWhenPrepared;
    /**
     * Set only when onPause stopped running playback, so onResume never restarts a stream the user
     * paused.
     */
    private boolean resumeOnResume;
    private boolean full;
    private boolean liveInteractive;
    private boolean controlsShown = true;
    private boolean hasFixedActionBar;
    private boolean autoRotate;
    private boolean playerBack;

    public interface SendDanMuMessageListener {
        void sendDanMuMessage(Button button, String text);
    }

    public interface OnGiftOPenListener {
        void onGiftOPenListener(ToggleButton toggleButton);
    }

    /**
     * Refreshes the time texts and the seek bar, and posts itself again after 1000 ms only while
     * the player is playing.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                int position = player.getCurrentPosition();
                int duration = player.getDuration();
                currentView.setText(Util.generateTime(position));
                totalView.setText(Util.generateTime(duration));
                // For example, 30000 ms into 120000 ms gives 30000 * 1000 / 120000 = 250. The long
                // cast keeps a position like 3000000 ms from overflowing int when multiplied by
                // 1000. A duration of 0 or less, as with live streams, gives 0.
                seekBar.setProgress(duration > 0 ? (int) ((long) position * SEEK_MAX / duration) : 0);
                if (player.isPlaying()) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    public VideoPlayerBase(Activity activity) {
        super(activity);
        mActivity = activity;
        LayoutInflater.from(activity).inflate(R.layout.video_player_layout, this, true);
        setBackgroundColor(0xFF000000);
        topBar = findViewById(R.id.video_player_top);
        bottomBar = findViewById(R.id.video_player_bottom);
        titleView = (TextView) findViewById(R.id.video_player_title);
        currentView = (TextView) findViewById(R.id.video_player_current);
        totalView = (TextView) findViewById(R.id.video_player_total);
        failureView = (TextView) findViewById(R.id.video_player_failure);
        playView = (ImageView) findViewById(R.id.video_player_play);
        fullView = (ImageView) findViewById(R.id.video_player_full);
        shareView = (ImageView) findViewById(R.id.video_player_share);
        seekBar = (SeekBar) findViewById(R.id.video_player_seek);
        giftButton = (ToggleButton) findViewById(R.id.video_player_gift);
        danmuBar = findViewById(R.id.video_player_danmu);
        danmuInput = (EditText) findViewById(R.id.video_player_danmu_input);
        seekBar.setMax(SEEK_MAX);
        ((SurfaceView) findViewById(R.id.video_player_surface)).getHolder().addCallback(this);
        // The gift switch starts from the saved "giftopen" choice, false by default.
        giftButton.setChecked(SharedPreferenceService.getInstance(activity).get("giftopen", false));
        setListeners();
    }

    private void setListeners() {
        findViewById(R.id.video_player_surface).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openVisual(!controlsShown);
            }
        });
        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. If it is playing, it pauses and clears resumeOnResume so the
                // lifecycle will not resume it. If a player exists, it starts, or starts once
                // preparation ends. If no player is left, after an error or onDestroy, it reloads
                // the stream from the start.
                if (isPlaying()) {
                    pausePlayer();
                    resumeOnResume = false;
                } else if (player != null) {
                    startPlayer();
                } else if (playBean != null) {
                    setPlayBean(playBean);
                }
            }
        });
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure view retries the last stream.
                if (playBean != null) {
                    setPlayBean(playBean);
                }
            }
        });
        fullView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoPlayListener == null) {
                    return;
                }
                // In full screen the button acts as back, which the host uses to turn to portrait.
                if (full) {
                    onVideoPlayListener.back();
                } else {
                    onVideoPlayListener.fullScreen();
                }
            }
        });
        findViewById(R.id.video_player_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoPlayListener != null) {
                    onVideoPlayListener.back();
                }
            }
        });
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoPlayListener != null) {
                    onVideoPlayListener.share();
                }
            }
        });
        findViewById(R.id.video_player_comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoPlayListener != null) {
                    onVideoPlayListener.comment();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Ignored until the player is prepared. For example, progress 500 with a 90000 ms
                // duration seeks to 45000 ms, and the immediate progress.run shows it without
                // waiting a second.
                if (player != null && prepared) {
                    player.seekTo((int) ((long) player.getDuration() * bar.getProgress() / SEEK_MAX));
                    progress.run();
                }
            }
        });
        giftButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The choice is saved before the host is told.
                SharedPreferenceService.getInstance(mActivity).put("giftopen", checked);
                if (onGiftOPenListener != null) {
                    onGiftOPenListener.onGiftOPenListener(giftButton);
                }
            }
        });
        final Button send = (Button) findViewById(R.id.video_player_danmu_send);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = danmuInput.getText().toString().trim();
                // Empty or blank text is not sent, and the input is cleared only once the text has
                // been handed on.
                if (sendDanMuMessageListener != null && text.length() > 0) {
                    sendDanMuMessageListener.sendDanMuMessage(send, text);
                    danmuInput.setText("");
                }
            }
        });
    }

    public void setModule_sign(String module_sign) {
        this.module_sign = module_sign;
    }

    /**
     * The module the player plays for, and its portrait size: width wide at the given aspect
     * ratio (16 to 9, say).
     */
    public VideoPlayerBase setVideoLayoutBaseData(String sign, Map<String, String> module_data, int ratioWidth, int ratioHeight, int width) {
        this.module_sign = sign;
        this.module_data = module_data;
        // For example, width 1080 at 16 to 9 gives 1080 * 9 / 16 = 607, since integer division
        // drops the half. A ratioWidth of 0 throws ArithmeticException.
        setFixSize(width, width * ratioHeight / ratioWidth);
        return this;
    }

    public void setOnVideoPlayListener(VideoPlayListener listener) {
        onVideoPlayListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnGiftOPenListener(OnGiftOPenListener listener) {
        onGiftOPenListener = listener;
    }

    public void setSendDanMuMessageListener(SendDanMuMessageListener listener) {
        sendDanMuMessageListener = listener;
        // The danmaku bar depends on this listener, so its visibility is worked out again.
        showDanmuBar();
    }

    /** The size in portrait. */
    public void setFixSize(int width, int height) {
        fixWidth = width;
        fixHeight = height;
        // In full screen the size is only stored; onOrientationPortrait applies it.
        if (!full) {
            setSize(width, height);
        }
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view is added to a parent it has no params, so new ones are made.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void onOrientationPortrait() {
        full = false;
        setSize(fixWidth, fixHeight);
        fullView.setImageResource(R.drawable.video_player_full);
        showDanmuBar();
    }

    public void onOrientationLandscape() {
        full = true;
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullView.setImageResource(R.drawable.video_player_small);
        showDanmuBar();
    }

    public boolean isFull() {
        return full;
    }

    /** Whether the host's live interaction (chat, gifts) is beside the player. */
    public void setLiveInteractive(boolean liveInteractive) {
        this.liveInteractive = liveInteractive;
        showDanmuBar();
    }

    private void showDanmuBar() {
        // Shown only in landscape, without the live interaction, and with a listener to send to.
        danmuBar.setVisibility(full && !liveInteractive && sendDanMuMessageListener != null ? VISIBLE : GONE);
    }

    /** Shows or hides the control bars; with a fixed action bar the top bar stays. */
    public void openVisual(boolean open) {
        controlsShown = open;
        bottomBar.setVisibility(open ? VISIBLE : GONE);
        // The top bar stays when there is a fixed action bar, even if the controls are hidden.
        topBar.setVisibility(open || hasFixedActionBar ? VISIBLE : GONE);
    }

    public void setHasFixedActionBar(boolean hasFixedActionBar) {
        this.hasFixedActionBar = hasFixedActionBar;
        // Applies the new rule to the current shown or hidden state.
        openVisual(controlsShown);
    }

    public void setTopShareBtnVisible(boolean visible) {
        shareView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The danmaku go through the host; the player keeps no socket of its own. */
    public void setDanMuUseWebSocket(boolean useWebSocket) {
    }

    public void disconnectWebSocket() {
    }

    public void showGift() {
        giftButton.setVisibility(VISIBLE);
    }

    public void hideGift() {
        giftButton.setVisibility(GONE);
    }

    /** Kept for the host: whether the screen turns with the device. */
    public void setAutoRoate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /** Kept for the host: whether playback goes on in the background. */
    public void setPlayerBack(boolean playerBack) {
        this.playerBack = playerBack;
    }

    public void setProgramName(String name) {
        titleView.setText(name);
    }

    /**
     * Plays the stream from its start.
     */
    public void setPlayBean(PlayBean bean) {
        // The bean is stored before release so retries have it; release clears both play flags.
        playBean = bean;
        release();
        failureView.setVisibility(GONE);
        if (!TextUtils.isEmpty(bean.getTitle())) {
            titleView.setText(bean.getTitle());
        }
        // INVISIBLE keeps the seek bar's space in the layout, while the total time is taken out
        // altogether.
        seekBar.setVisibility(bean.isLive() ? INVISIBLE : VISIBLE);
        totalView.setVisibility(bean.isLive() ? GONE : VISIBLE);
        if (onVideoPlayListener != null) {
            onVideoPlayListener.loadVideoUrl(bean.getM3u8());
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // If the surface does not exist yet, surfaceCreated attaches it later.
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        // Playback starts as soon as preparation ends.
        startWhenPrepared = true;
        // This class shows video_player_play while playback runs or is pending, and
        // video_player_pause when it is stopped.
        playView.setImageResource(R.drawable.video_player_play);
        try {
            player.setDataSource(bean.getM3u8());
            player.prepareAsync();
        } catch (Exception e) {
            // A failure here takes the same path as an error reported later: the player is
            // released and the failure view shows.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean isPlaying() {
        // Before preparation ends, the start request counts as playing, so a pause then cancels
        // the automatic start.
        return player != null && (prepared ? player.isPlaying() : startWhenPrepared);
    }

    private void startPlayer() {
        startWhenPrepared = true;
        playView.setImageResource(R.drawable.video_player_play);
        // Before preparation ends only the flag is set, and onPrepared calls this again.
        if (prepared) {
            player.start();
            // Removing first keeps a single copy of progress running.
            handler.removeCallbacks(progress);
            handler.post(progress);
        }
    }

    private void pausePlayer() {
        startWhenPrepared = false;
        playView.setImageResource(R.drawable.video_player_pause);
        // pause is called only on a prepared player that is playing.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(progress);
    }

    public void onResume() {
        if (resumeOnResume && player != null) {
            startPlayer();
        }
        // Cleared in every case, so one pause gives at most one automatic resume.
        resumeOnResume = false;
    }

    public void onPause() {
        if (isPlaying()) {
            pausePlayer();
            resumeOnResume = true;
        }
    }

    public void onStop() {
        onPause();
    }

    public void onDestroy() {
        // After this a new setPlayBean builds a fresh player.
        release();
        resumeOnResume = false;
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    /** The position in ms, 0 when nothing is loaded. */
    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (startWhenPrepared) {
            startPlayer();
        } else {
            // With no start pending, for example after a pause during preparation, the times are
            // shown once.
            progress.run();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A final refresh shows the end position after the repeating updates stop.
        handler.removeCallbacks(progress);
        progress.run();
        // A later play tap reaches startPlayer on the same player, and MediaPlayer's start after
        // completion plays from the beginning.
        startWhenPrepared = false;
        playView.setImageResource(R.drawable.video_player_pause);
        if (onCompletionListener != null) {
            onCompletionListener.onComplement();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer the error is handled, so onCompletion is not also
        // called.
        release();
        playView.setImageResource(R.drawable.video_player_pause);
        failureView.setVisibility(VISIBLE);
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached so the player holds no surface that has been destroyed.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    /**
     * Made on the first getDanmakuUtil call.
     */
    private DanmakuUtil danmakuUtil;

    /**
     * The danmaku layer over the picture, made on the first call; from then on the danmaku switch
     * shows, and it keeps the user's choice in the preference "danmuopen".
     */
    public DanmakuUtil getDanmakuUtil() {
        if (danmakuUtil == null) {
            danmakuUtil = new DanmakuUtil(this);
            ToggleButton danmuSwitch = (ToggleButton) findViewById(R.id.video_player_danmu_switch);
            // The switch starts from the saved "danmuopen" choice, false by default.
            danmuSwitch.setChecked(SharedPreferenceService.getInstance(mActivity).get("danmuopen", false));
            danmuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    SharedPreferenceService.getInstance(mActivity).put("danmuopen", checked);
                }
            });
            danmuSwitch.setVisibility(VISIBLE);
        }
        return danmakuUtil;
    }
}
