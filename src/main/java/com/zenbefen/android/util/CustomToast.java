package com.zenbefen.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The app's toast. The kind is 0 for a plain message, 100 for a success and 102 for a failure;
 * all of them show the text for a short time.
 */
public class CustomToast {
    public static final int DEFAULT = 0;
    public static final int SUCCESS = 100;
    public static final int FAILURE = 102;

    public static void showToast(Context context, String msg, int kind) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int kind) {
        if (context != null) {
            showToast(context, context.getString(resId), kind);
        }
    }
}
