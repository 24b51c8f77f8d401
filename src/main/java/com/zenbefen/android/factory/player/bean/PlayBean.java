package com.zenbefen.android.factory.player.bean;

/**
 * What the player plays: the stream (m3u8 holds its url, whatever its kind), its id and title,
 * and whether it is live (a live stream has no length to seek in).
 */
public class PlayBean {
    private boolean live;
    private String id;
    private String m3u8;
    private String title;

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
