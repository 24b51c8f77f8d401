package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A picture of the API: {"url": ...}.
 */
public class ImageData implements Serializable {
    public String url;

    public String getUrl() {
        return url;
    }

    /** In a live post's material: "pic", "audio" or "video"; content is the clip's or video's url. */
    public String title;
    public String content;
    /** An audio clip's length in seconds, such as "12.6". */
    public String duration;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDuration() {
        return duration;
    }
}
