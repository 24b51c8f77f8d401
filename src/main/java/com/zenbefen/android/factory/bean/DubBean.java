/*
 * Holds one recorded dub's audio path, timeline span, section and engine item, and writes them to
 * an Android Parcel so the dub can be rebuilt field for field in another component.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recorded dub: its WAV file, its time on the timeline, its section on the section bar and its
 * engine item.
 */
public class DubBean implements Parcelable {
    private String audioPath;
    private long startTime;
    private long endTime;
    private int sectionId;
    private int itemId;

    /**
     * Leaves every field at its default: a null path and zero times and ids.
     */
    public DubBean() {
    }

    public DubBean(String audioPath, long startTime, long endTime, int sectionId, int itemId) {
        this.audioPath = audioPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sectionId = sectionId;
        this.itemId = itemId;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Only the start and end times and the engine item have setters; the path and section stay as
     * built.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel holds no field names, so this write order must match the read order in CREATOR
        // exactly; a new field goes into the same slot in both.
        dest.writeString(audioPath);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(sectionId);
        dest.writeInt(itemId);
    }

    public static final Creator<DubBean> CREATOR = new Creator<DubBean>() {
        public DubBean createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads run path, start, end,
            // section, item, which is the constructor's parameter order and the write order.
            return new DubBean(in.readString(), in.readLong(), in.readLong(), in.readInt(), in.readInt());
        }

        public DubBean[] newArray(int size) {
            return new DubBean[size];
        }
    };
}
