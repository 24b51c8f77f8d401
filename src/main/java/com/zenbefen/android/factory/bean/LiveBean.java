package com.zenbefen.android.factory.bean;

/**
 * A live channel as a list of the API sends it.
 */
public class LiveBean {
    private String id;
    private String audio_only;
    private String outlink;

    public String getId() {
        return id;
    }

    public String getAudio_only() {
        return audio_only;
    }

    public String getOutlink() {
        return outlink;
    }
}
