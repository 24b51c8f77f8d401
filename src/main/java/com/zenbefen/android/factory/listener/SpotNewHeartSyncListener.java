package com.zenbefen.android.factory.listener;

/**
 * Gets the topic's heart total after the hearts tapped here were synced.
 */
public interface SpotNewHeartSyncListener {
    void spotNewHeartSync(int heartNumber);
}
