package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * A spot room opened as a row of the spot list opens it (Go2Util with the topic's id), signed
 * out, against the API stand-in; with what tests read and tap in it.
 */
public final class SpotRoom {
    public final ActivityController<ModSpotStyle10Detail1Activity> controller;

    private SpotRoom(ActivityController<ModSpotStyle10Detail1Activity> controller) {
        this.controller = controller;
    }

    public static SpotRoom open(String id) throws Exception {
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        Variable.GID = "";
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(180000, 0);
            }
        });
        Activity list = Robolectric.setupActivity(Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        Go2Util.startDetailActivity(list, "spot", "ModSpotStyle10Detail1", null, bundle);
        Intent intent = shadowOf(list).getNextStartedActivity();
        SpotRoom room = new SpotRoom(Robolectric.buildActivity(ModSpotStyle10Detail1Activity.class, intent).setup());
        room.idle(300);
        return room;
    }

    /** Sets an attr of the spot module in the app config, for the rooms opened after. */
    public static void attr(String name, String value) throws Exception {
        JSONArray modules = new JSONArray(ConfigureUtils.config_map.get("module"));
        for (int i = 0; i < modules.length(); i++) {
            if ("spot".equals(modules.getJSONObject(i).getString("sign"))) {
                modules.getJSONObject(i).getJSONObject("attrs").put(name, value);
            }
        }
        ConfigureUtils.config_map.put("module", modules.toString());
    }

    public ModSpotStyle10Detail1Activity activity() {
        return controller.get();
    }

    /** Lets the room's clock go on by the milliseconds, with time for the stand-in's answers. */
    public void idle(long ms) throws Exception {
        for (long at = 0; at < ms + 50; at += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(ms > 3000 ? 2 : 20);
        }
        ApiStandIn.waitFor(() -> true);
    }

    public <T extends View> T view(int id) {
        return activity().findViewById(id);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The first view that shows the text in the windows on the screen (the top one first), or null. */
    public View find(String text) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity().getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).getWindowToken() == null ? null : find(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps what shows the text (or the view around it that takes taps, or its item in a list) and
     * lets answers come, and
     * time enough that the next tap is not taken for a double tap.
     */
    public void tap(String text) throws Exception {
        View view = find(text);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        }
        idle(600);
    }

    public VideoPlayerBase player() {
        return (VideoPlayerBase) ((ViewGroup) view(R.id.spot10_detail1_video_container)).getChildAt(0);
    }

    /** The player's own field (its stream, or its MediaPlayer). */
    public Object player(String field) throws Exception {
        Field f = VideoPlayerBase.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(player());
    }

    public void close() {
        controller.pause().stop().destroy();
    }
}
