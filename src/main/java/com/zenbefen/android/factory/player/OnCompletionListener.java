package com.zenbefen.android.factory.player;

/**
 * Told when the player has played its stream to the end.
 */
public interface OnCompletionListener {
    void onComplement();
}
