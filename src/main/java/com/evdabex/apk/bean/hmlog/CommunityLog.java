/*
 * Maps one row of the xUtils communitylog table, a log entry for one community request. Besides
 * the device, OS, network, country, page and user fields it shares with BrisaNor, it records the
 * action and data type, whether a tag or video was present, an image count, a hit flag and two URL
 * ids marked mod and origin. Every column annotation names its stored column, and xUtils assigns
 * the id on insert. All fields are plain values with getters and setters and no checks, so the row
 * holds exactly what the caller set.
 */
package com.evdabex.apk.bean.hmlog;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One stored community request log entry, uploaded later by CommunityLogReporter.
 */
@Table(name = "communitylog")
public class CommunityLog {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Free text naming the request; no allowed values are defined here.
     */
    @Column(name = "action")
    private String action;
    @Column(name = "country")
    private String country;
    /**
     * A string type label, unlike the int flags that follow.
     */
    @Column(name = "data_type")
    private String data_type;
    @Column(name = "device")
    private String device;
    /**
     * A long, so values beyond the 32-bit int range still fit.
     */
    @Column(name = "duration")
    private long duration;
    @Column(name = "error_msg")
    private String error_msg;
    /**
     * has_tag, has_video and is_hit are ints rather than booleans, so callers choose the values
     * that mean yes and no.
     */
    @Column(name = "has_tag")
    private int has_tag;
    @Column(name = "has_video")
    private int has_video;
    /**
     * An int count with no lower bound checked, so a negative value is stored as given.
     */
    @Column(name = "image_count")
    private int image_count;
    @Column(name = "is_hit")
    private int is_hit;
    /**
     * mod_url_id and origin_url_id are independent strings; either may be null, and nothing here
     * links one to the other.
     */
    @Column(name = "mod_url_id")
    private String mod_url_id;
    @Column(name = "network")
    private String network;
    @Column(name = "origin_url_id")
    private String origin_url_id;
    @Column(name = "os_version")
    private String os_version;
    @Column(name = "page_num")
    private int page_num;
    @Column(name = "page_title")
    private String page_title;
    /**
     * An int status code with no named constants defined in this class.
     */
    @Column(name = "status")
    private int status;
    @Column(name = "url_name")
    private String url_name;
    /**
     * A long like duration, stored exactly as the caller sets it.
     */
    @Column(name = "user_time")
    private long user_time;
    @Column(name = "username")
    private String username;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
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

    public int getHas_tag() {
        return has_tag;
    }

    public void setHas_tag(int has_tag) {
        this.has_tag = has_tag;
    }

    public int getHas_video() {
        return has_video;
    }

    public void setHas_video(int has_video) {
        this.has_video = has_video;
    }

    public int getImage_count() {
        return image_count;
    }

    public void setImage_count(int image_count) {
        this.image_count = image_count;
    }

    public int getIs_hit() {
        return is_hit;
    }

    public void setIs_hit(int is_hit) {
        this.is_hit = is_hit;
    }

    public String getMod_url_id() {
        return mod_url_id;
    }

    public void setMod_url_id(String mod_url_id) {
        this.mod_url_id = mod_url_id;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getOrigin_url_id() {
        return origin_url_id;
    }

    public void setOrigin_url_id(String origin_url_id) {
        this.origin_url_id = origin_url_id;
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

}
