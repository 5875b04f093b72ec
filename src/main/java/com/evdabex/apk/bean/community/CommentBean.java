/*
 * Holds one community comment with its author, text, pictures, reply previews and details of a
 * related master entry. It travels two ways: xUtils maps it to the communitycomment table, and
 * Android's Parcelable support copies it between components. Only the @Column fields (dataType,
 * commentReplyId and id) become table columns; every other field lives in memory and in the
 * parcel. A Parcel is read by position, so writeToParcel and the Parcel constructor must walk the
 * same fields in the same order with the same types, and CREATOR joins the two.
 */
package com.evdabex.apk.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdabex.apk.customview.community.richtext.RichTextItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "communitycomment")
public class CommentBean implements Parcelable {
    @Column(name = "dataType")
    private String dataType;
    private String userName;
    private String nickName;
    private String userIcon;
    private String device;
    private String country;
    /**
     * Kept as a String, like replyCount, so any numeric use needs the caller to parse it and to
     * handle null when it was never set.
     */
    private String goodCount;
    private String pic;
    private String comment;
    private String date;
    /**
     * After a parcel round trip this is never null, because the Parcel constructor always creates
     * a new ArrayList before filling it.
     */
    private List<RichTextItem> topicModelList;

    private String replyCount;//回复数量
    /**
     * The replyOne* and replyTwo* fields give preview text, picture and nickname for up to two
     * replies; nothing in this class ties them to replyCount.
     */
    private String replyToWho;
    private String replyOneComment;
    private String replyOnePic;
    private String replyOneNickname;
    private String replyTwoComment;
    private String replyTwoPic;
    private String replyTwoNickname;
    private String masterDataType;
    private String toUserNickname;//被回复的人
    private int iconNum;
    @Column(name = "commentReplyId")
    private int commentReplyId;
    /**
     * The database generates this primary key; until one is assigned the bean keeps Java's default
     * 0.
     */
    @Column(autoGen = true, isId = true, name = "id", property = "NOT NULL")
    private int id;
    private int masterId;
    private String masterContent;
    private String masterNickname;
    private boolean isZanEd;//是否已经点过赞

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * one is needed to create empty beans, as xUtils does when it builds query results.
     */
    public CommentBean() {
        super();
    }

    public String getComment() {
        return comment;
    }

    public int getCommentReplyId() {
        return commentReplyId;
    }

