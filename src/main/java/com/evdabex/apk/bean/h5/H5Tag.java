/*
 * Holds a tag's id string and display title as a plain serializable pair, with no checks on either
 * value.
 */
package com.evdabex.apk.bean.h5;

/**
 * A tag of the H5 game list.
 */
public class H5Tag implements java.io.Serializable {
    private String tagId;
    private String title;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
