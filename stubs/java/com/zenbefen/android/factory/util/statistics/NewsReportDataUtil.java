/*
 * Stand-in for the news-report statistics data (the service is not part of this app): it gathers
 * the values of a report into a map that HGLNewsReport logs.
 */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;

import java.util.HashMap;
import java.util.Map;

public class NewsReportDataUtil {

    /**
     * A page or play report of a module's content, e.g. type "spot" with the topic id.
     */
    public static Map<String, String> getModuleParams(Context context, String moduleId, String columnId, String type, String id, String fromId) {
        Map<String, String> params = new HashMap<>();
        params.put("module_id", moduleId);
        params.put("column_id", columnId);
        params.put("type", type);
        params.put("id", id);
        params.put("from_id", fromId);
        return params;
    }

    /**
     * A report of an event (e.g. a comment) on the content that the statistics bean names.
     */
    public static Map<String, String> getContentDataParams(Context context, CloudStatisticsShareBean statisticsBean, String eventType) {
        Map<String, String> params = new HashMap<>();
        params.put("content_id", statisticsBean.getContent_id());
        params.put("title", statisticsBean.getTitle());
        params.put("event_type", eventType);
        return params;
    }
}
