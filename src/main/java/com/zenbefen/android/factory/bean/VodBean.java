/*
 * Holds one on-demand item as the API's string fields. It is Serializable, so the item can be
 * passed whole in an Intent extra or a Bundle. No field has a setter.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * An on-demand item: a video, or an audio when is_audio is "1" (video then holds the audio
 * stream).
 */
public class VodBean implements Serializable {
    private String id;
    private String title;
    private String brief;
    private String indexpic;
    private String icon;
    private String video;
    /**
     * is_audio is text: only "1" marks an audio item, so it is compared as a string, not as a
     * boolean.
     */
    private String is_audio;
    /**
     * duration is also a string; a caller that needs a number must parse it.
     */
    private String duration;
    private String column_id;
    private String content_url;
    private String module_id;
    private String content_fromid;
    private String bundle_id;
    private String content_id;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * For an audio item this url is the audio stream, so playback uses this field in both cases.
     */
    public String getVideo() {
        return video;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public String getDuration() {
        return duration;
    }

    public String getColumn_id() {
        return column_id;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getCreate_time() {
        return create_time;
    }
}
