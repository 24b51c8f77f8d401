package com.zenbefen.android.factory.listener;

/**
 * Hears the filter chooser: its switch, and a filter picked with its data and the switch's state.
 */
public interface OnFilterClickListener {
    void onChecked(boolean isChecked);

    void onClick(int index, byte[] data, boolean switchChecked);
}
