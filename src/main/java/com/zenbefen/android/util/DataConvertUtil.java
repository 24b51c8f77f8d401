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

    /**
     * A clip's length in seconds as "mm:ss", e.g. 13 gives "00:13".
     */
    public static String getAudioTime(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
