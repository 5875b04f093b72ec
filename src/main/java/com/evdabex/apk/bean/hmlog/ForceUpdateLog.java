/*
 * Maps one row of the forceupdatelog table through xUtils annotations, with plain accessors used
 * to fill a row before saving and to read it back. The table and @Column names fix the stored
 * schema, and every field but id stays null or 0 until its setter is called. A row holds both
 * version_code and new_version_code as ints, next to the apk_url, size and duration of the stage.
 */
package com.evdabex.apk.bean.hmlog;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One stored force-update stage, uploaded later by ForceUpdateReporter.
 */
@Table(name = "forceupdatelog")
public class ForceUpdateLog {
    /**
     * Generated by the database on insert; no accessor exists, so only the mapping reads or writes
     * it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "aid")
    private String aid;
    @Column(name = "apk_url")
    private String apk_url;
    @Column(name = "country")
    private String country;
    @Column(name = "device")
    private String device;
    /**
     * duration and size are longs, so values past the int range fit.
     */
    @Column(name = "duration")
    private long duration;
    @Column(name = "new_version_code")
    private int new_version_code;
    @Column(name = "os_version")
    private String os_version;
    /**
     * Field and column are both package_n and the accessors are getPackage_n and setPackage_n; the
     * column name comes from the annotation, so renaming the field alone leaves the stored column
     * unchanged.
     */
    @Column(name = "package_n")
    private String package_n;
    /**
     * Free text with no length limit set here.
     */
    @Column(name = "result_content")
    private String result_content;
    @Column(name = "scene")
    private String scene;
    @Column(name = "size")
    private long size;
    @Column(name = "stage")
    private String stage;
    @Column(name = "user_time")
    private long user_time;
    /**
     * version_code and new_version_code are ints; this class never compares or checks them.
     */
    @Column(name = "version_code")
    private int version_code;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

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

    public int getNew_version_code() {
        return new_version_code;
    }

    public void setNew_version_code(int new_version_code) {
        this.new_version_code = new_version_code;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getPackage_n() {
        return package_n;
    }

    public void setPackage_n(String package_n) {
        this.package_n = package_n;
    }

    public String getResult_content() {
        return result_content;
    }

    public void setResult_content(String result_content) {
        this.result_content = result_content;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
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

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

}
