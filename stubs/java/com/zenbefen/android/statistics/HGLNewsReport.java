/*
 * Stand-in for the news-report statistics service (not part of this app): it only logs what the
 * app would report.
 */
package com.zenbefen.android.statistics;

import com.zenbefen.android.util.LogUtil;

import java.util.Map;

public class HGLNewsReport {

    public static void sendNewsReportWithDict(Map<String, String> params) {
        LogUtil.d("news report: " + params);
    }
}
