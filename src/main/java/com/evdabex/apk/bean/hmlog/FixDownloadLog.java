/*
 * Maps one row of the fixdownloadlog table through xUtils annotations: the table name and each
 * @Column name fix the stored schema, and the plain getters and setters are how code fills a row
 * before saving it and reads it back. Every field except id is written only by its setter, so a
 * row holds whatever the caller put there, with Java's defaults (null or 0) for anything unset.
 * Sizes and times are longs, flag-named values such as is_hit and is_connected are ints, and
 * is_login is a String, so callers must keep to those types when filling a row.
 */
package com.evdabex.apk.bean.hmlog;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One stored fix-download stage, uploaded later by FixReporter.
 */
@Table(name = "fixdownloadlog")
public class FixDownloadLog {
    /**
     * Primary key that the database generates on insert (autoGen); it has no getter or setter, so
     * only the annotation-driven mapping reads or writes it, and a newly built object holds 0.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Each column name is what is stored: renaming one changes the schema, so rows written under
     * the old name no longer map to this field.
     */
    @Column(name = "country")
    private String country;
    @Column(name = "deleted_size")
    private long deleted_size;
    @Column(name = "device")
    private String device;
    @Column(name = "download_url")
    private String download_url;
    @Column(name = "download_time")
    private long download_time;
    @Column(name = "error")
    private String error;
    @Column(name = "file_type")
    private int file_type;
    /**
     * The column is named isBigFile, in camel case unlike its neighbours, and must be kept exactly
     * as written to match the table.
     */
    @Column(name = "isBigFile")
    private int isBigFile;
    @Column(name = "is_connected")
    private int is_connected;
    @Column(name = "is_hit")
    private int is_hit;
    /**
     * A String, not an int like the other is_ fields, so it stores whatever text the caller sets.
     */
    @Column(name = "is_login")
    private String is_login;
    @Column(name = "mod_app_url_id")
    private String mod_app_url_id;
    @Column(name = "network_type")
    private String network_type;
    @Column(name = "origin_app_url_id")
    private String origin_app_url_id;
    @Column(name = "position")
    private String position;
    @Column(name = "scene")
    private String scene;
    @Column(name = "server_type")
    private String server_type;
    /**
     * deleted_size and size are longs, so values beyond the int range fit.
     */
    @Column(name = "size")
    private long size;
    @Column(name = "stage")
    private String stage;
    /**
     * user_time and download_time are longs with no unit fixed here; the code that fills the row
     * decides what they count.
     */
    @Column(name = "user_time")
    private long user_time;
    @Column(name = "username")
    private String username;

    /**
     * The accessors below only read or write the matching field; none check or convert the value.
     */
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

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public long getDownload_time() {
        return download_time;
    }

    public void setDownload_time(long download_time) {
        this.download_time = download_time;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public int getIsBigFile() {
        return isBigFile;
    }

    public void setIsBigFile(int isBigFile) {
        this.isBigFile = isBigFile;
    }

    public int getIs_connected() {
        return is_connected;
    }

    public void setIs_connected(int is_connected) {
        this.is_connected = is_connected;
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

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getServer_type() {
        return server_type;
    }

    public void setServer_type(String server_type) {
        this.server_type = server_type;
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
