/*
 * Carries one picked picture or video between Android components as a Parcel. Its paths, kind,
 * length and pixel size are all fixed at construction.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked picture or video: its file, a thumbnail file (the picture itself for a picture), its
 * length in ms (0 for a picture) and its size.
 */
public class MediaTransmitBean implements Parcelable {
    private String mediaPath;
    private String thumbPath;
    /**
     * True for a picture; the parcel carries it as the int 1, and false as 0.
     */
    private boolean image;
    private long duration;
    private int width;
    private int height;

    /**
     * The only constructor sets every field and there are no setters, so a changed value needs a
     * new instance.
     */
    public MediaTransmitBean(String mediaPath, String thumbPath, boolean image, long duration, int width, int height) {
        this.mediaPath = mediaPath;
        this.thumbPath = thumbPath;
        this.image = image;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public boolean isImage() {
        return image;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        dest.writeString(thumbPath);
        // The flag goes out as an int, 1 for a picture and 0 otherwise; CREATOR turns it back into
        // a boolean by comparing with 1.
        dest.writeInt(image ? 1 : 0);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<MediaTransmitBean> CREATOR = new Creator<MediaTransmitBean>() {
        public MediaTransmitBean createFromParcel(Parcel in) {
            // Reads in write order: two strings, the flag, the length, then width before height.
            // Swapping two reads of the same type would exchange their values without any error,
            // for example width and height.
            return new MediaTransmitBean(in.readString(), in.readString(), in.readInt() == 1, in.readLong(), in.readInt(), in.readInt());
        }

        public MediaTransmitBean[] newArray(int size) {
            return new MediaTransmitBean[size];
        }
    };
}
