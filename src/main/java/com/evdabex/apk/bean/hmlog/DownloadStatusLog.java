/*
 * Maps one row of the xUtils downloadstatuslog table, one record of a download stage. A row holds
 * device, country, network and login fields, the download and image URLs, the mod and origin app
 * url ids, the size and deleted size, a speed string, the file and log types, hit, big-file and
 * fixed-download flags, the operation, position and stage strings, a user time and the username.
 * Each column annotation names its stored column, and xUtils assigns the id on insert. Every field
 * is a plain value with a getter and setter and no checks, so a row keeps exactly what the caller
 * set before saving.
 */
package com.evdabex.apk.bean.hmlog;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One stored download stage, uploaded later by DownloadReporter.
 */
@Table(name = "downloadstatuslog")
public class DownloadStatusLog {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "country")
    private String country;
    /**
     * A long, like size, so byte counts beyond the int range fit.
     */
    @Column(name = "deleted_size")
    private long deleted_size;
    @Column(name = "device")
    private String device;
    @Column(name = "downloadUrl")
    private String downloadUrl;
    /**
     * Speed is kept as text, so it must be parsed before any calculation.
     */
    @Column(name = "download_speed")
    private String download_speed;
    /**
     * An int type code with no named constants in this class.
     */
    @Column(name = "file_type")
    private int file_type;
    @Column(name = "imageUrl")
    private String imageUrl;
    /**
     * The field and its column are camel case (isBigFile), unlike the underscore names around it;
     * queries must use that exact column name.
     */
    @Column(name = "isBigFile")
    private int isBigFile;
    /**
     * is_fixed_download and is_hit are ints rather than booleans, so callers choose the values
     * that mean yes and no.
     */
    @Column(name = "is_fixed_download")
    private int is_fixed_download;
    @Column(name = "is_hit")
    private int is_hit;
    /**
     * Stored as a string, unlike the int flags, so it is compared as text.
     */
    @Column(name = "is_login")
    private String is_login;
    /**
     * An int log type, set by callers and never checked here.
     */
    @Column(name = "log_type")
    private int log_type;
    /**
     * The mod and origin app url ids are independent strings; either may be null.
     */
    @Column(name = "mod_app_url_id")
    private String mod_app_url_id;
    @Column(name = "network_type")
    private String network_type;
    /**
     * operating, position and stage are free strings with no allowed values defined in this class.
     */
    @Column(name = "operating")
    private String operating;
    @Column(name = "origin_app_url_id")
    private String origin_app_url_id;
    @Column(name = "position")
    private String position;
    /**
     * A long size, kept apart from deleted_size; nothing here keeps the two consistent.
     */
    @Column(name = "size")
    private long size;
    @Column(name = "stage")
    private String stage;
    /**
     * A long time value, stored exactly as the caller sets it.
     */
    @Column(name = "user_time")
    private long user_time;
    @Column(name = "username")
    private String username;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getDeleted_size() {
        return deleted_size;
    }

    public void setDeleted_size(long deleted_size) {
        this.deleted_size = deleted_size;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownload_speed() {
        return download_speed;
    }

    public void setDownload_speed(String download_speed) {
        this.download_speed = download_speed;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsBigFile() {
        return isBigFile;
    }

    public void setIsBigFile(int isBigFile) {
        this.isBigFile = isBigFile;
    }

    public int getIs_fixed_download() {
        return is_fixed_download;
    }

    public void setIs_fixed_download(int is_fixed_download) {
        this.is_fixed_download = is_fixed_download;
    }

    public int getIs_hit() {
        return is_hit;
    }

    public void setIs_hit(int is_hit) {
        this.is_hit = is_hit;
    }

    public String getIs_login() {
        return is_login;
    }

    public void setIs_login(String is_login) {
        this.is_login = is_login;
    }

    public int getLog_type() {
        return log_type;
    }

    public void setLog_type(int log_type) {
        this.log_type = log_type;
    }

    public String getMod_app_url_id() {
        return mod_app_url_id;
    }

    public void setMod_app_url_id(String mod_app_url_id) {
        this.mod_app_url_id = mod_app_url_id;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getOperating() {
        return operating;
    }

    public void setOperating(String operating) {
        this.operating = operating;
    }

    public String getOrigin_app_url_id() {
        return origin_app_url_id;
    }

    public void setOrigin_app_url_id(String origin_app_url_id) {
        this.origin_app_url_id = origin_app_url_id;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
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
