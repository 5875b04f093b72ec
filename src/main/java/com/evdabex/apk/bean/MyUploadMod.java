/*
 * Serializable record of one mod the user uploaded, holding its download links for the APK and OBB
 * files, its text, media links and an exclusive flag. Only the APK link, description, mod info,
 * OBB link and video link have setters. The other fields, screenshots through the flag, have only
 * getters, so they keep null or false unless filled some other way, such as by deserialization.
 */
package com.evdabex.apk.bean;

import java.util.List;

/**
 * A mod the user uploaded.
 */
public class MyUploadMod implements java.io.Serializable {
    private String apk_file_url;
    private String description;
    private String mod_info;
    private String obb_file_url;
    private String videoUrl;
    /**
     * Null until filled; the getter hands out this list itself, not a copy.
     */
    private List<String> screenShotUrl;
    private String bannerUrl;
    private String developer;
    private String icon;
    private String origin_app_url_id;
    private String title;
    /**
     * Defaults to false; its getter uses the is prefix JavaBean style gives boolean properties.
     */
    private boolean ISexculsizeApp;

    public String getApk_file_url() {
        return apk_file_url;
    }

    public void setApk_file_url(String apk_file_url) {
        this.apk_file_url = apk_file_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMod_info() {
        return mod_info;
    }

    public void setMod_info(String mod_info) {
        this.mod_info = mod_info;
    }

    public String getObb_file_url() {
        return obb_file_url;
    }

    public void setObb_file_url(String obb_file_url) {
        this.obb_file_url = obb_file_url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public List<String> getScreenShotUrl() {
        return screenShotUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getIcon() {
        return icon;
    }

    public String getOrigin_app_url_id() {
        return origin_app_url_id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isISexculsizeApp() {
        return ISexculsizeApp;
    }
}
