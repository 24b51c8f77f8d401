package com.zenbefen.android.factory.util.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.TagBean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the API's JSON into the app's beans.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    /**
     * The columns of a "ccolumn" answer, a list of {"id", "name"}; null when it is no list.
     */
    public static ArrayList<TagBean> getTagBeanList(String json) {
        try {
            return gson.fromJson(json, new TypeToken<ArrayList<TagBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The value under the key as text, "" when it is missing or null.
     */
    public static String parseJsonBykey(JSONObject object, String key) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return "";
        }
        return object.opt(key).toString();
    }

    public static <T> T getJsonBean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
