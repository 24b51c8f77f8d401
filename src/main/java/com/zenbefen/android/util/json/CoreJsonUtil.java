package com.zenbefen.android.util.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;

/**
 * Beans to and from JSON (fastjson: a JSON object or array read into a String field keeps its
 * text). Beans are written from their getters and read into their fields.
 */
public class CoreJsonUtil {

    /** The bean, or null when the text is no such JSON. */
    public static <T> T getJsonBean(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz, Feature.SupportNonPublicField);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The beans of a JSON array; empty when there is none. */
    public static <T> ArrayList<T> getJsonList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        try {
            JSONArray array = JSON.parseArray(json);
            for (int i = 0; array != null && i < array.size(); i++) {
                list.add(getJsonBean(array.getString(i), clazz));
            }
        } catch (RuntimeException ignored) {
            // No array: the list stays empty.
        }
        return list;
    }

    public static String getJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
