/*
 * Drives AudioService through start-command intents carrying state, url and mode extras. Results
 * are read back from three places: the static playing flag, the audio_play_state preference, and
 * broadcasts whose action is the package name plus a suffix. setUp registers a 10-second media
 * entry for URL with ShadowMediaPlayer, so play, pause, seek and completion advance only as the
 * main looper is idled. Further tests cover audio-focus loss, pausing and resuming for a live
 * clip, and a URL with no entry.
 */
package com.zenbefen.android.factory.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.zenbefen.android.util.SharedPreferenceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private static final String URL = "http://127.0.0.1/media/a.mp3";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AudioService> service;

    @Before
    public void setUp() {
        // The MediaInfo gives a duration of 10000 ms and a preparation delay of 0. The none.mp3
        // URL used later gets no entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // create runs onCreate once, and every command call reuses this controller.
        service = Robolectric.buildService(AudioService.class).create();
    }

    private void command(String state, String url, String mode) {
        Intent intent = new Intent(app, AudioService.class).putExtra("state", state);
        if (url != null) {
            intent.putExtra("url", url);
        }
        if (mode != null) {
            intent.putExtra("mode", mode);
        }
        // Extras that are absent are not put at all, so the service sees them as missing rather
        // than null strings.
        service.withIntent(intent).startCommand(0, 0);
        // Idling runs the posted work, so broadcasts and the saved state exist before the
        // assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last broadcast with the action (pkg + suffix). */
    private Intent last(String suffix) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks from the newest broadcast backwards, so a repeated action yields its latest
        // intent; null means none matched.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getAction().equals(app.getPackageName() + suffix)) {
                return sent.get(i);
            }
        }
        return null;
    }

    private String savedState() {
        return SharedPreferenceService.getInstance(app).get("audio_play_state", "");
    }

    @Test
    public void playPauseAndCompleteAreToldThroughItsBroadcasts() {
        command("play", URL, "vod");
        assertTrue(AudioService.playing);
        assertEquals("playing", last(".media.state").getStringExtra("state"));
        assertEquals("playing", savedState());
        // The reported total equals the 10000 ms registered duration.
        assertEquals(10000L, last(".progress").getLongExtra("total", 0));

        command("pause", null, null);
        assertFalse(AudioService.playing);
        assertEquals("pause", last(".media.state").getStringExtra("state"));
        assertEquals("pause", savedState());
        // The "playing" state resumes after a pause and is broadcast again.
        command("playing", null, null);
        assertEquals("playing", last(".media.state").getStringExtra("state"));

        // Half way through, as the seek bar asks; the rest plays to the end.
        app.sendBroadcast(new Intent(app.getPackageName() + ".seekBar").putExtra("seekBarPosition", 50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(6000L, last(".progress").getLongExtra("position", 0));
        // Five more seconds pass the 10000 ms end, so completion is broadcast, playing clears and
        // "stop" is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(last(".complete") != null);
        assertFalse(AudioService.playing);
        assertEquals("stop", savedState());
    }

    @Test
    public void aCallPausesItAndTellsTheScreens() {
        command("play", URL, "vod");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Calls the focus listener the service registered, as a transient loss such as a phone
        // call would.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(last(".telephone") != null);
        assertFalse(AudioService.playing);
        assertEquals("pause", savedState());
    }

    @Test
    public void aLiveClipResumesOnlyWhatItPaused() {
        command("play", URL, "vod");
        // A pause with mode "live" stops playback and is undone by the matching live "playing"
        // below.
        command("pause", null, "live");
        assertFalse(AudioService.playing);
        command("playing", null, "live");
        assertTrue(AudioService.playing);

        // Paused by the user, the audio stays paused after a clip.
        command("pause", null, null);
        // After a user pause, the live pause and resume pair leaves playback stopped.
        command("pause", null, "live");
        command("playing", null, "live");
        assertFalse(AudioService.playing);
    }

    @Test
    public void aStreamThatCannotBePlayedStops() {
        // No media entry exists for this URL, so playback cannot start and "stop" is broadcast.
        command("play", "http://127.0.0.1/media/none.mp3", "vod");
        assertFalse(AudioService.playing);
        assertEquals("stop", last(".media.state").getStringExtra("state"));
    }
}
