package com.zenbefen.android.factory.constants;

/**
 * The kinds of overlay and their stacking level in the engine: a higher level is drawn over a
 * lower one.
 */
public enum OverlayEnum {
    Pip(1), Sticker(2), Caption(3), Frame(4), WaterMark(5);

    private final int level;

    OverlayEnum(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
