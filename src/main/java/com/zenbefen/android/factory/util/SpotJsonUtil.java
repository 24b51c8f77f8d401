package com.zenbefen.android.factory.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.SpotBean;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Reads the spot module's answers into its beans; an answer that is not what is expected gives
 * null.
 */
public class SpotJsonUtil {
    private static final Gson gson = new Gson();

    /**
     * A list of topics, such as the slider items of "top_pic".
     */
    public static ArrayList<SpotBean> getSpotList(String response) {
        try {
            return gson.fromJson(response, new TypeToken<ArrayList<SpotBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One group of the "data" of "spot_new_list", a list of three topic lists (0, 1, 2).
     */
    public static ArrayList<SpotBean> getSpotList(String data, int group) {
        try {
            return getSpotList(new JSONArray(data).getJSONArray(group).toString());
        } catch (Exception e) {
            return null;
        }
    }
}
