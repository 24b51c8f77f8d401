package com.zenbefen.android.factory.bean;

/**
 * A gift someone sent in a spot room: who sent it and when, and which gift, how many and their
 * value (goods_value is the whole value: unit value times goods_num).
 */
public class SpotGiftContentBean {
    private String id;
    private String send_user_id;
    private String send_user_name;
    private String create_time;
    private String goods_id;
    private String goods_title;
    private String goods_num;
    private String goods_value;
    private SpotGiftImgBean goods_img;

    public String getId() {
        return id;
    }

    public String getSend_user_id() {
        return send_user_id;
    }

    public String getSend_user_name() {
        return send_user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getGoods_value() {
        return goods_value;
    }

    public SpotGiftImgBean getGoods_img() {
        return goods_img;
    }
}
