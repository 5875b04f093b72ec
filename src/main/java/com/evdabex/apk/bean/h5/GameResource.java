/*
 * Holds one game resource as a URL, a local path and a MIME type, set through lower-case-named
 * setters with no getters here.
 */
package com.evdabex.apk.bean.h5;

/**
 * A resource file of an H5 game.
 */
public class GameResource implements java.io.Serializable {
    private String mimeType;
    private String path;
    private String url;

    public void setmimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setpath(String path) {
        this.path = path;
    }

    public void seturl(String url) {
        this.url = url;
    }
}
