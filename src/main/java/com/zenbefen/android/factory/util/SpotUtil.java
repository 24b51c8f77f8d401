package com.zenbefen.android.factory.util;

import android.content.Context;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * The spot module's helpers.
 */
public class SpotUtil {

    /**
     * Loads the picture at the size asked for; the placeholder (0 for none) shows until then.
     */
    public static void loadImage(Context context, ImageData data, ImageView imageView, int width, int height, int placeholder) {
        String url = data == null ? null : Util.getImageUrlByWidthHeight(data.getUrl(), width, height);
        ImageLoaderUtil.loadingImg(context, url, imageView, placeholder, width, height);
    }
}
