package com.zenbefen.android.util;

import java.math.BigDecimal;

/**
 * Turns config and JSON texts into numbers and flags; text that cannot be read gives 0 or the
 * fallback.
 */
public class ConvertUtils {

    /**
     * "1" and "true" are true; anything else is false.
     */
    public static boolean toBoolean(String value) {
        return toBoolean(value, false);
    }

    /**
     * "1" and "true" are true, "0" and "false" are false; any other text gives the fallback.
     */
    public static boolean toBoolean(String value, boolean fallback) {
        if (value == null) {
            return fallback;
        }
        String text = value.trim();
        if ("1".equals(text) || "true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("0".equals(text) || "false".equalsIgnoreCase(text)) {
            return false;
        }
        return fallback;
    }

    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return (int) toFloat(value);
        }
    }

    public static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rounds half up to the given number of digits, e.g. 2.53 to 1 digit gives 2.5.
     */
    public static float round(float value, int digits) {
        return new BigDecimal(Float.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
