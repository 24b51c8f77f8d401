/*
 * Holds a spot topic or slider item, read by field name from the API. The same class also carries
 * the topic's room detail and a live post's fields. Most values are strings, even counts and
 * flags; time_status is the only int and enable the only boolean. The only setters are for enable,
 * commentCount and dingCount, so these are the only values that can change after loading.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * A spot topic (or a slider item) as the API sends it; the field names are its keys.
 * time_status: 0 not started, 1 live, 2 replay; start_time in epoch seconds; style "2" is played
 * straight away.
 */
public class SpotBean {
    private String id;
    private String title;
    /**
     * The cover is an ImageData; its url gives the picture.
     */
    private ImageData indexPic;
    private String module_id;
    private String outlink;
    /**
     * clickCount is text, so a caller must parse it before doing arithmetic with it.
     */
    private String clickCount;
    private int time_status;
    /**
     * start_time holds epoch seconds as text; Java millisecond APIs need it times 1000, so "60"
     * becomes 60000 ms. start_time_show is the form meant for display.
     */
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

    // The topic as the room shows it ("tuwenol_detail"), and a live post of its report ("thread").
    private String sid;
    private String brief;
    private String topic_prefix;
    private String is_comment;
    private String is_reward;
    private String tuwenol_manage;
    private String content_url;
    private String share_url;
    private String configlink;
    /**
     * spot_live_infos lists the topic's cameras, each with its own stream urls and cover.
     */
    private ArrayList<SpotLiveInfo> spot_live_infos;
    private String commentCount;
    private String create_time;
    private String username;
    private String content;
    /**
     * commentCount and dingCount are strings with setters, so an updated count is stored back as
     * text.
     */
    private String dingCount;
    /**
     * material holds the post's pieces as ImageData entries titled "pic", "audio" or "video";
     * picsUrlList holds plain picture urls.
     */
    private ArrayList<ImageData> material;
    private ArrayList<String> picsUrlList;
    private String topic_title;

    public String getSid() {
        return sid;
    }

    public String getBrief() {
        return brief;
    }

    public String getTopic_prefix() {
        return topic_prefix;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public String getIs_reward() {
        return is_reward;
    }

    public String getTuwenol_manage() {
        return tuwenol_manage;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getConfiglink() {
        return configlink;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes to it show in this bean.
     */
    public ArrayList<SpotLiveInfo> getSpot_live_infos() {
        return spot_live_infos;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public String getDingCount() {
        return dingCount;
    }

    public void setDingCount(String dingCount) {
        this.dingCount = dingCount;
    }

    public ArrayList<ImageData> getMaterial() {
        return material;
    }

    public ArrayList<String> getPicsUrlList() {
        return picsUrlList;
    }

    public String getTopic_title() {
        return topic_title;
    }
}
