/*
 * Sets and fetches drawables by resource id. The setters skip a null view, and getDrawable reads
 * resources from the application instance, so callers need no context of their own.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * The app's pictures by resource id.
 */
public class ThemeUtil {

    public static void setImageResource(ImageView imageView, int drawableRes) {
        if (imageView != null) {
            imageView.setImageResource(drawableRes);
        }
    }

    /**
     * The context is not used; this only forwards to the two-argument form.
     */
    public static void setImageResource(Context context, ImageView imageView, int drawableRes) {
        setImageResource(imageView, drawableRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return BaseApplication.getInstance().getResources().getDrawable(drawableRes);
    }
}
