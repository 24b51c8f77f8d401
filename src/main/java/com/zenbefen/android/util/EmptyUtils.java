/*
 * Negates TextUtils.isEmpty, so both null and "" count as empty.
 */
package com.zenbefen.android.util;

import android.text.TextUtils;

/**
 * Emptiness checks.
 */
public class EmptyUtils {

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}
