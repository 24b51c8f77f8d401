package com.zenbefen.android.factory.utils;

import com.zenbefen.android.factory.util.Util;

/**
 * Texts for sharing.
 */
public class ShareUtils {
    private static final int MAX_CONTENT = 100;

    /**
     * The brief as plain text (tags removed), cut to 100 characters; "" when there is none.
     */
    public static String getShareContent(String brief) {
        if (Util.isEmpty(brief)) {
            return "";
        }
        String text = brief.replaceAll("<[^>]*>", "").trim();
        return text.length() > MAX_CONTENT ? text.substring(0, MAX_CONTENT) + "…" : text;
    }
}