    public String getCountry() {
        return country;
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

    public int getIconNum() {
        return iconNum;
    }

    public int getId() {
        return id;
    }

    public String getMasterContent() {
        return masterContent;
    }

    public String getMasterDataType() {
        return masterDataType;
    }

    public int getMasterId() {
        return masterId;
    }

    public String getMasterNickname() {
        return masterNickname;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPic() {
        return pic;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public String getReplyOneComment() {
        return replyOneComment;
    }

    public String getReplyOneNickname() {
        return replyOneNickname;
    }

    public String getReplyOnePic() {
        return replyOnePic;
    }

    public String getReplyToWho() {
        return replyToWho;
    }

    public String getReplyTwoComment() {
        return replyTwoComment;
    }

    public String getReplyTwoNickname() {
        return replyTwoNickname;
    }

    public String getReplyTwoPic() {
        return replyTwoPic;
    }

    public String getToUserNickname() {
        return toUserNickname;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes alter this bean;
     * setTopicModelList likewise stores the given reference.
     */
    public List<RichTextItem> getTopicModelList() {
        return topicModelList;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The accessors spell dataType with a lowercase d (getdataType, setdataType), so callers must
     * use these exact names.
     */
    public String getdataType() {
        return dataType;
    }

    public boolean isZanEd() {
        return isZanEd;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentReplyId(int commentReplyId) {
        this.commentReplyId = commentReplyId;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public void setIconNum(int iconNum) {
        this.iconNum = iconNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMasterContent(String masterContent) {
        this.masterContent = masterContent;
    }

    public void setMasterDataType(String masterDataType) {
        this.masterDataType = masterDataType;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public void setMasterNickname(String masterNickname) {
        this.masterNickname = masterNickname;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyOneComment(String replyOneComment) {
        this.replyOneComment = replyOneComment;
    }

    public void setReplyOneNickname(String replyOneNickname) {
        this.replyOneNickname = replyOneNickname;
    }

    public void setReplyOnePic(String replyOnePic) {
        this.replyOnePic = replyOnePic;
    }

    public void setReplyToWho(String replyToWho) {
        this.replyToWho = replyToWho;
    }

    public void setReplyTwoComment(String replyTwoComment) {
        this.replyTwoComment = replyTwoComment;
    }

    public void setReplyTwoNickname(String replyTwoNickname) {
        this.replyTwoNickname = replyTwoNickname;
    }

    public void setReplyTwoPic(String replyTwoPic) {
        this.replyTwoPic = replyTwoPic;
    }

    public void setToUserNickname(String toUserNickname) {
        this.toUserNickname = toUserNickname;
    }

    public void setTopicModelList(List<RichTextItem> topicModelList) {
        this.topicModelList = topicModelList;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setZanEd(boolean zanEd) {
        isZanEd = zanEd;
    }

    public void setdataType(String dataType) {
        this.dataType = dataType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a field here without the same change there shifts every later
     * read and garbles the rebuilt object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.commentReplyId);
        dest.writeString(this.dataType);
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.userIcon);
        dest.writeString(this.device);
        dest.writeString(this.country);
        dest.writeString(this.goodCount);
        dest.writeString(this.pic);
        dest.writeString(this.comment);
        dest.writeString(this.date);
        // writeList sends each element through Parcel.writeValue, so RichTextItem must be a type
        // Parcel can write; a null list is written as length -1.
        dest.writeList(this.topicModelList);
        dest.writeString(this.replyCount);
        dest.writeString(this.replyToWho);
        dest.writeString(this.replyOneComment);
        dest.writeString(this.replyOnePic);
        dest.writeString(this.replyOneNickname);
        dest.writeString(this.replyTwoComment);
        dest.writeString(this.replyTwoPic);
        dest.writeString(this.replyTwoNickname);
        // The flag travels as one byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.isZanEd ? (byte) 1 : (byte) 0);
        dest.writeString(this.masterDataType);
        dest.writeInt(this.masterId);
        dest.writeString(this.masterContent);
        dest.writeString(this.masterNickname);
        dest.writeString(this.toUserNickname);
        dest.writeInt(this.iconNum);
    }

    /**
     * Rebuilds a bean by reading values in exactly the order writeToParcel wrote them; CREATOR
     * calls it, and protected access keeps outside callers on the no-argument constructor.
     */
    protected CommentBean(Parcel in) {
        this.id = in.readInt();
        this.commentReplyId = in.readInt();
        this.dataType = in.readString();
        this.userName = in.readString();
        this.nickName = in.readString();
        this.userIcon = in.readString();
        this.device = in.readString();
        this.country = in.readString();
        this.goodCount = in.readString();
        this.pic = in.readString();
        this.comment = in.readString();
        this.date = in.readString();
        // readList fills an existing list, so an empty one is created first; a list written as
        // null (length -1) arrives as this empty list, not as null.
        this.topicModelList = new ArrayList<RichTextItem>();
        // RichTextItem's class loader lets Parcel rebuild elements of that type.
        in.readList(this.topicModelList, RichTextItem.class.getClassLoader());
        this.replyCount = in.readString();
        this.replyToWho = in.readString();
        this.replyOneComment = in.readString();
        this.replyOnePic = in.readString();
        this.replyOneNickname = in.readString();
        this.replyTwoComment = in.readString();
        this.replyTwoPic = in.readString();
        this.replyTwoNickname = in.readString();
        this.isZanEd = in.readByte() != 0;
        this.masterDataType = in.readString();
        this.masterId = in.readInt();
        this.masterContent = in.readString();
        this.masterNickname = in.readString();
        this.toUserNickname = in.readString();
        this.iconNum = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild beans from a Parcel;
     * createFromParcel hands the parcel to the constructor, and newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
