/*
 * Holds one feed section as plain fields behind getters and setters, with no parsing or checks of
 * its own, so each getter returns what was last stored, or null or 0 if nothing was. As it is
 * Serializable, an instance can be passed whole, lists included, but only if EvdaBex and Category
 * are serializable too.
 */
package com.evdabex.apk.bean;

import java.util.ArrayList;

/**
 * One section of the home feed: a titled list of apps or categories.
 */
public class HmParentData implements java.io.Serializable {
    private int type;
    private ArrayList<EvdaBex> evdaBexList;
    private ArrayList<Category> categoryList;
    /**
     * Paging flag kept as a raw int; nothing here turns it into true or false, so callers decide
     * which values mean another page exists.
     */
    private int hasnextpage;
    private int icon_num;
    private String appname_id;
    private String typetitle;
    private String username;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this section's
     * contents.
     */
    public ArrayList<EvdaBex> getEvdaBexList() {
        return evdaBexList;
    }

    /**
     * Returns the live list as well; it is null unless setCategoryList was called.
     */
    public ArrayList<Category> getCategoryList() {
        return categoryList;
    }

    public int getHasnextpage() {
        return hasnextpage;
    }

    public int getIcon_num() {
        return icon_num;
    }

    public String getAppname_id() {
        return appname_id;
    }

    public String getTypetitle() {
        return typetitle;
    }

    public String getUsername() {
        return username;
    }
    public void setEvdaBexList(ArrayList<EvdaBex> evdaBexList) {
        this.evdaBexList = evdaBexList;
    }

    public void setCategoryList(ArrayList<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public void setHasnextpage(int hasnextpage) {
        this.hasnextpage = hasnextpage;
    }

    public void setAppname_id(String appname_id) {
        this.appname_id = appname_id;
    }

    public void setTypetitle(String typetitle) {
        this.typetitle = typetitle;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
