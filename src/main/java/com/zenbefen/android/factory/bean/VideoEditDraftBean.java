package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A saved draft, one row of the draft table: when the draft was first made (init_time) and last
 * saved, the video's length, its status and the edit as JSON (VideoEditInfoBean).
 */
public class VideoEditDraftBean implements Serializable {
    private long init_time;
    private long save_time;
    private long duration;
    private int status;
    private String data;

    public VideoEditDraftBean() {
    }

    /**
     * An initTime of 0 is a draft saved for the first time: it was made now.
     */
    public VideoEditDraftBean(long initTime, long saveTime, long duration, int status, String data) {
        this.init_time = initTime != 0 ? initTime : saveTime;
        this.save_time = saveTime;
        this.duration = duration;
        this.status = status;
        this.data = data;
    }

    public long getInit_time() {
        return init_time;
    }

    public long getSave_time() {
        return save_time;
    }

    public String getData() {
        return data;
    }
}
