/*
 * Small static helpers. It keeps a response cache with one row per URL in a FinalDb table, filling
 * the bean's url, data and save_time fields by reflection. It also converts texts and sizes,
 * checks network state, running services and click timing, and formats playback times. The click
 * check keeps one timestamp that all callers share.
 */
package com.zenbefen.android.factory.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import net.tsz.afinal.db.FinalDb;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers the screens share: the response cache, sizes, texts, network state and time.
 */
public class Util {
    private static final long FAST_CLICK_MS = 500;
    /**
     * Zero before the first call, so the first click is never counted as fast.
     */
    private static long lastClickTime;

    /**
     * The cached row of the given bean class for a URL (fields url, data, save_time), or null.
     */
    public static Object find(FinalDb fdb, Class<?> clazz, String url) {
        if (fdb == null || TextUtils.isEmpty(url)) {
            return null;
        }
        List<?> list = fdb.findAllByWhere(clazz, "url = ?", url);
        // save keeps one row per URL, but if several exist, the last one returned is used.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Keeps one cached row a URL: the earlier one is replaced by the data and the time now.
     */
    public static void save(FinalDb fdb, Class<?> clazz, String data, String url) {
        if (fdb == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Object bean = clazz.newInstance();
            set(bean, "url", url);
            set(bean, "data", data);
            set(bean, "save_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            // Deleting first keeps the single row per URL that find relies on.
            fdb.deleteByWhere(clazz, "url = ?", url);
            fdb.save(bean);
        } catch (Exception e) {
            // Any failure, such as a bean lacking one of the three fields or a no-argument
            // constructor, is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object bean, String name, String value) throws Exception {
        // getDeclaredField looks only at the bean's own class, so the fields must be declared
        // there and not inherited.
        Field field = bean.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(bean, value);
    }

    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only text and the literal text "null" also count as empty.
        return text == null || text.trim().length() == 0 || "null".equals(text);
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int dip2px(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int toDip(int dp) {
        return dip2px(dp);
    }

    /**
     * A size from a 320 px wide design, scaled to this screen's width.
     */
    public static int parseSize320(int size) {
        // Multiplying before dividing keeps precision; with WIDTH 720, a size of 10 gives 7200 /
        // 320 = 22, and the fraction is dropped.
        return size * Variable.WIDTH / 320;
    }

    public static void setVisibility(View view, int visibility) {
        ResourceUtils.setVisibility(view, visibility);
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            // Text that counts as empty, including "null", is shown as blank.
            view.setText(isEmpty(text) ? "" : text);
        }
    }

    public static Handler getHandler(Context context) {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * True for a second click within half a second of the last one.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // Each call records its time, even a fast one, so for three clicks 400 ms apart the second
        // and third are both fast.
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from an hour on.
     */
    public static String generateTime(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // 3,725,000 ms is 3725 s, which is one hour, and gives "01:02:05".
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        // Below an hour the minutes cannot reach 60, and 125,000 ms gives "02:05"; Locale.US keeps
        // the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the full class name of each running service that the system reports.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The image URL that asks for a picture of the given size.
     */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        if (isEmpty(url)) {
            return "";
        }
        // Adds w and h to any existing query: "a.jpg?x=1" at 100 by 80 gives
        // "a.jpg?x=1&w=100&h=80", and an empty or "null" url gives "".
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }
}
