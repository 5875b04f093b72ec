/*
 * Plain holder of four strings; because it is Serializable, EvdaBex can put its categoryList into
 * a Parcel, where each Category is written by Java serialization.
 */
package com.evdabex.apk.bean;

/**
 * A category or tag row of the lists.
 */
public class Category implements java.io.Serializable {
    private String icon;
    private String title;
    private String type;
    private String url_id;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl_id() {
        return url_id;
    }

    public void setUrl_id(String url_id) {
        this.url_id = url_id;
    }
}
