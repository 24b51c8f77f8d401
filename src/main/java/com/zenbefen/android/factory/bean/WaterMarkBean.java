/*
 * Holds the watermark's image path and the pixel size and offset of its box, and is Serializable.
 * The path is fixed by the constructor, while the four box values have setters.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * The watermark: its image file and the size and offset of its box over the preview, in px.
 */
public class WaterMarkBean implements Serializable {
    private String imagePath;
    private int width;
    private int height;
    private int translationX;
    private int translationY;

    public WaterMarkBean() {
    }

    /**
     * A new watermark has a 0 by 0 box at offset 0, 0 until the setters give it a size and a
     * place.
     */
    public WaterMarkBean(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTranslationX() {
        return translationX;
    }

    public void setTranslationX(int translationX) {
        this.translationX = translationX;
    }

    public int getTranslationY() {
        return translationY;
    }

    public void setTranslationY(int translationY) {
        this.translationY = translationY;
    }
}
