/*
 * Maps the xUtils visitor table, with one auto-id row per visitor record. Each row holds a name, a
 * favourite count, red and green ticket counts, a vvip expiry time and a binding flag. The ticket,
 * vvipexpiretime and supportBinded column names are the same as in User.
 */
package com.evdabex.apk.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The device's visitor record (VIP time and tickets without an account), stored in hmuser.db.
 */
@Table(name = "visitor")
public class Visitor implements java.io.Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "favCount")
    private int favCount;
    @Column(name = "greenTickets")
    private int greenTickets;
    @Column(name = "redTickets")
    private int redTickets;
    @Column(name = "visitorname")
    private String visitorname;
    /**
     * An int like its counterpart in User, so the stored time must fit in 32 bits.
     */
    @Column(name = "vvipexpiretime")
    private int vvipexpiretime;
    @Column(name = "supportBinded")
    private boolean supportBinded;

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public void setGreenTickets(int greenTickets) {
        this.greenTickets = greenTickets;
    }

    public void setRedTickets(int redTickets) {
        this.redTickets = redTickets;
    }

    public String getVisitorname() {
        return visitorname;
    }

    public void setVisitorname(String visitorname) {
        this.visitorname = visitorname;
    }

    public int getVvipexpiretime() {
        return vvipexpiretime;
    }

    public void setVvipexpiretime(int vvipexpiretime) {
        this.vvipexpiretime = vvipexpiretime;
    }

    /**
     * Uses the same lower-case setsupportBinded spelling as User, so callers must match it
     * exactly.
     */
    public void setsupportBinded(boolean supportBinded) {
        this.supportBinded = supportBinded;
    }
}
