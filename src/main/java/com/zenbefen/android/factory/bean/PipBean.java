/*
 * Stores one picture-in-picture overlay: its media and thumbnail, section, engine item and
 * timeline span, plus its placement in two forms, the preview's scale and centre point and the
 * engine's scale and translation. The whole object can be written to and rebuilt from an Android
 * Parcel, so it can be passed between components. Only the engine item and the start and end times
 * can change after construction; every other value is set by the full constructor.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture-in-picture: its picture or video (with the video's thumbnail and length), section,
 * engine item, time, its place on the preview (scale, centre) and the same in engine values.
 */
public class PipBean implements Parcelable {
    private String mediaPath;
    private String thumbPath;
    private int sectionId;
    private int itemId;
    private boolean image;
    /**
     * startTime and endTime are the overlay's span and have setters; duration has none and keeps
     * the value it was built with.
     */
    private long startTime;
    private long endTime;
    private long duration;
    /**
     * scale and the point are the preview's values, while realScale and the translations are the
     * engine's values for the same placement; they are stored side by side and are not computed
     * from each other here.
     */
    private float scale;
    private int pointX;
    private int pointY;
    private float realScale;
    private float translateX;
    private float translateY;

    /**
     * Leaves every field at its default: null paths, zero ids, times, scales and offsets, and
     * image false.
     */
    public PipBean() {
    }

    /**
     * Takes fourteen arguments in the order that writeToParcel writes and CREATOR reads; a new
     * field needs the same slot in all three.
     */
    public PipBean(String mediaPath, String thumbPath, int sectionId, int itemId, boolean image, long startTime, long endTime, long duration,
                   float scale, int pointX, int pointY, float realScale, float translateX, float translateY) {
        this.mediaPath = mediaPath;
        this.thumbPath = thumbPath;
        this.sectionId = sectionId;
        this.itemId = itemId;
        this.image = image;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.scale = scale;
        this.pointX = pointX;
        this.pointY = pointY;
        this.realScale = realScale;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public boolean isImage() {
        return image;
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

    public long getDuration() {
        return duration;
    }

    public float getScale() {
        return scale;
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
        dest.writeString(mediaPath);
        dest.writeString(thumbPath);
        dest.writeInt(sectionId);
        dest.writeInt(itemId);
        // The image flag travels as 1 or 0, and CREATOR restores it by comparing with 1.
        dest.writeInt(image ? 1 : 0);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(duration);
        dest.writeFloat(scale);
        dest.writeInt(pointX);
        dest.writeInt(pointY);
        dest.writeFloat(realScale);
        dest.writeFloat(translateX);
        dest.writeFloat(translateY);
    }

    public static final Creator<PipBean> CREATOR = new Creator<PipBean>() {
        public PipBean createFromParcel(Parcel in) {
            // Reads strictly in write order. The three longs (start, end, duration) and the
            // trailing floats share types, so a misplaced read would swap their values without any
            // error.
            return new PipBean(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt() == 1, in.readLong(), in.readLong(),
                    in.readLong(), in.readFloat(), in.readInt(), in.readInt(), in.readFloat(), in.readFloat(), in.readFloat());
        }

        public PipBean[] newArray(int size) {
            return new PipBean[size];
        }
    };
}
