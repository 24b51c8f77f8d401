package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * What the share statistics report about a shared content.
 */
public class CloudStatisticsShareBean implements Serializable {
    private String id;
    private String bundle_id;
    private String content_id;
    private String title;
    private String stsatis_sign;
    private String content_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStsatis_sign(String stsatis_sign) {
        this.stsatis_sign = stsatis_sign;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    /** The action the content was reached by, for the third-party statistics; none is known here. */
    private String statiticsPreAction;

    public String getStatiticsPreAction() {
        return statiticsPreAction;
    }
}
