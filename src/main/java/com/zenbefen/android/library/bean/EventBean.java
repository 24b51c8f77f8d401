package com.zenbefen.android.library.bean;

/**
 * One event on the app's bus: the module sign, what happened and its object.
 */
public class EventBean {
    public String sign;
    public String action;
    public Object object;

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
