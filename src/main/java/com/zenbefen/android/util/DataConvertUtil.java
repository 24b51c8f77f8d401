package com.zenbefen.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as texts.
 */
public class DataConvertUtil {

    /**
     * Milliseconds since the epoch in the given pattern, e.g. "yyyy-MM-dd HH:mm".
     */
    public static String timestampToString(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }
}
