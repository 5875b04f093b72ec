/*
 * Holds one ad entry as plain fields with accessors and moves it through a Parcel by way of Java
 * serialization. writeToParcel writes the whole object with writeSerializable, and
 * CREATOR.createFromParcel reads it back with readSerializable and a cast. Because both directions
 * use the serialized form, adding or removing a field needs no change to the parcel code, unlike a
 * field-by-field Parcelable. Every field is a String, int, long or boolean, so the object
 * serializes without needing any other serializable types.
 */
package com.evdabex.apk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad placement from the ad config: an app to promote (bundle id, url scheme, image) or an H5 game.
 */
public class AdInfo implements java.io.Serializable, Parcelable {
    // Screens hand an AdInfo on with Bundle.putParcelable ("game_info", "pvp_game_info"); the
    // parcel carries it in its serialized form.
    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        // Returns a new instance rebuilt from the serialized bytes, not the sender's object, so
        // later changes on one side never reach the other. If the parcel holds a different
        // serializable type at this position, the cast throws ClassCastException.
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return (AdInfo) in.readSerializable();
        }

        @Override
        public AdInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel uses when it builds a
            // typed AdInfo[].
            return new AdInfo[size];
        }
    };

    /**
     * 0 because the parcel holds only serialized bytes and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted. The whole object goes through Java serialization, which also writes
     * class and field descriptors, so the parcel is larger than one written field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * A new object holds Java defaults: null strings, 0 numbers, false flags. No field is
     * transient, so every one of them, including any set only through a setter, travels in the
     * parcel.
     */
    private String adType;
    private int adapterType;
    /**
     * A long, so sizes beyond Integer.MAX_VALUE (2147483647) fit; its accessors are getAll_size
     * and setAll_size.
     */
    private long all_size;
    private String bannerGgPosition;
    private String bundleId;
    private int childPosition;
    private String description;
    private boolean dwonloaded;
    private String gameResourcesUrl;
    private String gameScreenType;
    private String gameUrl;
    private String headline;
    private String imgUrl;
    private boolean install;
    /**
     * Accessed through getIsShowBlock and setIsShowBlock rather than an is-prefixed getter such as
     * isInstall; titleNoClick below follows the same get pattern.
     */
    private boolean isShowBlock;
    private String ratingnums;
    private String relatedTags;
    private boolean rmptyAd;
    private String tagCount;
    private String tagId;
    private String tagNmae;
    private String thumbUrl;
    private boolean titleNoClick;
    private String url;
    private String urlScheme;
    private String weeklyHits;
    private String whatTitle;
    /**
     * The accessors for linkUrl and linkUrlType keep a lowercase l after get and set (getlinkUrl,
     * setlinkUrlType), so look them up by these exact names.
     */
    private String linkUrl;
    private String linkUrlType;
    private String file_path;
    private int playedTime;
    private int corBgNum;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public long getAll_size() {
        return all_size;
    }

    public void setAll_size(long all_size) {
        this.all_size = all_size;
    }

    public String getBannerGgPosition() {
        return bannerGgPosition;
    }

    public void setBannerGgPosition(String bannerGgPosition) {
        this.bannerGgPosition = bannerGgPosition;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDwonloaded() {
        return dwonloaded;
    }

    public void setDwonloaded(boolean dwonloaded) {
        this.dwonloaded = dwonloaded;
    }

    public void setGameResourcesUrl(String gameResourcesUrl) {
        this.gameResourcesUrl = gameResourcesUrl;
    }

    public String getGameScreenType() {
        return gameScreenType;
    }

    public void setGameScreenType(String gameScreenType) {
        this.gameScreenType = gameScreenType;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public boolean getIsShowBlock() {
        return isShowBlock;
    }

    public void setIsShowBlock(boolean isShowBlock) {
        this.isShowBlock = isShowBlock;
    }

    public String getRatingnums() {
        return ratingnums;
    }

    public void setRatingnums(String ratingnums) {
        this.ratingnums = ratingnums;
    }

    public String getRelatedTags() {
        return relatedTags;
    }

    public void setRelatedTags(String relatedTags) {
        this.relatedTags = relatedTags;
    }

    public boolean isRmptyAd() {
        return rmptyAd;
    }

    public void setRmptyAd(boolean rmptyAd) {
        this.rmptyAd = rmptyAd;
    }

    public String getTagCount() {
        return tagCount;
    }

    public void setTagCount(String tagCount) {
        this.tagCount = tagCount;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagNmae() {
        return tagNmae;
    }

    public void setTagNmae(String tagNmae) {
        this.tagNmae = tagNmae;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public boolean getTitleNoClick() {
        return titleNoClick;
    }

    public void setTitleNoClick(boolean titleNoClick) {
        this.titleNoClick = titleNoClick;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    public String getWeeklyHits() {
        return weeklyHits;
    }

    public void setWeeklyHits(String weeklyHits) {
        this.weeklyHits = weeklyHits;
    }

    public String getWhatTitle() {
        return whatTitle;
    }

    public void setWhatTitle(String whatTitle) {
        this.whatTitle = whatTitle;
    }

    public String getlinkUrl() {
        return linkUrl;
    }

    public void setlinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getlinkUrlType() {
        return linkUrlType;
    }

    public void setlinkUrlType(String linkUrlType) {
        this.linkUrlType = linkUrlType;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public int getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(int playedTime) {
        this.playedTime = playedTime;
    }

    public int getcorBgNum() {
        return corBgNum;
    }
}
