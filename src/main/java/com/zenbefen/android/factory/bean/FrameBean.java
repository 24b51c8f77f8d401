package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The chosen frame: its place in the frame list (0 = no frame) and its thumbnail "...s.png"; the
 * picture shown and exported is the "..._16x9.png" beside it.
 */
public class FrameBean implements Parcelable {
    private String path;
    private int index;

    public FrameBean() {
    }

    public FrameBean(String path, int index) {
        this.path = path;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(index);
    }

    public static final Creator<FrameBean> CREATOR = new Creator<FrameBean>() {
        public FrameBean createFromParcel(Parcel in) {
            return new FrameBean(in.readString(), in.readInt());
        }

        public FrameBean[] newArray(int size) {
            return new FrameBean[size];
        }
    };
}
