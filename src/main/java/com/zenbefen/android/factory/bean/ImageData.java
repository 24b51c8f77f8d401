package com.zenbefen.android.factory.bean;

/**
 * A picture of the API: {"url": ...}.
 */
public class ImageData {
    public String url;

    public String getUrl() {
        return url;
    }
}
