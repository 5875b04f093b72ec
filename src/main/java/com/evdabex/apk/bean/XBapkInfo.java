/*
 * Describes one package file for an installer list: display name, file path and type, package and
 * version names, size as a long and as text, the folder it unzips to, an installed flag and an
 * icon bitmap. All fields are plain values set through setters, with nothing computed or checked
 * here.
 */
package com.evdabex.apk.bean;

/**
 * An xapk/apks file found on the device for the installer list.
 */
public class XBapkInfo implements java.io.Serializable {
    /**
     * The field and its accessors are spelled appNamae, and callers must use that spelling.
     */
    private String appNamae;
    private String filePath;
    private String fileType;
    private boolean installed;
    /**
     * Numeric size as a long; appSize holds a text form, and nothing here keeps the two matching.
     */
    private long longSize;
    private String packageName;
    /**
     * Only a path string; this class does not create or remove the folder.
     */
    private String unzipDirectory;
    private String versionName;
    private String appSize;
    /**
     * Transient, so Java serialization skips the bitmap and a restored copy returns null from
     * getBitmap.
     */
    private transient android.graphics.Bitmap bitmap;

    public String getAppNamae() {
        return appNamae;
    }

    public void setAppNamae(String appNamae) {
        this.appNamae = appNamae;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public long getLongSize() {
        return longSize;
    }

    public void setLongSize(long longSize) {
        this.longSize = longSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUnzipDirectory() {
        return unzipDirectory;
    }

    public void setUnzipDirectory(String unzipDirectory) {
        this.unzipDirectory = unzipDirectory;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setBitmap(android.graphics.Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isInstalled() {
        return installed;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppSize() {
        return appSize;
    }

    public android.graphics.Bitmap getBitmap() {
        return bitmap;
    }
}
