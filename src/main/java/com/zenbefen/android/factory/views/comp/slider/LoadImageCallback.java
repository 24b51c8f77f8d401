package com.zenbefen.android.factory.views.comp.slider;

/**
 * Fills the picture of one slider page.
 */
public interface LoadImageCallback {
    void loadImage(int pos, SliderImageViewItem item);
}
