/*
 * Holds one chat message of a spot room as strings, a gift picture and a sender avatar. It is
 * Serializable, so the whole message can be put into an Intent extra or a Bundle. Only the praise
 * count can change after loading, through setZan.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A message in a spot room's chat: text (type "0") or a gift (type "3", with the goods fields),
 * its sender, its praise count ("zan") and the message it replies to, if any.
 */
public class Spot4LiveMessageBean implements Serializable {
    private String id;
    private String user_id;
    private String user_name;
    private String create_time;
    private String is_admin;
    /**
     * type and is_admin are strings, so they are compared as text, such as "0" or "3", not as
     * numbers.
     */
    private String type;
    private String content;
    /**
     * The praise count is kept as text; setZan is this class's only setter, so a changed count is
     * written back as a string.
     */
    private String zan;
    /**
     * These four reply fields describe the earlier message that this one answers.
     */
    private String reply_user_id;
    private String reply_user_name;
    private String reply_create_time;
    private String reply_content;
    /**
     * The goods fields and goods_img describe the gift of a gift message; goods_num is text like
     * the other counts.
     */
    private String goods_title;
    private String goods_num;
    private SpotGiftImgBean goods_img;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public String getReply_create_time() {
        return reply_create_time;
    }

    public String getReply_content() {
        return reply_content;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public SpotGiftImgBean getGoods_img() {
        return goods_img;
    }

    /**
     * The sender's avatar reuses ImageData, whose url is the picture.
     */
    private ImageData avatar;

    public ImageData getAvatar() {
        return avatar;
    }
}
