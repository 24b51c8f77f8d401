/*
 * Holds one element decoded from JSON, as in the sample below, with its offsets, scale, ratio,
 * source paths and edit flags. It can travel between Android components as a Parcel and can also
 * go through Java serialization. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them, so the two must always be changed together.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ElementBean implements Parcelable ,Serializable {

    /**
     * {
     * "px":"w=384&h=640&pp=0/1&",
     *"dx":-8.752524,
     * "param_1":"10",
     * "default":"attachments/201709/04/1504520843_tkSz_effect1.png",
     * "flag":2,
     * "src":"attachments/201709/04/1504520843_tkSz_effect1.png",
     * "edit":1,
     * "modSrc":"2x2",
     * "title":"人物贴图",
     * "type":1,
     * "content":"attachments/201709/04/1504520843_tkSz_effect1.png",
     * "id":6,
     * "px":"w=384&h=640&pp=18.0/40.1&",
     * "display":3021,
     * "dy":17.714985,
     * "wid_h":1.000000
     * <p/>
     * }
     * 
     */

    private static final long serialVersionUID = 7895189785580901052L;

    private String id;
    /**
     * Kept as the raw query-style text from the JSON, such as w=384&h=640&pp=18.0/40.1&; nothing
     * in this class splits it into numbers.
     */
    private String px;
    /**
     * The JSON key is "default", a reserved word in Java, so both the fastjson and Gson
     * annotations map that key onto this field.
     */
    @JSONField(name = "default")
    @SerializedName("default")
    private String defaultX;
    /**
     * Offsets are floats because the JSON carries fractional values, for example dx -8.752524 and
     * dy 17.714985 in the sample.
     */
    private float dx;
    private float dy;
    private String type;
    private int edit;// 1代表已经编辑过 0代表未编辑
    private int direct;// 0代表横排，1代表竖排
    private int max_num;
    private float scale;
    private float wid_h;
    private String src;
    private int duration;// 单个素材持续时间
    private String modText;
    private String modSrc;
    /**
     * Starts false unless JSON or a setter changes it; in a Parcel it travels as a single byte.
     */
    private boolean isGlobal = false;// 是否是全局素材，全局素材不用考虑背景移动

    /**
     * Returning 0 tells Android the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The public no-argument constructor lets JSON libraries and callers create an empty bean and
     * fill it through the setters.
     */
    public ElementBean() {
        super();
    }

    /**
     * Writes 16 values in a fixed order. The boolean goes out as a byte, 1 for true and 0 for
     * false. Adding a field means adding it at the same position here and in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.defaultX);
        dest.writeFloat(this.dx);
        dest.writeFloat(this.dy);
        dest.writeString(this.type);
        dest.writeInt(this.edit);
        dest.writeInt(this.direct);
        dest.writeInt(this.max_num);
        dest.writeFloat(this.scale);
        dest.writeFloat(this.wid_h);
        dest.writeString(this.src);
        dest.writeInt(this.duration);
        dest.writeString(this.px);
        dest.writeString(this.modText);
        dest.writeString(this.modSrc);
        dest.writeByte(this.isGlobal ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the values back in the same order writeToParcel wrote them. If the two orders differ,
     * every later value lands in the wrong field; for instance, swapping dx and dy here would
     * silently exchange the offsets. Any non-zero byte turns back into true.
     */
    private ElementBean(Parcel in) {
        this.id = in.readString();
        this.defaultX = in.readString();
        this.dx = in.readFloat();
        this.dy = in.readFloat();
        this.type = in.readString();
        this.edit = in.readInt();
        this.direct = in.readInt();
        this.max_num = in.readInt();
        this.scale = in.readFloat();
        this.wid_h = in.readFloat();
        this.src = in.readString();
        this.duration = in.readInt();
        this.px = in.readString();
        this.modText = in.readString();
        this.modSrc = in.readString();
        this.isGlobal = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild beans from a Parcel; newArray only
     * allocates an empty typed array of the given size.
     */
    public static final Parcelable.Creator<ElementBean> CREATOR = new Parcelable.Creator<ElementBean>() {
        public ElementBean createFromParcel(Parcel source) {
            return new ElementBean(source);
        }

        public ElementBean[] newArray(int size) {
            return new ElementBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(String defaultX) {
        this.defaultX = defaultX;
    }

    public float getDx() {
        return dx;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public float getDy() {
        return dy;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getEdit() {
        return edit;
    }

    public void setEdit(int edit) {
        this.edit = edit;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getWid_h() {
        return wid_h;
    }

    public void setWid_h(float wid_h) {
        this.wid_h = wid_h;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getModText() {
        return modText;
    }

    public void setModText(String modText) {
        this.modText = modText;
    }

    public String getModSrc() {
        return modSrc;
    }

    public void setModSrc(String modSrc) {
        this.modSrc = modSrc;
    }

    public boolean isGlobal() {
        return isGlobal;
    }

    /**
     * Keeps the isGlobal/setGlobal pair as the boolean accessors, so callers use isGlobal() rather
     * than a get-prefixed getter.
     */
    public void setGlobal(boolean global) {
        isGlobal = global;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPx() {
        return px;
    }

    public void setPx(String px) {
        this.px = px;
    }
}
