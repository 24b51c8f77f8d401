package com.zenbefen.android.factory.bean;

/**
 * An entry of a tool grid: its name and icon, and for a filter the data the filter applies (the
 * red, green and blue gain in percent; none for the original picture).
 */
public class SimpleFilterBean {
    private String name;
    private int drawableRes;
    private byte[] data;

    public SimpleFilterBean(String name, int drawableRes) {
        this.name = name;
        this.drawableRes = drawableRes;
    }

    public SimpleFilterBean(String name, int drawableRes, byte[] data) {
        this(name, drawableRes);
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public byte[] getData() {
        return data;
    }
}
