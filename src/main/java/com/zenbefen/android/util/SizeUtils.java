/*
 * Converts dp and sp to whole pixels, using the app's display metrics, or the system's when no
 * application instance exists yet.
 */
package com.zenbefen.android.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * dp and sp to pixels on this screen.
 */
public class SizeUtils {

    private static DisplayMetrics metrics() {
        return BaseApplication.getInstance() != null
                ? BaseApplication.getInstance().getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }
}
