/*
 * Holds a live channel's id and display name as read-only strings.
 */
package com.zenbefen.android.factory.bean;

/**
 * A live channel's detail.
 */
public class LiveChannelBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
