/*
 * Serializable holder that pairs one apk download URL with three head strings (path, stamp and
 * verify). Every field has a getter and a setter, and no value is checked.
 */
package com.evdabex.apk.bean;

/**
 * One download source of the app update apk with its signed head values.
 */
public class UpdateApkInfo implements java.io.Serializable {
    /**
     * UpdateInfo keeps a list of these in apkInfoList, alongside its own single downloadUrl and
     * head values.
     */
    private String downloadUrl;
    private String headPath;
    private String headStamp;
    private String headVerify;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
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
}
