package com.zenbefen.android.factory.bean;

/**
 * A cached list answer: one row a URL.
 */
public class DBListBean {
    private String url;
    private String data;
    private String save_time;

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public String getSave_time() {
        return save_time;
    }
}
