/*
 * Shows the message through CustomToast in its DEFAULT style.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;

import com.zenbefen.android.util.CustomToast;

/**
 * A plain message toast.
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        CustomToast.showToast(context, msg, CustomToast.DEFAULT);
    }
}
