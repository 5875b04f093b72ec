/*
 * Maps one row of the xUtils downloaderrorlog table, recording one failed download with country,
 * device, the failure message, a big-file flag, the URL and its url_id. Each column annotation
 * names its stored column, and xUtils assigns the id on insert. Fields are plain values with no
 * checks.
 */
package com.evdabex.apk.bean.hmlog;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One stored download failure, uploaded later by DownloadHelper.
 */
@Table(name = "downloaderrorlog")
public class DownloadErrorLog {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "country")
    private String country;
    @Column(name = "device")
    private String device;
    /**
     * Free text as the caller passes it; null when unset.
     */
    @Column(name = "failMessage")
    private String failMessage;
    /**
     * An int rather than a boolean, so the caller picks the values that mark a big file.
     */
    @Column(name = "is_big_file")
    private int is_big_file;
    /**
     * The full URL and url_id are stored side by side; this class does not derive one from the
     * other.
     */
    @Column(name = "url")
    private String url;
    @Column(name = "url_id")
    private String url_id;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public int getIs_big_file() {
        return is_big_file;
    }

    public void setIs_big_file(int is_big_file) {
        this.is_big_file = is_big_file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_id() {
        return url_id;
    }

    public void setUrl_id(String url_id) {
        this.url_id = url_id;
    }

}
