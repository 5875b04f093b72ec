/*
 * Holds one community post with author, text, video, pictures, counts, details of a linked
 * original app and a mod package, plus display hints for a list adapter. xUtils maps it to the
 * communitysubject table, but only through the @Column fields subject_id, datatype and the
 * generated id; the other fields exist in memory and in the parcel. It is also Parcelable:
 * writeToParcel and the Parcel constructor walk the same fields in the same order, and CREATOR
 * connects them so the bean can move between Android components. Getters return the stored array
 * and list themselves.
 */
package com.evdabex.apk.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdabex.apk.customview.community.richtext.RichTextItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "communitysubject")
public class CommunityBean implements Parcelable {
    /**
     * The column name differs from the field: database queries and selectors name subjectId, while
     * Java code uses subject_id.
     */
    @Column(name = "subjectId")
    private int subject_id;
    @Column(name = "datatype")
    private String datatype;
    private String usernameIcon;
    private String userName;
    private String nickName;
    private String date;
    private String comment;
    private String videoLink;
    private String videoPic;
    private String country;
    private String device;
    /**
     * rating, commentCount and goodCount are Strings, so numeric use needs parsing and a null
     * check by the caller.
     */
    private String rating;
    private String commentCount;
    private String goodCount;
    private String originalPackageName;
    private String modPackageName;
    private String originalappTitle;
    private String originalappIcon;
    private String originalappAuthor;
    /**
     * An int flag, not a boolean; this class accepts any value.
     */
    private int hasModlist;

    /**
     * C-style array syntax, the same type as String[] pics. It may be null, and unlike
     * topicModelList a null array survives the parcel as null.
     */
    private String pics[];
    /**
     * After a parcel round trip this list is never null, because the Parcel constructor always
     * creates one.
     */
    private List<RichTextItem> topicModelList;

    private boolean isZanEd;//is zaned or not

    /**
     * The database generates this primary key; a bean that has none yet holds Java's default 0.
     */
    @Column(autoGen = true, isId = true, name = "id", property = "NOT NULL")
    private int id;
    private String appTitle;
    private String originalAuthor;
    private String appIcon;
    //adapter类型
    private int adapterType;
    /**
     * adapterType, IsOneData and IconNumber are written to the parcel like the content fields, so
     * display state set on one side arrives intact on the other.
     */
    private boolean IsOneData;
    private int IconNumber;

    /**
     * Needed because the Parcel constructor removes Java's implicit no-argument constructor;
     * xUtils and other callers create empty beans through this one.
     */
    public CommunityBean() {
        super();
    }

