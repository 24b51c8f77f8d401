package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A column of the on-demand list.
 */
public class TagBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
