package com.evdabex.apk.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Cache time of one cached response, stored by onlyid.
 */
@Table(name = "timecontrol")
public class TimeControl implements java.io.Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "cachetime")
    private int cachetime;
    /**
     * The column is not declared unique here, so nothing in this class stops two rows from sharing
     * one onlyid.
     */
    @Column(name = "onlyid")
    private String onlyid;

    public int getCachetime() {
        return cachetime;
    }

    public void setCachetime(int cachetime) {
        this.cachetime = cachetime;
    }

    public String getOnlyid() {
        return onlyid;
    }

    public void setOnlyid(String onlyid) {
        this.onlyid = onlyid;
    }
}
