/*
 * Maps the xUtils user table, one row per stored account. It holds identity strings (userId,
 * username, nickname, email, phone, photo), the session token, red and green ticket counts, a
 * favourite count, Facebook link fields, two expiry times and a binding flag. Each column
 * annotation names the database column, so renaming a Java field leaves the table unchanged, while
 * changing a name attribute points the field at a different column. Fields are plain values with
 * no checks.
 */
package com.evdabex.apk.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The logged-in account, stored in hmuser.db by UserDatabase.
 */
@Table(name = "user")
public class User implements java.io.Serializable {
    /**
     * Assigned by xUtils on insert; an unsaved User keeps the int default 0.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "email")
    private String email;
    /**
     * Stored as an int rather than a boolean; callers decide which values mean a Facebook account.
     */
    @Column(name = "faceBookUser")
    private int faceBookUser;
    @Column(name = "favourite")
    private int favourite;
    @Column(name = "fbid")
    private String fbid;
    @Column(name = "greenTickets")
    private int greenTickets;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "phone")
    private String phone;
    @Column(name = "photo")
    private String photo;
    @Column(name = "redTickets")
    private int redTickets;
    @Column(name = "token")
    private String token;
    @Column(name = "userId")
    private String userId;
    @Column(name = "username")
    private String username;
    /**
     * This column name keeps its upper-case spelling, unlike the lower-case vvipexpiretime column
     * below. Both are ints, so any stored time must fit in 32 bits.
     */
    @Column(name = "VIPExpireTime")
    private int VIPExpireTime;
    @Column(name = "vvipexpiretime")
    private int vvipexpiretime;
    @Column(name = "supportBinded")
    private boolean supportBinded;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getFaceBookUser() {
        return faceBookUser;
    }

    public void setFaceBookUser(int faceBookUser) {
        this.faceBookUser = faceBookUser;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public void setGreenTickets(int greenTickets) {
        this.greenTickets = greenTickets;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRedTickets(int redTickets) {
        this.redTickets = redTickets;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getVIPExpireTime() {
        return VIPExpireTime;
    }

    public void setVIPExpireTime(int VIPExpireTime) {
        this.VIPExpireTime = VIPExpireTime;
    }

    public void setVvipexpiretime(int vvipexpiretime) {
        this.vvipexpiretime = vvipexpiretime;
    }

    /**
     * Named with a lower-case s after set, so callers and any tool that looks up setters by name
     * must use this exact spelling.
     */
    public void setsupportBinded(boolean supportBinded) {
        this.supportBinded = supportBinded;
    }
}
