package com.zenbefen.android.factory.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotGiftContentBean;

import org.json.JSONArray;
import org.json.JSONObject;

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

    /**
     * The topics of "tuwenol_detail" (one) or the live posts of "thread".
     */
    public static ArrayList<SpotBean> getSpotDetailList(String response) {
        return getSpotList(response);
    }

    /**
     * The messages of a room's chat ("comment").
     */
    public static ArrayList<Spot4LiveMessageBean> getSpot4DetailList(String response) {
        try {
            return gson.fromJson(response, new TypeToken<ArrayList<Spot4LiveMessageBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The gifts sent in a room ("tuwenol_comment" type 3, or the one "tuwenol_comment_create" sent).
     */
    public static ArrayList<SpotGiftContentBean> getSpotLiveGiftLists(String response) {
        try {
            return gson.fromJson(response, new TypeToken<ArrayList<SpotGiftContentBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether the user's group may report from a room: "tuwenol_member_group" says is_report "1".
     */
    public static boolean isHasReportAuthority(String response) {
        try {
            return "1".equals(new JSONObject(response).optString("is_report"));
        } catch (Exception e) {
            return false;
        }
    }
}
