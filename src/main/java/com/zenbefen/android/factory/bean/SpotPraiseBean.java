package com.zenbefen.android.factory.bean;

/**
 * A praise the user gave on this device (kept in FinalDb): the module sign, the praised item's id
 * and the user's id.
 */
public class SpotPraiseBean {
    private String sign;
    private String id;
    private String user_id;

    public SpotPraiseBean() {
    }

    public SpotPraiseBean(String sign, String id, String user_id) {
        this.sign = sign;
        this.id = id;
        this.user_id = user_id;
    }
}
