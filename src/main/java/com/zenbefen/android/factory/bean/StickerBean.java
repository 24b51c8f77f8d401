/*
 * Stores one sticker overlay: its icon path, section, engine item and timeline span. Its placement
 * is stored twice, once as the preview's scale, rotation and centre point and once as the engine's
 * scale, rotation and translation. The whole object can be written to and rebuilt from an Android
 * Parcel. After construction only the engine item and the start and end times have setters.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sticker: its icon "...s.png" (the engine shows the "....png" beside it), section, engine item,
 * time, its place on the preview (scale, rotation, centre) and the same in engine values.
 */
public class StickerBean implements Parcelable {
    private String path;
    private int sectionId;
    private int itemId;
    private long startTime;
    private long endTime;
    /**
     * scale, rotation and the point are the preview's values; the real ones and the translations
     * are the engine's values for the same placement, stored side by side and not computed from
     * each other in this class.
     */
    private float scale;
    private float rotation;
    private int pointX;
    private int pointY;
    private float realScale;
    private float realRotation;
    private float translateX;
    private float translateY;

    /**
     * Builds an empty sticker: a null path and zero ids, times and transforms.
     */
    public StickerBean() {
    }

    /**
     * Takes thirteen arguments in the order that writeToParcel writes and CREATOR reads; a new
     * field needs the same slot in all three.
     */
    public StickerBean(String path, int sectionId, int itemId, long startTime, long endTime, float scale, float rotation, int pointX, int pointY,
                       float realScale, float realRotation, float translateX, float translateY) {
        this.path = path;
        this.sectionId = sectionId;
        this.itemId = itemId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.scale = scale;
        this.rotation = rotation;
        this.pointX = pointX;
        this.pointY = pointY;
        this.realScale = realScale;
        this.realRotation = realRotation;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public String getPath() {
        return path;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * The engine item is one of three fields that can change, with the start and end times below;
     * changing them leaves the placement values as they were.
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }

    public int getPointX() {
        return pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public float getRealScale() {
        return realScale;
    }

    public float getRealRotation() {
        return realRotation;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the path, then two ints, two longs, two floats, two ints and four floats; CREATOR
        // must read exactly this sequence.
        dest.writeString(path);
        dest.writeInt(sectionId);
        dest.writeInt(itemId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeFloat(scale);
        dest.writeFloat(rotation);
        dest.writeInt(pointX);
        dest.writeInt(pointY);
        dest.writeFloat(realScale);
        dest.writeFloat(realRotation);
        dest.writeFloat(translateX);
        dest.writeFloat(translateY);
    }

    public static final Creator<StickerBean> CREATOR = new Creator<StickerBean>() {
        public StickerBean createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so each read lines up with its
            // constructor parameter; for example, the first two floats become scale and then
            // rotation.
            return new StickerBean(in.readString(), in.readInt(), in.readInt(), in.readLong(), in.readLong(), in.readFloat(), in.readFloat(),
                    in.readInt(), in.readInt(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        }

        public StickerBean[] newArray(int size) {
            return new StickerBean[size];
        }
    };
}
