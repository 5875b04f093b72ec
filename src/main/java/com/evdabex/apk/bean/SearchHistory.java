package com.evdabex.apk.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One search keyword the user typed, stored with its time.
 */
@Table(name = "searchhistory")
public class SearchHistory implements java.io.Serializable {
    /**
     * Filled in by xUtils on insert; a new object keeps the int default 0 until it is saved.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "search_key")
    private String search_key;
    @Column(name = "search_time")
    private long search_time;

    public String getSearch_key() {
        return search_key;
    }

    public void setSearch_key(String search_key) {
        this.search_key = search_key;
    }

    public void setSearch_time(long search_time) {
        this.search_time = search_time;
    }
}
