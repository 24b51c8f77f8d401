package com.zenbefen.android.factory.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app config, read from the asset config.json. Every value is kept as text: a nested object
 * or list stays JSON, so a path such as "attrs/CompColumnBar/openColumn" walks one level a step.
 */
public class ConfigureUtils {
    public static final String CONFIG_FILE = "config.json";
    public static Map<String, String> config_map = new HashMap<>();

    public static void init(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            config_map = toMap(out.toString("UTF-8"));
        } catch (Exception e) {
            config_map = new HashMap<>();
        }
    }

    /**
     * One level of a JSON object as a map of texts; anything that is not an object gives an empty
     * map.
     */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.isNull(key) ? "" : obj.get(key).toString());
            }
        } catch (JSONException ignored) {
        }
        return map;
    }

    /**
     * The modules the app config lists, in their order.
     */
    public static List<Map<String, String>> getModuleList() {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONArray modules = new JSONArray(config_map.get("module"));
            for (int i = 0; i < modules.length(); i++) {
                list.add(toMap(modules.getJSONObject(i).toString()));
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * The module whose sign is given, or an empty map.
     */
    public static Map<String, String> getModuleData(String sign) {
        for (Map<String, String> module : getModuleList()) {
            if (module.get("sign") != null && module.get("sign").equals(sign)) {
                return module;
            }
        }
        return new HashMap<>();
    }
}
