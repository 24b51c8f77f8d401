package com.zenbefen.android.factory.player;

/**
 * The player's host: what the player's buttons ask of it, and the url that the player loads.
 */
public interface VideoPlayListener {
    /** The full-screen button: the host turns the screen to landscape. */
    void fullScreen();

    void share();

    /** The back button; in full screen the host turns back to portrait. */
    void back();

    void comment();

    /** The player starts to load this url. */
    void loadVideoUrl(String url);
}
