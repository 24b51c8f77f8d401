package com.zenbefen.android.factory.player;

import android.app.Activity;

/**
 * Makes the app's player. openQiuNiu is on when the QiNiu player is in the app (it is not), so
 * that FLV streams may be played too.
 */
public class VideoPlayer {
    public static boolean openQiuNiu = false;

    /**
     * The player for a screen. The app has one player, whatever style is asked for.
     */
    public static VideoPlayerBase getVideoPlayerPro(Activity activity, int style) {
        return new VideoPlayerBase(activity);
    }
}
