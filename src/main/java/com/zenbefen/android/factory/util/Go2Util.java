/*
 * Turns links of the form "sign/Name?k=v" into screens of this app. goTo picks the link to follow
 * and splits it into sign, screen name and query values, and startDetailActivity looks up the
 * screen's class by name. Links containing "://", links with nothing before the slash, and links
 * whose screen class does not exist go to handOn as an ACTION_VIEW intent. A Bundle the caller
 * passes in is filled in place, not copied.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.util.LogUtil;

import java.util.Map;

/**
 * Routing. A link is "sign/Name?k=v": Name is the screen com.zenbefen.android.factory.NameActivity,
 * opened with the bundle under the Intent extra "extra" and "sign" put into it. A screen that is
 * not in this app, and an outside link, are handed on with ACTION_VIEW.
 */
public class Go2Util {
    public static final String EXTRA = "extra";
    private static final String PACKAGE = "com.zenbefen.android.factory.";

    /**
     * Values are URI-encoded and keys are not, and the order is the map's; "spot", "Detail" and
     * {id="5"} give "spot/Detail?id=5".
     */
    public static String join(String sign, String className, Map<String, String> params) {
        StringBuilder link = new StringBuilder().append(sign).append('/').append(className == null ? "" : className);
        if (params != null && !params.isEmpty()) {
            char separator = '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                link.append(separator).append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
                separator = '&';
            }
        }
        return link.toString();
    }

    /**
     * Opens the outlink when there is one, else the config's link (goLink), else the app link.
     */
    public static void goTo(Context context, String link, String outlink, String goLink, Bundle bundle) {
        // The order of choice is outlink, then goLink, then link, and an empty one is skipped.
        String target = !TextUtils.isEmpty(outlink) ? outlink : !TextUtils.isEmpty(goLink) ? goLink : link;
        if (TextUtils.isEmpty(target)) {
            return;
        }
        int slash = target.indexOf('/');
        if (slash > 0 && !target.contains("://")) {
            // The made-up scheme gives Uri an authority and a path to parse, so
            // getQueryParameterNames can read the query; "spot/Detail?id=5" puts id="5" in the
            // bundle and opens sign "spot", screen "Detail".
            Uri uri = Uri.parse("app://" + target);
            Bundle extra = bundle != null ? bundle : new Bundle();
            for (String key : uri.getQueryParameterNames()) {
                extra.putString(key, uri.getQueryParameter(key));
            }
            String path = target.substring(slash + 1);
            int query = path.indexOf('?');
            startDetailActivity(context, target.substring(0, slash), query >= 0 ? path.substring(0, query) : path, null, extra);
            return;
        }
        handOn(context, target, bundle);
    }

    public static void startDetailActivity(Context context, String sign, String className, Map<String, String> params, Bundle bundle) {
        Bundle extra = bundle != null ? bundle : new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries from params overwrite keys that are already in the bundle.
                extra.putString(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(sign)) {
            extra.putString("sign", sign);
        }
        Class<?> screen;
        try {
            // With className "Detail" the class looked up is
            // com.zenbefen.android.factory.DetailActivity.
            screen = TextUtils.isEmpty(className) ? null : Class.forName(PACKAGE + className + "Activity");
        } catch (ClassNotFoundException e) {
            screen = null;
        }
        if (screen == null) {
            // The sign is read back from the bundle, so a sign that came only in the bundle still
            // forms the link, for example "spot/Detail".
            handOn(context, join(extra.getString("sign", sign), className, null), extra);
            return;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA, extra);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goShareActivity(Context context, String sign, Bundle bundle, Object shareListener) {
        goTo(context, join(sign, "Share", null), "", "", bundle);
    }

    public static void goToComment(Context context, String sign, boolean showInput, Bundle bundle) {
        Bundle extra = bundle != null ? bundle : new Bundle();
        extra.putBoolean("show_input", showInput);
        goTo(context, join(sign, "CommentList", null), "", "", extra);
    }

    public static void goLiveInteractive(Context context, String sign, Map<String, String> params, Bundle bundle, String outlink) {
        goTo(context, join(sign, "LiveInteractive", params), outlink, "", bundle);
    }

    /**
     * Hands a link that is not a screen of this app to whatever can open it.
     */
    private static void handOn(Context context, String link, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (bundle != null) {
            intent.putExtra(EXTRA, bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A link that nothing can open is only logged; the caller is not told.
            LogUtil.e("nothing opens " + link);
        }
    }
}
