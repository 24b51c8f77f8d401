package com.zenbefen.android.factory.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.VodBean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the on-demand answers: a list of items, or one item.
 */
public class VodJsonParse {
    private static final Gson gson = new Gson();

    /**
     * The items of a list answer; an answer that is no list gives an empty list.
     */
    public static ArrayList<VodBean> getVodList(String json) {
        try {
            ArrayList<VodBean> list = gson.fromJson(json, new TypeToken<ArrayList<VodBean>>() {
            }.getType());
            return list != null ? list : new ArrayList<VodBean>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static VodBean getVodBean(JSONObject json) {
        return gson.fromJson(json.toString(), VodBean.class);
    }

    /**
     * The items of a playlist answer.
     */
    public static ArrayList<VodBean> getVodDetailList(String json) {
        return getVodList(json);
    }
}
