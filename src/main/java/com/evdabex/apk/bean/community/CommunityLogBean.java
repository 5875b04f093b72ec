/*
 * A plain in-memory record of one community event: page number and title, an action, video, tag
 * and hit flags, ids for a mod item and an original item, image count, status, data type, a URL
 * name, a duration and an error message. It has no database or parcel support; each accessor only
 * stores or returns its value unchanged.
 */
package com.evdabex.apk.bean.community;

public class CommunityLogBean {
    private int mPageNum;
    private String mPageTitle;
    private String action;
    /**
     * hasVideo, hasTag and isHit are ints rather than booleans, and this class accepts any value,
     * so the code that fills them decides what each number means.
     */
    private int hasVideo;
    private int hasTag;
    private int isHit;
    private String mod_url_id;
    private String origin_url_id;
    private int imageCount;
    private int mStatus;
    private String mDataType;
    private String mUrlName;
    /**
     * A long with no unit fixed here, so writer and reader must agree on one.
     */
    private long duration;
    private String mErrorMsg;

    public String getAction() {
        return action;
    }

    public long getDuration() {
        return duration;
    }

    public int getHasTag() {
        return hasTag;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getIsHit() {
        return isHit;
    }

    public String getMod_url_id() {
        return mod_url_id;
    }

    public String getOrigin_url_id() {
        return origin_url_id;
    }

    /**
     * Accessor names keep the field's m prefix (getmDataType, setmPageNum), so callers must use
     * these exact spellings.
     */
    public String getmDataType() {
        return mDataType;
    }

    public String getmErrorMsg() {
        return mErrorMsg;
    }

    public int getmPageNum() {
        return mPageNum;
    }

    public String getmPageTitle() {
        return mPageTitle;
    }

    public int getmStatus() {
        return mStatus;
    }

    public String getmUrlName() {
        return mUrlName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHasTag(int hasTag) {
        this.hasTag = hasTag;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setIsHit(int isHit) {
        this.isHit = isHit;
    }

    public void setMod_url_id(String mod_url_id) {
        this.mod_url_id = mod_url_id;
    }

    public void setOrigin_url_id(String origin_url_id) {
        this.origin_url_id = origin_url_id;
    }

    public void setmDataType(String mDataType) {
        this.mDataType = mDataType;
    }

    public void setmErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    public void setmPageNum(int mPageNum) {
        this.mPageNum = mPageNum;
    }

    public void setmPageTitle(String mPageTitle) {
        this.mPageTitle = mPageTitle;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setmUrlName(String mUrlName) {
        this.mUrlName = mUrlName;
    }
}
