package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.zenbefen.android.factory.notification.RadioNotification;
import com.zenbefen.android.util.SharedPreferenceService;

/**
 * Background audio: one stream at a time on a MediaPlayer. It is started with the extra "state":
 * "play" plays the "url" (with "outLink", the link of the screen that plays it, and "mode", the
 * module; without them MODE and outLink stay as set), "playing" resumes, "pause" pauses and
 * "stop" ends. In mode "live" a spot room pauses the audio while a clip of its own plays and
 * resumes it afterwards; it resumes only what that pause stopped.
 * The screens hear from it through broadcasts: pkg.media.state (state "playing", "pause" or
 * "stop"), pkg.progress (long position and total in ms, every second while it plays),
 * pkg.complete at the end of a stream and pkg.telephone when a call takes the audio away. It
 * seeks on pkg.seekBar (int seekBarPosition, a percent of the total). The state is kept in the
 * preference "audio_play_state" and the notification shows what plays.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
    public static String MODE = "vod";
    public static String outLink = "";
    public static boolean playing = false;
    private static final long PROGRESS_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean pausedForLive;
    private SharedPreferenceService mSharedPreferenceService;
    private RadioNotification mRadioNotification;
    private AudioManager audioManager;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                Intent intent = new Intent(getPackageName() + ".progress");
                intent.putExtra("position", (long) player.getCurrentPosition());
                intent.putExtra("total", (long) player.getDuration());
                sendBroadcast(intent);
            }
            if (playing) {
                handler.postDelayed(this, PROGRESS_MS);
            }
        }
    };

    private final BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (player != null && prepared) {
                player.seekTo((int) ((long) player.getDuration() * intent.getIntExtra("seekBarPosition", 0) / 100));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
        mRadioNotification = new RadioNotification(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registerReceiver(seekReceiver, new IntentFilter(getPackageName() + ".seekBar"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String state = intent == null ? null : intent.getStringExtra("state");
        boolean live = intent != null && "live".equals(intent.getStringExtra("mode"));
        if ("play".equals(state)) {
            if (intent.hasExtra("mode")) {
                MODE = intent.getStringExtra("mode");
            }
            if (intent.hasExtra("outLink")) {
                outLink = intent.getStringExtra("outLink");
            }
            play(intent.getStringExtra("url"));
        } else if ("playing".equals(state)) {
            if (!live || pausedForLive) {
                resume();
            }
            pausedForLive = false;
        } else if ("pause".equals(state)) {
            pausedForLive = live && playing;
            pause();
        } else if ("stop".equals(state)) {
            release();
            setState("stop");
            mRadioNotification.remove();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void play(String url) {
        release();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        startWhenPrepared = true;
        mSharedPreferenceService.put("audio_play_state", "play");
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void resume() {
        if (player == null) {
            return;
        }
        startWhenPrepared = true;
        if (prepared) {
            start();
        }
    }

    private void pause() {
        if (player == null) {
            return;
        }
        startWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        playing = false;
        setState("pause");
        mRadioNotification.showSpot(this, 1, MODE, outLink);
    }

    private void start() {
        player.start();
        playing = true;
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        handler.removeCallbacks(progress);
        handler.post(progress);
        setState("playing");
        mRadioNotification.showSpot(this, 0, MODE, outLink);
    }

    /** Keeps the state for the screens that open later and tells the open ones. */
    private void setState(String state) {
        mSharedPreferenceService.put("audio_play_state", state);
        Intent intent = new Intent(getPackageName() + ".media.state");
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playing = false;
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (startWhenPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        handler.removeCallbacks(progress);
        mSharedPreferenceService.put("audio_play_state", "stop");
        mRadioNotification.showSpot(this, 1, MODE, outLink);
        sendBroadcast(new Intent(getPackageName() + ".complete"));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        setState("stop");
        mRadioNotification.remove();
        return true;
    }

    /** A call (or another app) takes the audio: it pauses until the user plays again. */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) && playing) {
            startWhenPrepared = false;
            player.pause();
            playing = false;
            handler.removeCallbacks(progress);
            mSharedPreferenceService.put("audio_play_state", "pause");
            mRadioNotification.showSpot(this, 1, MODE, outLink);
            sendBroadcast(new Intent(getPackageName() + ".telephone"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(seekReceiver);
        release();
        mRadioNotification.remove();
    }
}
