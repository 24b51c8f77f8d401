/*
 * Stand-in for the third-party statistics SDKs (not part of this app): it only logs the actions
 * the app would report.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.util.LogUtil;

import java.util.Map;

public class ThirdStatisticsUtil {

    public static void onVideoClickAction(Context context, Map<String, String> videoBean) {
        LogUtil.d("third statistics, video click: " + videoBean);
    }

    public static void onNormalAction(Context context, String title, String preAction, String id, String module, String action) {
        LogUtil.d("third statistics: " + module + "/" + action + " " + preAction + " " + id + " " + title);
    }
}
