/*
 * Holds one app or mod record as private fields with accessors and supports a Parcel round trip.
 * writeToParcel writes every field with Parcel.writeValue, and the protected Parcel constructor,
 * reached through CREATOR, reads them back with readValue in exactly the same order. writeValue
 * tags each value with its type, so primitives come back boxed and are cast and unboxed, and
 * strings and lists may come back null. Nested values (other EvdaBex items, Category objects,
 * RichTextItem lists, a String array) are rebuilt on the receiving side. The two transient ad SDK
 * objects are left out of the parcel.
 */
package com.evdabex.apk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.evdabex.apk.customview.community.richtext.RichTextItem;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBNativeHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * One app or mod as the lists, detail pages, reviews and ads show it; filled by the loaders from the
 * server's JSON and passed between screens as a Parcelable.
 */
public class EvdaBex implements Parcelable {
    /**
     * Each field from here to commentlist is written and read in this declaration order. Keeping
     * the field list, the Parcel constructor and writeToParcel in the same order makes it easy to
     * add a new field at matching positions in both methods.
     */
    private int allmods;
    private boolean annoyingPopup;
    private String appname;
    private String appname_id;
    private String author;
    private boolean bigFile;
    /**
     * After a parcel round trip these come back as ArrayList, whatever List implementation was
     * set, because readValue rebuilds a list tag as an ArrayList.
     */
    private List<String> bigFile_paths;
    private List<String> bigFile_r;
    private List<String> bigFile_urls;
    private int cacheTime;
    private String commentCount;
    private String content;
    private String country;
    private String description;
    private String detail_des;
    private String develper;
    private String device;
    private String download_path;
    /**
     * Defaults to 0 in a new object; the value is copied through the parcel as it is, with no
     * check here against any status codes.
     */
    private int download_status;
    private String download_url;
    private String extraText;
    private int five_num;
    private int four_num;
    /**
     * fullSize, longsize and piece_size are longs and travel tagged as Long, so each read must
     * cast to Long. An Integer in that slot would throw ClassCastException rather than widen.
     */
    private long fullSize;
    private String goodCount;
    private String googledownload_num;
    /**
     * Each nested EvdaBex is written whole by this same writeToParcel, including its own
     * happyList, so the parcel grows with the whole nested tree.
     */
    private ArrayList<EvdaBex> happyList;
    private int hasModList;
    private int has_hPt;
    private int hasnextpage;
    private int hateVotedNum;
    private int heihtLight;
    private boolean iamZhiTou;
    private String icon;
    private int icon_num;
    /**
     * The accessors for these three flags are getIsBoundle, getIsLatestversion and getIsVerified
     * rather than is-prefixed names.
     */
    private boolean isBoundle;
    private boolean isLatestversion;
    private boolean isVerified;
    /**
     * The accessors here are isIs_data and isIs_obb.
     */
    private boolean is_data;
    private boolean is_obb;
    private String is_root;
    private boolean isdownloaded;
    private boolean israte;
    private int likeVotedNum;
    private long longsize;
    private String mod_info;
    private String nickName;
    private int one_num;
    private String onlyone;
    private String orginal_packagename;
    private String orginal_title;
    private String orginal_title_id;
    private String os;
    private String packagename;
    private String price;
    private String rating;
    private String ratingCountShow;
    private String rating_count;
    private String ratingnums;
    private String screenhot;
    private int screenshots_type;
    private String short_des;
    private boolean showRecommendSixDp;
    private boolean showYseNo;
    /**
     * size and sizeDW are text, next to the numeric longsize and fullSize; nothing in this class
     * derives one from another.
     */
    private String size;
    private String sizeDW;
    private int subjectID;
    private String subjectType;
    private String test_des;
    private int three_num;
    private String time;
    private int two_num;
    private int type;
    private String typetitle;
    private String updatetime;
    private String user_icon;
    private String username;
    private String version;
    private String videoPic;
    private String videoUrl;
    private String vores_num;
    private String weekly_hits;
    private String weekly_hitsDW;
    private boolean zanEd;
    /**
     * Category implements Serializable rather than Parcelable, so writeValue writes each list
     * element with Java serialization.
     */
    private ArrayList<Category> categoryList;
    private String dmcaBanner;
    private String dmcaTitle;
    private String hasOriginalApk;
    private String originalIcon;
    private String recommendCategoryID;
    private String recommendCatorSubcat;
    private int safeData;
    private String shareUrl;
    private String uploaderPDTcount;
    private String work100Count;
    private long piece_size;
    private int ztPosition;
    private String hitNum;
    private String mod_num;
    private String request_id;
    /**
     * writeValue can marshal RichTextItem only if that type is Parcelable, Serializable or another
     * type Parcel knows. Otherwise writeToParcel throws a RuntimeException whenever the list holds
     * items.
     */
    private List<RichTextItem> topicModelList;
    private int havetestmod;
    private int playedTime;
    private String zan_key;
    private String adType;
    private String bundleId;
    private String gameScreenType;
    private String gameUrl;
    private String headline;
    private String imgUrl;
    private String relatedTags;
    private String thumbUrl;
    private String url;
    private String urlScheme;
    private String bannerBgColler;
    private String linkUrl;
    private String linkUrlType;
    private boolean is_gomain;
    private boolean ztgG;
    /**
     * Public and read or set directly. The receiving side gets a new String[] from the parcel, so
     * edits to one copy's array do not reach the other.
     */
    public String[] commentlist;
    /**
     * Not written by writeToParcel, so any copy rebuilt from a parcel has campaign and
     * mtgNativeHandler null. transient itself only matters for Java serialization, which this
     * class does not implement.
     */
    public  transient Campaign campaign;
    public  transient MBNativeHandler mtgNativeHandler;

