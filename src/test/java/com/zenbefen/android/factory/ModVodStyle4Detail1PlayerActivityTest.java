/*
 * Robolectric tests for ModVodStyle4Detail1PlayerActivity, which loads one item by id and hosts a
 * video, new-audio or older-audio fragment in R.id.root_view depending on the item. Each test
 * opens the activity through detailIntent, which nests sign, id and column id in an "extra"
 * bundle. It then polls with ApiStandIn.waitFor until hosted returns the expected fragment class.
 * Beyond choosing the fragment, the tests cover failed loads and retry, onNewIntent switching
 * items, full-screen orientation with back handling, and EventUtil events reaching whichever
 * fragment is hosted.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.ModVodStyle4DetailAudioFragment;
import com.zenbefen.android.factory.fragment.ModVodStyle4DetailNewAudioFragment;
import com.zenbefen.android.factory.fragment.ModVodStyle4DetailVideoFragment;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.library.EventUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ModVodStyle4Detail1PlayerActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with requests going to the working API host.
        ApiStandIn.use();
    }

    /** The detail as the list opens it: sign, id and column in the "extra" bundle. */
    public static Intent detailIntent(String id, String columnId) {
        Bundle extra = new Bundle();
        extra.putString("sign", "vod");
        extra.putString("id", id);
        extra.putString("column_id", columnId);
        // The keys travel inside a nested bundle under "extra", not as top-level extras, matching
        // the intent the list fragment sends when an item is tapped.
        return new Intent(RuntimeEnvironment.getApplication(), ModVodStyle4Detail1PlayerActivity.class).putExtra("extra", extra);
    }

    static ActivityController<ModVodStyle4Detail1PlayerActivity> open(String id, String columnId) {
        // setup runs the lifecycle through resume and makes the activity visible, so the item load
        // is already under way when the caller begins to wait.
        return Robolectric.buildActivity(ModVodStyle4Detail1PlayerActivity.class, detailIntent(id, columnId)).setup();
    }

    static Fragment hosted(ModVodStyle4Detail1PlayerActivity activity) {
        // Returns null until a load has succeeded and a fragment has been committed to root_view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_view);
    }

    private static String videoTitle(ModVodStyle4Detail1PlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.vod4_detail_video_title)).getText().toString();
    }

    @Test
    public void eachKindOfItemGetsItsFragment() throws Exception {
        final ModVodStyle4Detail1PlayerActivity video = open("101", "3").get();
        ApiStandIn.waitFor(() -> hosted(video) instanceof ModVodStyle4DetailVideoFragment);
        // The video fragment receives the parsed VodBean plus the id and column id from the
        // intent, all in its arguments.
        VodBean bean = (VodBean) hosted(video).getArguments().getSerializable("vod_bean");
        assertEquals("城市早间新闻 第25期", bean.getTitle());
        assertEquals("101", hosted(video).getArguments().getString("id"));
        assertEquals("3", hosted(video).getArguments().getString("column_id"));
        assertEquals("城市早间新闻 第25期", videoTitle(video));

        // Item 134 is an audio item, and with isGotoNewAudio set to "1" in the module config it
        // gets the new audio fragment.
        final ModVodStyle4Detail1PlayerActivity newAudio = open("134", "9").get();
        ApiStandIn.waitFor(() -> hosted(newAudio) instanceof ModVodStyle4DetailNewAudioFragment);

        // Without isGotoNewAudio an audio item gets the older audio screen.
        ConfigureUtils.config_map.put("module", ConfigureUtils.config_map.get("module").replace("\"isGotoNewAudio\":\"1\"", "\"isGotoNewAudio\":\"0\""));
        final ModVodStyle4Detail1PlayerActivity audio = open("134", "9").get();
        ApiStandIn.waitFor(() -> hosted(audio) instanceof ModVodStyle4DetailAudioFragment);
        assertEquals("清晨音乐电台", ((TextView) audio.findViewById(R.id.vod4_audio_title)).getText().toString());
        // The older audio screen starts playback by starting a service with state "play" and the
        // item's audio URL.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("play", service.getStringExtra("state"));
        assertTrue(service.getStringExtra("url").endsWith("media/audio_134.mp3"));
    }

    @Test
    public void aFailedLoadShowsTheFailureViewAndItsRetryReloads() throws Exception {
        ApiStandIn.useDeadHost();
        final ModVodStyle4Detail1PlayerActivity activity = open("101", "3").get();
        // The failure layout comes from the shared base library, so its id is the factory R's, not
        // modvodstyle4's.
        ApiStandIn.waitFor(() -> activity.findViewById(com.zenbefen.android.factory.R.id.base_failure_layout) != null);

        // The API is restored before the tap, so the retry loads, the video fragment appears, and
        // the failure layout is removed from the tree.
        ApiStandIn.use();
        activity.findViewById(com.zenbefen.android.factory.R.id.base_failure_layout).performClick();
        ApiStandIn.waitFor(() -> hosted(activity) instanceof ModVodStyle4DetailVideoFragment);
        assertNull(activity.findViewById(com.zenbefen.android.factory.R.id.base_failure_layout));

        // An item the API does not know: the failure view, and no fragment.
        final ModVodStyle4Detail1PlayerActivity unknown = open("999", "3").get();
        ApiStandIn.waitFor(() -> unknown.findViewById(com.zenbefen.android.factory.R.id.base_failure_layout) != null);
        assertNull(hosted(unknown));
    }

    @Test
    public void aNewIntentSwitchesToAnotherItem() throws Exception {
        ActivityController<ModVodStyle4Detail1PlayerActivity> controller = open("101", "3");
        final ModVodStyle4Detail1PlayerActivity activity = controller.get();
        ApiStandIn.waitFor(() -> hosted(activity) instanceof ModVodStyle4DetailVideoFragment);

        // newIntent reuses the same activity instance, which replaces its fragment with one for
        // the new item.
        controller.newIntent(detailIntent("134", "9"));
        ApiStandIn.waitFor(() -> hosted(activity) instanceof ModVodStyle4DetailNewAudioFragment);
        assertEquals("134", hosted(activity).getArguments().getString("id"));
    }

    @Test
    public void fullScreenTurnsToLandscapeAndBackTurnsToPortraitBeforeLeaving() throws Exception {
        ActivityController<ModVodStyle4Detail1PlayerActivity> controller = open("101", "3");
        final ModVodStyle4Detail1PlayerActivity activity = controller.get();
        ApiStandIn.waitFor(() -> hosted(activity) instanceof ModVodStyle4DetailVideoFragment);
        // The full-screen button only requests landscape; the rotation itself is applied by the
        // next steps.
        activity.findViewById(com.zenbefen.android.factory.R.id.video_player_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric does not rotate on its own. The land qualifier and a configuration change
        // are applied by hand, after which the info panel hides and the player fills the height.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(landscape);
        assertEquals(View.GONE, activity.findViewById(R.id.vod4_detail_video_info).getVisibility());
        View player = ((ViewGroup) activity.findViewById(R.id.vod4_detail_video_container)).getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);

        // Back while in landscape only requests portrait and keeps the activity; a second back,
        // once in portrait, finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        RuntimeEnvironment.setQualifiers("+port");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEventsItRoutesReachTheHostedFragment() throws Exception {
        final ModVodStyle4Detail1PlayerActivity video = open("101", "3").get();
        ApiStandIn.waitFor(() -> hosted(video) instanceof ModVodStyle4DetailVideoFragment);
        // An episode of the item's column by its index.
        EventUtil.getInstance().post("vod", "drama_change", 2);
        ApiStandIn.waitFor(() -> videoTitle(video).equals("一周财经观察 第23期"));
        // video_change carries a whole VodBean, and the title updates without waiting for a load.
        EventUtil.getInstance().post("vod", "video_change", VodJsonParse.getVodBean(new JSONObject("{\"id\":\"126\",\"title\":\"足球联赛精彩集锦\"}")));
        assertEquals("足球联赛精彩集锦", videoTitle(video));
        video.finish();

        final ModVodStyle4Detail1PlayerActivity audio = open("134", "9").get();
        // The wait includes all 6 rows so that index 2 exists before audio_change is posted.
        ApiStandIn.waitFor(() -> hosted(audio) instanceof ModVodStyle4DetailNewAudioFragment
                && ((ModVodStyle4DetailNewAudioFragment) hosted(audio)).getAdapter().getAdapterItemCount() == 6);
        TextView title = audio.findViewById(R.id.vod4_detail_audio_title_tv);
        EventUtil.getInstance().post("any", "audio_change", 2);
        assertEquals("夜读时光", title.getText().toString());
        // A position past the list is left alone.
        EventUtil.getInstance().post("any", "audio_change", 6);
        assertEquals("夜读时光", title.getText().toString());
    }
}
