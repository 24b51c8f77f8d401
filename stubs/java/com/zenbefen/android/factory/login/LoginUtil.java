/*
 * Stand-in for the sign-in service (not part of this app): goLogin signs in the one local user
 * that the app config names under "login_user" (id, name, token, avatar, user group "gid"), as if
 * the user had signed in on the sign-in screen, and tells the caller's listener and the registered
 * listeners.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class LoginUtil {
    private static final Set<Object> registered = new LinkedHashSet<>();
    private final Context context;

    private LoginUtil(Context context) {
        this.context = context;
    }

    public static LoginUtil getInstance(Context context) {
        return new LoginUtil(context);
    }

    /**
     * After each sign-in, a registered object that is an ILoginListener is told.
     */
    public void register(Object object) {
        synchronized (registered) {
            registered.add(object);
        }
    }

    public void unregister(Object object) {
        synchronized (registered) {
            registered.remove(object);
        }
    }

    public void goLogin(String sign, ILoginListener listener) {
        goLogin(sign, null, listener);
    }

    /**
     * Signs the local user in; className is the screen that asked. Without a local user in the
     * app config the user stays signed out and no one is told.
     */
    public void goLogin(String sign, String className, ILoginListener listener) {
        Map<String, String> user = ConfigureUtils.toMap(ConfigureUtils.config_map.get("login_user"));
        if (TextUtils.isEmpty(user.get("token"))) {
            LogUtil.e("sign-in for " + sign + ": no login_user in the app config");
            return;
        }
        Variable.SETTING_USER_ID = user.get("id");
        Variable.SETTING_USER_TOKEN = user.get("token");
        Variable.SETTING_USER_AVATAR = TextUtils.isEmpty(user.get("avatar")) ? "" : user.get("avatar");
        Variable.GID = TextUtils.isEmpty(user.get("gid")) ? "" : user.get("gid");
        LogUtil.d("signed in " + user.get("name") + " for " + sign + (className == null ? "" : " from " + className));
        if (listener != null) {
            listener.onLoginSuccess(context);
        }
        ArrayList<Object> others;
        synchronized (registered) {
            others = new ArrayList<>(registered);
        }
        for (Object other : others) {
            if (other instanceof ILoginListener && other != listener) {
                ((ILoginListener) other).onLoginSuccess(context);
            }
        }
    }
}
