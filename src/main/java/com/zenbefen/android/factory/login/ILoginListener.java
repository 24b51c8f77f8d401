package com.zenbefen.android.factory.login;

import android.content.Context;

/**
 * Told when the user has signed in.
 */
public interface ILoginListener {
    void onLoginSuccess(Context context);
}
