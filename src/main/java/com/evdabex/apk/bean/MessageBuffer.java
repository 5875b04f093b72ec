/*
 * Inbox message stored as a row through xUtils table and column annotations, with from() as the
 * way to build one from a server JSON object. It copies the message's own text, date, sender name
 * and avatar, then, when a master_info object is present, the id, type, content and nickname of
 * the post it answers.
 */
package com.evdabex.apk.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A message shown in the user's inbox, cached in hmuser.db.
 */
@Table(name = "messagebuffer")
public class MessageBuffer implements java.io.Serializable {
    /**
     * The database generates this key, so from() leaves it at 0.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "masterID")
    private int masterID;
    @Column(name = "comment")
    private String comment;
    @Column(name = "date")
    private String date;
    /**
     * The annotation fixes the column name, so renaming the field does not rename the stored
     * column.
     */
    @Column(name = "masaterDateType")
    private String masaterDateType;
    @Column(name = "masterContent")
    private String masterContent;
    @Column(name = "masterNickname")
    private String masterNickname;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "userIcon")
    private String userIcon;

    /** One of the user's messages from the community's message list (a comment or reply on its post). */
    public static MessageBuffer from(org.json.JSONObject o) {
        MessageBuffer m = new MessageBuffer();
        // Null when the key is missing or holds no object, which the check below handles.
        org.json.JSONObject master = o.optJSONObject("master_info");
        // optString gives "" for a missing key, so absent message fields become empty strings, not
        // null.
        m.comment = o.optString("content");
        m.date = o.optString("create_time_format");
        m.nickName = o.optString("nickname");
        m.userIcon = o.optString("avatar");
        // Without master_info, masterID stays 0 and the three master strings stay null, unlike the
        // "" used for the message's own fields.
        if (master != null) {
            // optInt gives 0 when the id is missing or not a number.
            m.masterID = master.optInt("id");
            m.masaterDateType = master.optString("data_type");
            m.masterContent = master.optString("content");
            m.masterNickname = master.optString("nickname");
        }
        return m;
    }

    public int getMasterID() {
        return masterID;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getMasaterDateType() {
        return masaterDateType;
    }

    public String getMasterContent() {
        return masterContent;
    }

    public String getMasterNickname() {
        return masterNickname;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
