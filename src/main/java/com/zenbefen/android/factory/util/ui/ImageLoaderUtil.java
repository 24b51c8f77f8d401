package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the placeholder at once, then the picture at the URL once it has been fetched (off the
 * main thread); a picture that cannot be had leaves the placeholder.
 */
public class ImageLoaderUtil {
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static void loadingImg(Context context, final String url, final ImageView imageView, int placeholder, final int width, final int height) {
        if (imageView == null) {
            return;
        }
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        imageView.setTag(url);
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url, width, height);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been bound to another picture meanwhile.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url, int width, int height) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null && width > 0 && height > 0 && bitmap.getWidth() > width * 2) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the placeholder, then the picture in the local file (sampled down to the screen
     * width) when it can be decoded.
     */
    public static void loadingImg(Context context, File file, ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > width * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** The placeholder of a large picture. */
    public static final int loading_400 = R.drawable.loading_400;

    /**
     * What loadingImg(context, view, map, listener) shows: the picture at the URL, asked of the
     * server at requestWidth x requestHeight and decoded for width x height, over the placeholder.
     */
    public static Map<String, Object> setImageLoadMap(String url, int placeholder, int width, int height, int requestWidth, int requestHeight) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", Util.getImageUrlByWidthHeight(url, requestWidth, requestHeight));
        map.put("placeholder", placeholder);
        map.put("width", width);
        map.put("height", height);
        return map;
    }

    /**
     * Loads what setImageLoadMap describes; no caller passes a listener.
     */
    public static void loadingImg(Context context, ImageView imageView, Map<String, Object> map, Object listener) {
        loadingImg(context, (String) map.get("url"), imageView, (Integer) map.get("placeholder"), (Integer) map.get("width"), (Integer) map.get("height"));
    }
}
