package com.zenbefen.android.factory.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

/**
 * The application: keeps the one instance for the code that has no context at hand, reads the
 * app config and the screen size when the process starts.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ConfigureUtils.init(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Variable.WIDTH = metrics.widthPixels;
        Variable.HEIGHT = metrics.heightPixels;
        Variable.DESITY = metrics.density;
        Variable.APP_NAME = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "app_name", "");
        Variable.SHARE_Default_Link = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "share_default_link", "");
        // The app starts signed out.
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_AVATAR = "";
    }
}
