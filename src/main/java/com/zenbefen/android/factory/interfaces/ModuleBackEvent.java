package com.zenbefen.android.factory.interfaces;

/**
 * A module page that handles the back action itself.
 */
public interface ModuleBackEvent {
    void goBack();
}
