/*
 * Carries the result of the app's update check as plain serializable fields: whether a newer
 * version exists, its name and code, its size, the change text and several download locations.
 * Download data appears twice, once as a single downloadUrl with its own head values and once as
 * apkInfoList, a list of UpdateApkInfo entries that have the same four fields. This class does not
 * choose between them or check that they agree.
 */
package com.evdabex.apk.bean;

import java.util.List;

/**
 * The app's own update check result.
 */
public class UpdateInfo implements java.io.Serializable {
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<UpdateApkInfo> apkInfoList;
    /**
     * Size kept as text, so it has to be parsed before any arithmetic.
     */
    private String apkSize;
    private String backupUrl;
    private String downloadUrl;
    /**
     * An int flag rather than a boolean, so its meaning comes from the values callers compare it
     * against.
     */
    private int haveNewVersion;
    private String headPath;
    private String headStamp;
    private String headVerify;
    private String latestVersion;
    private String lv4Url;
    private String updateContent;
    /**
     * Numeric version code kept beside the display string latestVersion; nothing here keeps the
     * two in step.
     */
    private int versionCode;

    public List<UpdateApkInfo> getApkInfoList() {
        return apkInfoList;
    }

    public void setApkInfoList(List<UpdateApkInfo> apkInfoList) {
        this.apkInfoList = apkInfoList;
    }

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getHaveNewVersion() {
        return haveNewVersion;
    }

    public void setHaveNewVersion(int haveNewVersion) {
        this.haveNewVersion = haveNewVersion;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getHeadStamp() {
        return headStamp;
    }

    public void setHeadStamp(String headStamp) {
        this.headStamp = headStamp;
    }

    public String getHeadVerify() {
        return headVerify;
    }

    public void setHeadVerify(String headVerify) {
        this.headVerify = headVerify;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLv4Url() {
        return lv4Url;
    }

    public void setLv4Url(String lv4Url) {
        this.lv4Url = lv4Url;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
