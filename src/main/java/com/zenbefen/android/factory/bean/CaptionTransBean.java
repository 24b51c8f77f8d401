/*
 * Holds one caption's seventeen settings and carries them between screens as a Parcelable. Fields
 * are set only through the full constructor, and setItemId is the one setter afterwards.
 * writeToParcel writes the fields in declaration order, and CREATOR reads them back in that order
 * straight into the constructor. The write order, the read order and the parameter order must
 * therefore change together, or values land in the wrong fields. getJsonPath derives the style
 * JSON's path from the image path.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A caption as it is handed on and saved: its style image "...s.png" (the style JSON is the
 * "....json" beside it), section, engine item, text, colour and font, time, its place on the
 * preview, the same in engine values, and the style and colour chosen.
 */
public class CaptionTransBean implements Parcelable {
    /**
     * May be null; writeString and readString carry null through, and getJsonPath allows for it.
     */
    private String imagePath;
    private int sectionId;
    private int itemId;
    private int textColor;
    private String textContent;
    private String font;
    private long startTime;
    private long endTime;
    private float scale;
    private float rotation;
    private int pointX;
    private int pointY;
    private float realScale;
    private float translateX;
    private float translateY;
    private int styleIndex;
    private int colorIndex;

    /**
     * Leaves text fields null and numbers zero, so getJsonPath takes its null branch.
     */
    public CaptionTransBean() {
    }

    public CaptionTransBean(String imagePath, int sectionId, int itemId, int textColor, String textContent, String font, long startTime,
                            long endTime, float scale, float rotation, int pointX, int pointY, float realScale, float translateX,
                            float translateY, int styleIndex, int colorIndex) {
        this.imagePath = imagePath;
        this.sectionId = sectionId;
        this.itemId = itemId;
        this.textColor = textColor;
        this.textContent = textContent;
        this.font = font;
        this.startTime = startTime;
        this.endTime = endTime;
        this.scale = scale;
        this.rotation = rotation;
        this.pointX = pointX;
        this.pointY = pointY;
        this.realScale = realScale;
        this.translateX = translateX;
        this.translateY = translateY;
        this.styleIndex = styleIndex;
        this.colorIndex = colorIndex;
    }

    public String getImagePath() {
        return imagePath;
    }

    /** "a/1s.png" gives "a/1.json", as CaptionObject reads it. */
    public String getJsonPath() {
        // replace changes every occurrence of "s.png", not only the ending. For example,
        // "x/as.png/2s.png" gives "x/a.json/2.json". A null image path gives an empty string, so
        // callers need no null check.
        return imagePath == null ? "" : imagePath.replace("s.png", ".json");
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * The only field that can change once the bean is built.
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getFont() {
        return font;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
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

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seventeen writes follow the field declarations one for one. CREATOR must read the
        // same types in the same order, since a parcel holds no field names.
        dest.writeString(imagePath);
        dest.writeInt(sectionId);
        dest.writeInt(itemId);
        dest.writeInt(textColor);
        dest.writeString(textContent);
        dest.writeString(font);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeFloat(scale);
        dest.writeFloat(rotation);
        dest.writeInt(pointX);
        dest.writeInt(pointY);
        dest.writeFloat(realScale);
        dest.writeFloat(translateX);
        dest.writeFloat(translateY);
        dest.writeInt(styleIndex);
        dest.writeInt(colorIndex);
    }

    public static final Creator<CaptionTransBean> CREATOR = new Creator<CaptionTransBean>() {
        public CaptionTransBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads run in parameter order. That
            // order matches the writes: string, three ints, two strings, two longs, two floats,
            // two ints, three floats, two ints.
            return new CaptionTransBean(in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(),
                    in.readLong(), in.readLong(), in.readFloat(), in.readFloat(), in.readInt(), in.readInt(), in.readFloat(),
                    in.readFloat(), in.readFloat(), in.readInt(), in.readInt());
        }

        // Lets the platform build typed arrays when a list of captions is unparcelled.
        public CaptionTransBean[] newArray(int size) {
            return new CaptionTransBean[size];
        }
    };
}
