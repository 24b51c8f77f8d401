package com.zenbefen.android.factory.bean;

/**
 * A spot topic (or a slider item) as the API sends it; the field names are its keys.
 * time_status: 0 not started, 1 live, 2 replay; start_time in epoch seconds; style "2" is played
 * straight away.
 */
public class SpotBean {
    private String id;
    private String title;
    private ImageData indexPic;
    private String module_id;
    private String outlink;
    private String clickCount;
    private int time_status;
    private String start_time;
    private String start_time_show;
    private String style;
    private boolean enable;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ImageData getIndexPic() {
        return indexPic;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public String getClickCount() {
        return clickCount;
    }

    public int getTime_status() {
        return time_status;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStart_time_show() {
        return start_time_show;
    }

    public String getStyle() {
        return style;
    }

    /** False while the topic has not started. */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
