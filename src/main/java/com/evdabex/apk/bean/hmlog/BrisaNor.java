/*
 * Maps one row of the xUtils brisanor table, a log entry for one page load. A row holds device, OS
 * version, network and country strings, page title and number, URL name, an int status and HTTP
 * code, a duration, a user time, the username and a hit flag. Each column annotation names the
 * stored column, and xUtils assigns the id on insert. Every field has a plain getter and setter
 * with no checks, so a row holds whatever the caller set before saving.
 */
package com.evdabex.apk.bean.hmlog;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One stored list-page log entry, uploaded later by BrisaNorReporter.
 */
@Table(name = "brisanor")
public class BrisaNor {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "country")
    private String country;
    @Column(name = "device")
    private String device;
    /**
     * A long like user_time, so large time values fit without the 32-bit limit of the int fields.
     */
    @Column(name = "duration")
    private long duration;
    /**
     * Null unless a caller sets it; nothing in this class fills it.
     */
    @Column(name = "error_msg")
    private String error_msg;
    @Column(name = "network")
    private String network;
    @Column(name = "os_version")
    private String os_version;
    /**
     * An int page number, stored as set with no lower bound checked.
     */
    @Column(name = "page_num")
    private int page_num;
    @Column(name = "page_title")
    private String page_title;
    /**
     * status and http_code are separate ints; this class sets neither one from the other.
     */
    @Column(name = "status")
    private int status;
    @Column(name = "url_name")
    private String url_name;
    @Column(name = "user_time")
    private long user_time;
    @Column(name = "username")
    private String username;
    @Column(name = "http_code")
    private int http_code;
    /**
     * An int flag whose accessors keep the m prefix, as getmIsHit and setmIsHit, which callers
     * must spell exactly.
     */
    @Column(name = "mIsHit")
    private int mIsHit;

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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl_name() {
        return url_name;
    }

    public void setUrl_name(String url_name) {
        this.url_name = url_name;
    }

    public long getUser_time() {
        return user_time;
    }

    public void setUser_time(long user_time) {
        this.user_time = user_time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getmIsHit() {
        return mIsHit;
    }

    public void setmIsHit(int mIsHit) {
        this.mIsHit = mIsHit;
    }


    public int getHttp_code() {
        return http_code;
    }

    public void setHttp_code(int http_code) {
        this.http_code = http_code;
    }
}
