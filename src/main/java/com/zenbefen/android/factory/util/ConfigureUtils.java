package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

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
 * A module's "api" map holds its endpoints as paths under the config's "api_host".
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

    /**
     * The value at a path such as "attrs/CompSlider/slider_aspect_ratio", or the default when a
     * step is missing or empty.
     */
    public static String getMultiValue(Map<String, String> map, String path, String def) {
        if (map == null || path == null) {
            return def;
        }
        String[] keys = path.split("/");
        String value = map.get(keys[0]);
        for (int i = 1; i < keys.length && value != null; i++) {
            value = toMap(value).get(keys[i]);
        }
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * The colour at a path, "#RRGGBB" or "#AARRGGBB"; a text that is no colour throws.
     */
    public static int getMultiColor(Map<String, String> map, String path, String def) {
        return Color.parseColor(getMultiValue(map, path, def));
    }

    public static int getMultiNum(Map<String, String> map, String path, int def) {
        try {
            return (int) Float.parseFloat(getMultiValue(map, path, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The module's value, else the main config's, else the default.
     */
    public static String getMultiValueByMain(Map<String, String> module, Map<String, String> main, String modulePath, String mainPath, String def) {
        return getMultiValue(module, modulePath, getMultiValue(main, mainPath, def));
    }

    public static int getMultiColorByMain(Map<String, String> module, Map<String, String> main, String modulePath, String mainPath, String def) {
        return Color.parseColor(getMultiValueByMain(module, main, modulePath, mainPath, def));
    }

    public static int getMultiNumByMain(Map<String, String> module, Map<String, String> main, String modulePath, String mainPath, int def) {
        try {
            return (int) Float.parseFloat(getMultiValueByMain(module, main, modulePath, mainPath, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The endpoint's full URL with its query string begun, so that callers append "&k=v": the
     * api_host, the path, and the app id (the open module's own key when one is set).
     */
    public static String getUrl(Map<String, String> api_data, String key) {
        String path = api_data == null ? null : api_data.get(key);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String url = path.startsWith("http") ? path : getMultiValue(config_map, "api_host", "") + path;
        String appId = Variable.MODULE_API_KEY != null ? Variable.MODULE_API_KEY : getMultiValue(config_map, "appid", "");
        return url + (url.contains("?") ? "&" : "?") + "appid=" + appId;
    }
}
