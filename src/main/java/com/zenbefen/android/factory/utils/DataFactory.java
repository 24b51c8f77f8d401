/*
 * Holds fixed tables that the editor reads by index. The three transfer arrays run in parallel, so
 * one index gives a transition's engine mode, label and icon; they must keep the same length and
 * order.
 */
package com.zenbefen.android.factory.utils;

import com.zenbefen.android.factory.bean.SimpleFilterBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;

import java.util.ArrayList;

/**
 * The editor's fixed choices: the transitions (index 0 = none) and the filters.
 */
public class DataFactory {
    /** The engine's transition modes, by transition index. */
    public static final String[] IMG_TRANSFER_MODULE = {"", "fade", "black", "white", "slide"};
    public static final String[] TRANSFER_NAMES = {"无", "淡入淡出", "闪黑", "闪白", "推移"};
    public static final int[] TRANSFER_ICONS = {R.drawable.transfer_none, R.drawable.transfer_fade, R.drawable.transfer_black,
            R.drawable.transfer_white, R.drawable.transfer_slide};

    /**
     * Builds a new list on each call, so callers may change it. The first entry is made without a
     * byte array, unlike the others.
     */
    public static ArrayList<SimpleFilterBean> getFilterData() {
        ArrayList<SimpleFilterBean> list = new ArrayList<>();
        list.add(new SimpleFilterBean("原图", R.drawable.filter_original));
        list.add(new SimpleFilterBean("暖色", R.drawable.filter_warm, new byte[]{100, 85, 70}));
        list.add(new SimpleFilterBean("冷色", R.drawable.filter_cool, new byte[]{70, 85, 100}));
        list.add(new SimpleFilterBean("暗调", R.drawable.filter_dark, new byte[]{70, 70, 70}));
        return list;
    }
}
