/*
 * Holds a title and a link_url exposed through getters only; this class declares no setters.
 */
package com.evdabex.apk.bean;

/**
 * A DMCA notice row.
 */
public class DmcaBean implements java.io.Serializable {
    private String title;
    private String link_url;

    public String getTitle() {
        return title;
    }

    public String getLink_url() {
        return link_url;
    }
}
