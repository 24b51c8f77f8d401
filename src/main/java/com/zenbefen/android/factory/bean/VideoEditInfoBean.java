/*
 * Holds seven independent String values, one per field, each read and written through its own
 * getter and setter pair. Because the class implements Serializable, default Java serialization
 * writes all seven fields together.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class VideoEditInfoBean implements Serializable {
    /**
     * Every field stays null until its setter runs. Setters store whatever they receive, null or
     * empty included, with no checks.
     */
    private String CaptionTransBean;

    private String DubBean;

    private String FrameBean;
    private String PipBean;

    private String SimpleEditBean;

    private String StickerBean;

    private String WaterMarkBean;

    public String getSimpleEditBean() {
        return SimpleEditBean;
    }

    /**
     * The parameter differs from the capitalized field only in case, so the bare assignment
     * reaches the field without "this".
     */
    public void setSimpleEditBean(String simpleEditBean) {
        SimpleEditBean = simpleEditBean;
    }

    public String getCaptionTransBean() {
        return CaptionTransBean;
    }

    public void setCaptionTransBean(String captionTransBean) {
        CaptionTransBean = captionTransBean;
    }

    public String getWaterMarkBean() {
        return WaterMarkBean;
    }

    public void setWaterMarkBean(String waterMarkBean) {
        WaterMarkBean = waterMarkBean;
    }

    public String getDubBean() {
        return DubBean;
    }

    public void setDubBean(String dubBean) {
        DubBean = dubBean;
    }

    public String getStickerBean() {
        return StickerBean;
    }

    public void setStickerBean(String stickerBean) {
        StickerBean = stickerBean;
    }

    public String getPipBean() {
        return PipBean;
    }

    public void setPipBean(String pipBean) {
        PipBean = pipBean;
    }

    public String getFrameBean() {
        return FrameBean;
    }

    /**
     * The getter returns the stored reference directly.
     */
    public void setFrameBean(String frameBean) {
        FrameBean = frameBean;
    }
}
