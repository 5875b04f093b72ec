package com.evdabex.apk.bean;

/**
 * A DMCA notice row.
 */
public class DmcaBean implements java.io.Serializable {
    private String link_url;

    public String getLink_url() {
        return link_url;
    }
}
