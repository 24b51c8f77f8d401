package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * A module's own attributes.
 */
public class ModuleData {

    /**
     * The list background: the module's, else the app's, else white.
     */
    public static int getListBgColor(Map<String, String> moduleData) {
        return ConfigureUtils.getMultiColorByMain(moduleData, ConfigureUtils.config_map, "attrs/listBackground", "attrs/globalBackground", "#ffffff");
    }
}
