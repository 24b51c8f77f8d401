package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A gift's picture ("goods_img"): {"medium_image": url}.
 */
public class SpotGiftImgBean implements Serializable {
    private String medium_image;

    public String getMedium_image() {
        return medium_image;
    }
}