    public int getAdapterType() {
        return adapterType;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getCountry() {
        return country;
    }

    public String getDatatype() {
        return datatype;
    }

    public String getDate() {
        return date;
    }

    public String getDevice() {
        return device;
    }

    public String getGoodCount() {
        return goodCount;
    }

    public int getHasModlist() {
        return hasModlist;
    }

    public int getIconNumber() {
        return IconNumber;
    }

    public int getId() {
        return id;
    }

    public String getModPackageName() {
        return modPackageName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOriginalAuthor() {
        return originalAuthor;
    }

    public String getOriginalPackageName() {
        return originalPackageName;
    }

    public String getOriginalappAuthor() {
        return originalappAuthor;
    }

    public String getOriginalappIcon() {
        return originalappIcon;
    }

    public String getOriginalappTitle() {
        return originalappTitle;
    }

    /**
     * Returns the array itself, so a caller who changes an element changes this bean; setPics
     * likewise stores the caller's array without copying.
     */
    public String[] getPics() {
        return pics;
    }

    public String getRating() {
        return rating;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public List<RichTextItem> getTopicModelList() {
        return topicModelList;
    }

    public String getUserName() {
        return userName;
    }

    public String getUsernameIcon() {
        return usernameIcon;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public boolean isOneData() {
        return IsOneData;
    }

    public boolean isZanEd() {
        return isZanEd;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setGoodCount(String goodCount) {
        this.goodCount = goodCount;
    }

    public void setHasModlist(int hasModlist) {
        this.hasModlist = hasModlist;
    }

    public void setIconNumber(int iconNumber) {
        IconNumber = iconNumber;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModPackageName(String modPackageName) {
        this.modPackageName = modPackageName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOneData(boolean oneData) {
        IsOneData = oneData;
    }

    public void setOriginalAuthor(String originalAuthor) {
        this.originalAuthor = originalAuthor;
    }

    public void setOriginalPackageName(String originalPackageName) {
        this.originalPackageName = originalPackageName;
    }

    public void setOriginalappAuthor(String originalappAuthor) {
        this.originalappAuthor = originalappAuthor;
    }

    public void setOriginalappIcon(String originalappIcon) {
        this.originalappIcon = originalappIcon;
    }

    public void setOriginalappTitle(String originalappTitle) {
        this.originalappTitle = originalappTitle;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public void setTopicModelList(List<RichTextItem> topicModelList) {
        this.topicModelList = topicModelList;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUsernameIcon(String usernameIcon) {
        this.usernameIcon = usernameIcon;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public void setZanEd(boolean zanEd) {
        isZanEd = zanEd;
    }

    @Override
    public int describeContents() {
        // 0 means no parcelled field is a file descriptor.
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor one for one; a change on only one side
     * shifts every later value, so for example a string would be read where an int was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.subject_id);
        dest.writeString(this.datatype);
        dest.writeString(this.usernameIcon);
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.date);
        dest.writeString(this.comment);
        dest.writeString(this.videoLink);
        dest.writeString(this.videoPic);
        dest.writeString(this.country);
        dest.writeString(this.device);
        dest.writeString(this.rating);
        dest.writeString(this.commentCount);
        dest.writeString(this.goodCount);
        dest.writeString(this.originalPackageName);
        dest.writeString(this.modPackageName);
        dest.writeString(this.originalappTitle);
        dest.writeString(this.originalappIcon);
        dest.writeString(this.originalappAuthor);
        dest.writeInt(this.hasModlist);
        // writeStringArray writes -1 for a null array, and createStringArray turns that back into
        // null.
        dest.writeStringArray(this.pics);
        // Each element goes through Parcel.writeValue, so RichTextItem must be a type Parcel can
        // write.
        dest.writeList(this.topicModelList);
        // Booleans travel as one byte each, 1 or 0, and are read back with != 0; this one and
        // IsOneData below follow the same rule.
        dest.writeByte(this.isZanEd ? (byte) 1 : (byte) 0);
        dest.writeString(this.appTitle);
        dest.writeString(this.originalAuthor);
        dest.writeString(this.appIcon);
        dest.writeInt(this.adapterType);
        dest.writeByte(this.IsOneData ? (byte) 1 : (byte) 0);
        dest.writeInt(this.IconNumber);
    }

    /**
     * Reads values back in the order writeToParcel wrote them; CREATOR calls it to rebuild a bean
     * on the receiving side.
     */
    protected CommunityBean(Parcel in) {
        this.id = in.readInt();
        this.subject_id = in.readInt();
        this.datatype = in.readString();
        this.usernameIcon = in.readString();
        this.userName = in.readString();
        this.nickName = in.readString();
        this.date = in.readString();
        this.comment = in.readString();
        this.videoLink = in.readString();
        this.videoPic = in.readString();
        this.country = in.readString();
        this.device = in.readString();
        this.rating = in.readString();
        this.commentCount = in.readString();
        this.goodCount = in.readString();
        this.originalPackageName = in.readString();
        this.modPackageName = in.readString();
        this.originalappTitle = in.readString();
        this.originalappIcon = in.readString();
        this.originalappAuthor = in.readString();
        this.hasModlist = in.readInt();
        // Gives a new array, or null when the writer sent a null array.
        this.pics = in.createStringArray();
        // readList adds into an existing list, so one is made first; a list written as null comes
        // back empty rather than null.
        this.topicModelList = new ArrayList<RichTextItem>();
        in.readList(this.topicModelList, RichTextItem.class.getClassLoader());
        this.isZanEd = in.readByte() != 0;
        this.appTitle = in.readString();
        this.originalAuthor = in.readString();
        this.appIcon = in.readString();
        this.adapterType = in.readInt();
        this.IsOneData = in.readByte() != 0;
        this.IconNumber = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR; createFromParcel delegates to
     * the Parcel constructor and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<CommunityBean> CREATOR = new Creator<CommunityBean>() {
        @Override
        public CommunityBean createFromParcel(Parcel source) {
            return new CommunityBean(source);
        }

        @Override
        public CommunityBean[] newArray(int size) {
            return new CommunityBean[size];
        }
    };
}
