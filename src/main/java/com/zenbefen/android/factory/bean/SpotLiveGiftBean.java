package com.zenbefen.android.factory.bean;

/**
 * A gift that can be sent in a spot room: its id, title, picture and value in the gift currency.
 */
public class SpotLiveGiftBean {
    private String goods_id;
    private String goods_title;
    private int goods_value;
    private SpotGiftImgBean goods_img;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public int getGoods_value() {
        return goods_value;
    }

    public SpotGiftImgBean getGoods_img() {
        return goods_img;
    }
}