    public int getAllmods() {
        return allmods;
    }

    public void setAllmods(int allmods) {
        this.allmods = allmods;
    }

    public void setAnnoyingPopup(boolean annoyingPopup) {
        this.annoyingPopup = annoyingPopup;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppname_id() {
        return appname_id;
    }

    public void setAppname_id(String appname_id) {
        this.appname_id = appname_id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isBigFile() {
        return bigFile;
    }

    public void setBigFile(boolean bigFile) {
        this.bigFile = bigFile;
    }

    public void setBigFile_paths(List<String> bigFile_paths) {
        this.bigFile_paths = bigFile_paths;
    }

    public void setBigFile_r(List<String> bigFile_r) {
        this.bigFile_r = bigFile_r;
    }

    public void setBigFile_urls(List<String> bigFile_urls) {
        this.bigFile_urls = bigFile_urls;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail_des() {
        return detail_des;
    }

    public void setDetail_des(String detail_des) {
        this.detail_des = detail_des;
    }

    public String getDevelper() {
        return develper;
    }

    public void setDevelper(String develper) {
        this.develper = develper;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDownload_path() {
        return download_path;
    }

    public void setDownload_path(String download_path) {
        this.download_path = download_path;
    }

    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public int getFive_num() {
        return five_num;
    }

    public void setFive_num(int five_num) {
        this.five_num = five_num;
    }

    public int getFour_num() {
        return four_num;
    }

    public void setFour_num(int four_num) {
        this.four_num = four_num;
    }

    public long getFullSize() {
        return fullSize;
    }

    public void setFullSize(long fullSize) {
        this.fullSize = fullSize;
    }

    public String getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(String goodCount) {
        this.goodCount = goodCount;
    }

    public void setGoogledownload_num(String googledownload_num) {
        this.googledownload_num = googledownload_num;
    }

    public void setHappyList(ArrayList<EvdaBex> happyList) {
        this.happyList = happyList;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it are seen by this object.
     */
    public ArrayList<EvdaBex> getHappyList() {
        return happyList;
    }

    public int getHasModList() {
        return hasModList;
    }

    public void setHasModList(int hasModList) {
        this.hasModList = hasModList;
    }

    public int getHas_hPt() {
        return has_hPt;
    }

    public void setHas_hPt(int has_hPt) {
        this.has_hPt = has_hPt;
    }

    public int getHasnextpage() {
        return hasnextpage;
    }

    public void setHasnextpage(int hasnextpage) {
        this.hasnextpage = hasnextpage;
    }

    public int getHateVotedNum() {
        return hateVotedNum;
    }

    public void setHateVotedNum(int hateVotedNum) {
        this.hateVotedNum = hateVotedNum;
    }

    public int getHeihtLight() {
        return heihtLight;
    }

    public void setHeihtLight(int heihtLight) {
        this.heihtLight = heihtLight;
    }

    public boolean isIamZhiTou() {
        return iamZhiTou;
    }

    public void setIamZhiTou(boolean iamZhiTou) {
        this.iamZhiTou = iamZhiTou;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIcon_num() {
        return icon_num;
    }

    public void setIcon_num(int icon_num) {
        this.icon_num = icon_num;
    }

    public boolean getIsBoundle() {
        return isBoundle;
    }

    public void setIsBoundle(boolean isBoundle) {
        this.isBoundle = isBoundle;
    }

    public boolean getIsLatestversion() {
        return isLatestversion;
    }

    public void setIsLatestversion(boolean isLatestversion) {
        this.isLatestversion = isLatestversion;
    }

    public boolean getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public boolean isIs_data() {
        return is_data;
    }

    public void setIs_data(boolean is_data) {
        this.is_data = is_data;
    }

    public boolean isIs_obb() {
        return is_obb;
    }

    public void setIs_obb(boolean is_obb) {
        this.is_obb = is_obb;
    }

    public String getIs_root() {
        return is_root;
    }

    public void setIs_root(String is_root) {
        this.is_root = is_root;
    }

    public boolean isIsdownloaded() {
        return isdownloaded;
    }

    public void setIsdownloaded(boolean isdownloaded) {
        this.isdownloaded = isdownloaded;
    }

    public boolean isIsrate() {
        return israte;
    }

    public void setIsrate(boolean israte) {
        this.israte = israte;
    }

    public int getLikeVotedNum() {
        return likeVotedNum;
    }

    public void setLikeVotedNum(int likeVotedNum) {
        this.likeVotedNum = likeVotedNum;
    }

    public long getLongsize() {
        return longsize;
    }

    public void setLongsize(long longsize) {
        this.longsize = longsize;
    }

    public String getMod_info() {
        return mod_info;
    }

    public void setMod_info(String mod_info) {
        this.mod_info = mod_info;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getOne_num() {
        return one_num;
    }

    public void setOne_num(int one_num) {
        this.one_num = one_num;
    }

    public String getOnlyone() {
        return onlyone;
    }

    public void setOnlyone(String onlyone) {
        this.onlyone = onlyone;
    }

    public String getOrginal_packagename() {
        return orginal_packagename;
    }

    public void setOrginal_packagename(String orginal_packagename) {
        this.orginal_packagename = orginal_packagename;
    }

    public String getOrginal_title() {
        return orginal_title;
    }

    public void setOrginal_title(String orginal_title) {
        this.orginal_title = orginal_title;
    }

    public String getOrginal_title_id() {
        return orginal_title_id;
    }

    public void setOrginal_title_id(String orginal_title_id) {
        this.orginal_title_id = orginal_title_id;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRatingCountShow(String ratingCountShow) {
        this.ratingCountShow = ratingCountShow;
    }

    public String getRating_count() {
        return rating_count;
    }

    public void setRating_count(String rating_count) {
        this.rating_count = rating_count;
    }

    public String getRatingnums() {
        return ratingnums;
    }

    public void setRatingnums(String ratingnums) {
        this.ratingnums = ratingnums;
    }

    public String getScreenhot() {
        return screenhot;
    }

    public void setScreenhot(String screenhot) {
        this.screenhot = screenhot;
    }

    public void setScreenshots_type(int screenshots_type) {
        this.screenshots_type = screenshots_type;
    }

    public String getShort_des() {
        return short_des;
    }

    public void setShort_des(String short_des) {
        this.short_des = short_des;
    }

    public boolean getShowRecommendSixDp() {
        return showRecommendSixDp;
    }

    public void setShowRecommendSixDp(boolean showRecommendSixDp) {
        this.showRecommendSixDp = showRecommendSixDp;
    }

    public boolean isShowYseNo() {
        return showYseNo;
    }

    public void setShowYseNo(boolean showYseNo) {
        this.showYseNo = showYseNo;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSizeDW() {
        return sizeDW;
    }

    public void setSizeDW(String sizeDW) {
        this.sizeDW = sizeDW;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public String getTest_des() {
        return test_des;
    }

    public void setTest_des(String test_des) {
        this.test_des = test_des;
    }

    public int getThree_num() {
        return three_num;
    }

    public void setThree_num(int three_num) {
        this.three_num = three_num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTwo_num() {
        return two_num;
    }

    public void setTwo_num(int two_num) {
        this.two_num = two_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypetitle() {
        return typetitle;
    }

    public void setTypetitle(String typetitle) {
        this.typetitle = typetitle;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVores_num() {
        return vores_num;
    }

    public void setVores_num(String vores_num) {
        this.vores_num = vores_num;
    }

    public String getWeekly_hits() {
        return weekly_hits;
    }

    public void setWeekly_hits(String weekly_hits) {
        this.weekly_hits = weekly_hits;
    }

    public void setWeekly_hitsDW(String weekly_hitsDW) {
        this.weekly_hitsDW = weekly_hitsDW;
    }

    public boolean isZanEd() {
        return zanEd;
    }

    public void setZanEd(boolean zanEd) {
        this.zanEd = zanEd;
    }

    /**
     * The setters and getters from here on (setcategoryList, setdmcaBanner, sethasOriginalApk,
     * getoriginalIcon and the rest) keep a lowercase letter after set or get, so search for them
     * by these exact names.
     */
    public void setcategoryList(ArrayList<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public String getdmcaBanner() {
        return dmcaBanner;
    }

    public void setdmcaBanner(String dmcaBanner) {
        this.dmcaBanner = dmcaBanner;
    }

    public String getdmcaTitle() {
        return dmcaTitle;
    }

    public void setdmcaTitle(String dmcaTitle) {
        this.dmcaTitle = dmcaTitle;
    }

    public void sethasOriginalApk(String hasOriginalApk) {
        this.hasOriginalApk = hasOriginalApk;
    }

    public String getoriginalIcon() {
        return originalIcon;
    }

    public void setoriginalIcon(String originalIcon) {
        this.originalIcon = originalIcon;
    }

    public void setrecommendCategoryID(String recommendCategoryID) {
        this.recommendCategoryID = recommendCategoryID;
    }

    public void setrecommendCatorSubcat(String recommendCatorSubcat) {
        this.recommendCatorSubcat = recommendCatorSubcat;
    }

    public void setsafeData(int safeData) {
        this.safeData = safeData;
    }

    public void setshareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setuploaderPDTcount(String uploaderPDTcount) {
        this.uploaderPDTcount = uploaderPDTcount;
    }

    public void setwork100Count(String work100Count) {
        this.work100Count = work100Count;
    }

    public void setPiece_size(long piece_size) {
        this.piece_size = piece_size;
    }

    /**
     * ztPosition, hitNum, request_id, havetestmod, playedTime and zan_key have getters but no
     * setters in this class. Only the Parcel constructor assigns them here, so an object built
     * with the no-arg constructor keeps 0 or null for them.
     */
    public int getZtPosition() {
        return ztPosition;
    }

    public String getHitNum() {
        return hitNum;
    }

    public String getMod_num() {
        return mod_num;
    }

    public void setMod_num(String mod_num) {
        this.mod_num = mod_num;
    }

    public String getRequest_id() {
        return request_id;
    }

    public List<RichTextItem> getTopicModelList() {
        return topicModelList;
    }

    public void setTopicModelList(List<RichTextItem> topicModelList) {
        this.topicModelList = topicModelList;
    }

    public int getHavetestmod() {
        return havetestmod;
    }

    public int getPlayedTime() {
        return playedTime;
    }

    public String getZan_key() {
        return zan_key;
    }

    /**
     * The ad-related fields from adType through ztgG are likewise getter-only here, and in this
     * class they get values only from the Parcel constructor.
     */
    public String getAdType() {
        return adType;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getGameScreenType() {
        return gameScreenType;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getHeadline() {
        return headline;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRelatedTags() {
        return relatedTags;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public String getbannerBgColler() {
        return bannerBgColler;
    }

    public String getlinkUrl() {
        return linkUrl;
    }

    public String getlinkUrlType() {
        return linkUrlType;
    }

    public boolean isIs_gomain() {
        return is_gomain;
    }

    public boolean isZtgG() {
        return ztgG;
    }

    /**
     * Leaves every field at its Java default. Parceling such an object still works, since
     * primitives are written as boxed values and null references are written as null.
     */
    public EvdaBex() {
    }

    /**
     * Protected and used by CREATOR. It must consume values in the exact order writeToParcel
     * produced them, because the parcel holds only a sequence of tagged values with no field
     * names.
     */
    protected EvdaBex(Parcel in) {
        // readValue uses this loader to find and create app classes inside the parcel, such as the
        // EvdaBex items of happyList and the Category objects of categoryList.
        ClassLoader cl = getClass().getClassLoader();
        // writeValue stored allmods as an Integer, so readValue returns an Integer that the cast
        // and unboxing turn back into an int. If a write were missing ahead of this point, a
        // String or null would land here and the cast or the unboxing would throw.
        allmods = (Integer) in.readValue(cl);
        annoyingPopup = (Boolean) in.readValue(cl);
        // String slots keep null: a null written by writeValue reads back as null, so unset texts
        // stay unset in the copy.
        appname = (String) in.readValue(cl);
        appname_id = (String) in.readValue(cl);
        author = (String) in.readValue(cl);
        bigFile = (Boolean) in.readValue(cl);
        // Unchecked cast: the element type is not verified at runtime, so a wrong element type
        // shows up only when an element is used.
        bigFile_paths = (List<String>) in.readValue(cl);
        bigFile_r = (List<String>) in.readValue(cl);
        bigFile_urls = (List<String>) in.readValue(cl);
        cacheTime = (Integer) in.readValue(cl);
        commentCount = (String) in.readValue(cl);
        content = (String) in.readValue(cl);
        country = (String) in.readValue(cl);
        description = (String) in.readValue(cl);
        detail_des = (String) in.readValue(cl);
        develper = (String) in.readValue(cl);
        device = (String) in.readValue(cl);
        download_path = (String) in.readValue(cl);
        download_status = (Integer) in.readValue(cl);
        download_url = (String) in.readValue(cl);
        extraText = (String) in.readValue(cl);
        five_num = (Integer) in.readValue(cl);
        four_num = (Integer) in.readValue(cl);
        // For example, a fullSize of 5000000000L travels as a Long and comes back exactly, a value
        // an int slot could not hold.
        fullSize = (Long) in.readValue(cl);
        goodCount = (String) in.readValue(cl);
        googledownload_num = (String) in.readValue(cl);
        // Each element is rebuilt through EvdaBex's CREATOR with the loader above, one nested
        // constructor call per item.
        happyList = (ArrayList<EvdaBex>) in.readValue(cl);
        hasModList = (Integer) in.readValue(cl);
        has_hPt = (Integer) in.readValue(cl);
        hasnextpage = (Integer) in.readValue(cl);
        hateVotedNum = (Integer) in.readValue(cl);
        heihtLight = (Integer) in.readValue(cl);
        iamZhiTou = (Boolean) in.readValue(cl);
        icon = (String) in.readValue(cl);
        icon_num = (Integer) in.readValue(cl);
        isBoundle = (Boolean) in.readValue(cl);
        isLatestversion = (Boolean) in.readValue(cl);
        isVerified = (Boolean) in.readValue(cl);
        is_data = (Boolean) in.readValue(cl);
        is_obb = (Boolean) in.readValue(cl);
        is_root = (String) in.readValue(cl);
        isdownloaded = (Boolean) in.readValue(cl);
        israte = (Boolean) in.readValue(cl);
        likeVotedNum = (Integer) in.readValue(cl);
        longsize = (Long) in.readValue(cl);
        mod_info = (String) in.readValue(cl);
        nickName = (String) in.readValue(cl);
        one_num = (Integer) in.readValue(cl);
        onlyone = (String) in.readValue(cl);
        orginal_packagename = (String) in.readValue(cl);
        orginal_title = (String) in.readValue(cl);
        orginal_title_id = (String) in.readValue(cl);
        os = (String) in.readValue(cl);
        packagename = (String) in.readValue(cl);
        price = (String) in.readValue(cl);
        rating = (String) in.readValue(cl);
        ratingCountShow = (String) in.readValue(cl);
        rating_count = (String) in.readValue(cl);
        ratingnums = (String) in.readValue(cl);
        screenhot = (String) in.readValue(cl);
        screenshots_type = (Integer) in.readValue(cl);
        short_des = (String) in.readValue(cl);
        showRecommendSixDp = (Boolean) in.readValue(cl);
        showYseNo = (Boolean) in.readValue(cl);
        size = (String) in.readValue(cl);
        sizeDW = (String) in.readValue(cl);
        subjectID = (Integer) in.readValue(cl);
        subjectType = (String) in.readValue(cl);
        test_des = (String) in.readValue(cl);
        three_num = (Integer) in.readValue(cl);
        time = (String) in.readValue(cl);
        two_num = (Integer) in.readValue(cl);
        type = (Integer) in.readValue(cl);
        typetitle = (String) in.readValue(cl);
        updatetime = (String) in.readValue(cl);
        user_icon = (String) in.readValue(cl);
        username = (String) in.readValue(cl);
        version = (String) in.readValue(cl);
        videoPic = (String) in.readValue(cl);
        videoUrl = (String) in.readValue(cl);
        vores_num = (String) in.readValue(cl);
        weekly_hits = (String) in.readValue(cl);
        weekly_hitsDW = (String) in.readValue(cl);
        zanEd = (Boolean) in.readValue(cl);
        // The elements come back as new Category objects deserialized from their bytes, not the
        // sender's instances.
        categoryList = (ArrayList<Category>) in.readValue(cl);
        dmcaBanner = (String) in.readValue(cl);
        dmcaTitle = (String) in.readValue(cl);
        hasOriginalApk = (String) in.readValue(cl);
        originalIcon = (String) in.readValue(cl);
        recommendCategoryID = (String) in.readValue(cl);
        recommendCatorSubcat = (String) in.readValue(cl);
        safeData = (Integer) in.readValue(cl);
        shareUrl = (String) in.readValue(cl);
        uploaderPDTcount = (String) in.readValue(cl);
        work100Count = (String) in.readValue(cl);
        piece_size = (Long) in.readValue(cl);
        ztPosition = (Integer) in.readValue(cl);
        hitNum = (String) in.readValue(cl);
        mod_num = (String) in.readValue(cl);
        request_id = (String) in.readValue(cl);
        // Comes back as an ArrayList whose items were rebuilt by whatever mechanism RichTextItem
        // supports.
        topicModelList = (List<RichTextItem>) in.readValue(cl);
        havetestmod = (Integer) in.readValue(cl);
        playedTime = (Integer) in.readValue(cl);
        zan_key = (String) in.readValue(cl);
        adType = (String) in.readValue(cl);
        bundleId = (String) in.readValue(cl);
        gameScreenType = (String) in.readValue(cl);
        gameUrl = (String) in.readValue(cl);
        headline = (String) in.readValue(cl);
        imgUrl = (String) in.readValue(cl);
        relatedTags = (String) in.readValue(cl);
        thumbUrl = (String) in.readValue(cl);
        url = (String) in.readValue(cl);
        urlScheme = (String) in.readValue(cl);
        bannerBgColler = (String) in.readValue(cl);
        linkUrl = (String) in.readValue(cl);
        linkUrlType = (String) in.readValue(cl);
        // Booleans are read as Boolean and unboxed, the same way as the ints.
        is_gomain = (Boolean) in.readValue(cl);
        ztgG = (Boolean) in.readValue(cl);
        // Last value in the parcel: a field added after it must be written after commentlist in
        // writeToParcel and read after this line.
        commentlist = (String[]) in.readValue(cl);
    }

    /**
     * flags is not consulted; every field is written the same way in every call, and only campaign
     * and mtgNativeHandler are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints, longs and booleans are autoboxed here so writeValue can tag them. Each tag costs
        // bytes compared with writeInt, in exchange for one uniform call that also accepts null
        // references.
        dest.writeValue(allmods);
        dest.writeValue(annoyingPopup);
        dest.writeValue(appname);
        dest.writeValue(appname_id);
        dest.writeValue(author);
        dest.writeValue(bigFile);
        // A list is written with a list tag, its size and each element through writeValue; a null
        // list writes only a null tag.
        dest.writeValue(bigFile_paths);
        dest.writeValue(bigFile_r);
        dest.writeValue(bigFile_urls);
        dest.writeValue(cacheTime);
        dest.writeValue(commentCount);
        dest.writeValue(content);
        dest.writeValue(country);
        dest.writeValue(description);
        dest.writeValue(detail_des);
        dest.writeValue(develper);
        dest.writeValue(device);
        dest.writeValue(download_path);
        dest.writeValue(download_status);
        dest.writeValue(download_url);
        dest.writeValue(extraText);
        dest.writeValue(five_num);
        dest.writeValue(four_num);
        dest.writeValue(fullSize);
        dest.writeValue(goodCount);
        dest.writeValue(googledownload_num);
        // The whole nested list is copied into the parcel. Parcels sent in an Intent travel in a
        // Binder transaction of limited size, so a very long or deeply nested happyList can make
        // the send fail with TransactionTooLargeException.
        dest.writeValue(happyList);
        dest.writeValue(hasModList);
        dest.writeValue(has_hPt);
        dest.writeValue(hasnextpage);
        dest.writeValue(hateVotedNum);
        dest.writeValue(heihtLight);
        dest.writeValue(iamZhiTou);
        dest.writeValue(icon);
        dest.writeValue(icon_num);
        dest.writeValue(isBoundle);
        dest.writeValue(isLatestversion);
        dest.writeValue(isVerified);
        dest.writeValue(is_data);
        dest.writeValue(is_obb);
        dest.writeValue(is_root);
        dest.writeValue(isdownloaded);
        dest.writeValue(israte);
        dest.writeValue(likeVotedNum);
        dest.writeValue(longsize);
        dest.writeValue(mod_info);
        dest.writeValue(nickName);
        dest.writeValue(one_num);
        dest.writeValue(onlyone);
        dest.writeValue(orginal_packagename);
        dest.writeValue(orginal_title);
        dest.writeValue(orginal_title_id);
        dest.writeValue(os);
        dest.writeValue(packagename);
        dest.writeValue(price);
        dest.writeValue(rating);
        dest.writeValue(ratingCountShow);
        dest.writeValue(rating_count);
        dest.writeValue(ratingnums);
        dest.writeValue(screenhot);
        dest.writeValue(screenshots_type);
        dest.writeValue(short_des);
        dest.writeValue(showRecommendSixDp);
        dest.writeValue(showYseNo);
        dest.writeValue(size);
        dest.writeValue(sizeDW);
        dest.writeValue(subjectID);
        dest.writeValue(subjectType);
        dest.writeValue(test_des);
        dest.writeValue(three_num);
        dest.writeValue(time);
        dest.writeValue(two_num);
        dest.writeValue(type);
        dest.writeValue(typetitle);
        dest.writeValue(updatetime);
        dest.writeValue(user_icon);
        dest.writeValue(username);
        dest.writeValue(version);
        dest.writeValue(videoPic);
        dest.writeValue(videoUrl);
        dest.writeValue(vores_num);
        dest.writeValue(weekly_hits);
        dest.writeValue(weekly_hitsDW);
        dest.writeValue(zanEd);
        dest.writeValue(categoryList);
        dest.writeValue(dmcaBanner);
        dest.writeValue(dmcaTitle);
        dest.writeValue(hasOriginalApk);
        dest.writeValue(originalIcon);
        dest.writeValue(recommendCategoryID);
        dest.writeValue(recommendCatorSubcat);
        dest.writeValue(safeData);
        dest.writeValue(shareUrl);
        dest.writeValue(uploaderPDTcount);
        dest.writeValue(work100Count);
        dest.writeValue(piece_size);
        dest.writeValue(ztPosition);
        dest.writeValue(hitNum);
        dest.writeValue(mod_num);
        dest.writeValue(request_id);
        dest.writeValue(topicModelList);
        dest.writeValue(havetestmod);
        dest.writeValue(playedTime);
        dest.writeValue(zan_key);
        dest.writeValue(adType);
        dest.writeValue(bundleId);
        dest.writeValue(gameScreenType);
        dest.writeValue(gameUrl);
        dest.writeValue(headline);
        dest.writeValue(imgUrl);
        dest.writeValue(relatedTags);
        dest.writeValue(thumbUrl);
        dest.writeValue(url);
        dest.writeValue(urlScheme);
        dest.writeValue(bannerBgColler);
        dest.writeValue(linkUrl);
        dest.writeValue(linkUrlType);
        dest.writeValue(is_gomain);
        dest.writeValue(ztgG);
        // String[] is written with its own array tag and read back as String[] by the matching
        // cast.
        dest.writeValue(commentlist);
    }

    /**
     * 0 means the parcel holds no file descriptors; none of the fields written above is one.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field named CREATOR by reflection when it unparcels an
     * EvdaBex, for example from an Intent extra or from inside another item's happyList.
     */
    public static final Creator<EvdaBex> CREATOR = new Creator<EvdaBex>() {
        @Override
        public EvdaBex createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the reading order lives in one place.
            return new EvdaBex(in);
        }

        @Override
        public EvdaBex[] newArray(int size) {
            // Returns an array of nulls of the given size, which Parcel uses when it builds a
            // typed EvdaBex[].
            return new EvdaBex[size];
        }
    };
}
