package com.zenbefen.android.factory.variable;

/**
 * Values the whole app shares: the screen, the page size, the app config's names and links, and
 * the signed-in user (empty while signed out).
 */
public class Variable {
    /** Items a list page asks for. */
    public static int DEFAULT_COUNT = 20;
    /** Screen width and height in px, and the density, set when the app starts. */
    public static int WIDTH = 720;
    public static int HEIGHT = 1280;
    public static float DESITY = 2.0f;

    public static String APP_NAME = "";
    public static String SHARE_Default_Link = "";
    /** The api key of the module whose screen is open; null when none sets one. */
    public static String MODULE_API_KEY;
    /** 1 when danmaku are on. */
    public static int HASDANMU = 1;

    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_AVATAR = "";
    /** The user group and the group that may report from a spot room. */
    public static String GID = "";
    public static String TUWENOL_SORT_ID = "";
}
