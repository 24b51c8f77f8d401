/*
 * Describes one video clip chosen for editing: its file and thumbnail paths, duration, start and
 * end ticks, rotation and cut range, plus demuxer and transfer values. It is carried between
 * Android components as a Parcel. Every value is a plain field with a getter and setter; the
 * constructors fill only part of them, and the rest stay at zero or null until a setter runs.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleEditBean implements Parcelable {
    public SimpleEditBean() {
    }


    /**
     * Only the path is set, so thumbPath stays null and every number, including the cut range,
     * starts at 0.
     */
    public SimpleEditBean(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Fills the clip's basic values in one call. It does not set demuxer, transferId,
     * transferIndex, cutRangeStart or cutRangeEnd, so those stay at 0 until set separately.
     */
    public SimpleEditBean(String videoPath, String thumbPath, int videoDuration, int startTick, int endTick,
                          int rotateAngle) {
        this.videoPath = videoPath;
        this.thumbPath = thumbPath;
        this.videoDuration = videoDuration;
        this.startTick = startTick;
        this.endTick = endTick;
        this.rotateAngle = rotateAngle;
    }

    private String videoPath;
    private int startTick;
    private int endTick;
    private String thumbPath;
    private int videoDuration;
    private int rotateAngle;
    private int demuxer;
    private int transferId;
    private int transferIndex;
    /**
     * The cut range is stored as floats exactly as given; the bean itself does not relate these
     * values to startTick or endTick.
     */
    private float cutRangeStart;
    private float cutRangeEnd;

    public float getCutRangeStart() {
        return cutRangeStart;
    }

    public void setCutRangeStart(float cutRangeStart) {
        this.cutRangeStart = cutRangeStart;
    }

    public float getCutRangeEnd() {
        return cutRangeEnd;
    }

    public void setCutRangeEnd(float cutRangeEnd) {
        this.cutRangeEnd = cutRangeEnd;
    }

    public int getTransferId() {
        return transferId;
    }

    public void setTransferId(int transferId) {
        this.transferId = transferId;
    }

    public int getTransferIndex() {
        return transferIndex;
    }

    public void setTransferIndex(int transferIndex) {
        this.transferIndex = transferIndex;
    }

    public int getDemuxer() {
        return demuxer;
    }

    public void setDemuxer(int demuxer) {
        this.demuxer = demuxer;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getStartTick() {
        return startTick;
    }

    public void setStartTick(int startTick) {
        this.startTick = startTick;
    }

    public int getEndTick() {
        return endTick;
    }

    public void setEndTick(int endTick) {
        this.endTick = endTick;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 11 values, with demuxer first even though it is declared later. The Parcel
     * constructor reads in exactly this order, so both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.demuxer);
        dest.writeString(this.videoPath);
        dest.writeString(this.thumbPath);
        dest.writeInt(this.videoDuration);
        dest.writeInt(this.startTick);
        dest.writeInt(this.endTick);
        dest.writeInt(this.rotateAngle);
        dest.writeInt(this.transferId);
        dest.writeInt(this.transferIndex);
        dest.writeFloat(this.cutRangeStart);
        dest.writeFloat(this.cutRangeEnd);
    }

    /**
     * Reads the values back in the same sequence writeToParcel used. A missing or swapped read
     * would shift every later int and float into the wrong field.
     */
    private SimpleEditBean(Parcel in) {
        this.demuxer = in.readInt();
        this.videoPath = in.readString();
        this.thumbPath = in.readString();
        this.videoDuration = in.readInt();
        this.startTick = in.readInt();
        this.endTick = in.readInt();
        this.rotateAngle = in.readInt();
        this.transferId = in.readInt();
        this.transferIndex = in.readInt();
        this.cutRangeStart = in.readFloat();
        this.cutRangeEnd = in.readFloat();
    }

    /**
     * Android uses this static field to rebuild the bean from a Parcel; newArray allocates an
     * empty typed array of the requested size.
     */
    public static final Parcelable.Creator<SimpleEditBean> CREATOR = new Parcelable.Creator<SimpleEditBean>() {
        public SimpleEditBean createFromParcel(Parcel source) {
            return new SimpleEditBean(source);
        }

        public SimpleEditBean[] newArray(int size) {
            return new SimpleEditBean[size];
        }
    };
}
