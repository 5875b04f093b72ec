package com.evdabex.apk.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A message shown in the user's inbox, cached in hmuser.db.
 */
@Table(name = "messagebuffer")
public class MessageBuffer implements java.io.Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "masterID")
    private int masterID;
    @Column(name = "comment")
    private String comment;
    @Column(name = "date")
    private String date;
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
