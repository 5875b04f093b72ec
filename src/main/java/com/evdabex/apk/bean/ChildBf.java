/*
 * Maps one row of the xUtils childbf table: the @Table and @Column annotations bind each field to
 * a column of the same name. DownloadInfo.getChildBf selects the rows whose downloadinfoId equals
 * that download's id. The database assigns id, while downloadinfoId can only be written through
 * its setter here. A piece is therefore found by getChildBf only after its downloadinfoId has been
 * set and stored.
 */
package com.evdabex.apk.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One piece of a big file (see DownloadInfo.getChildBf): its URL, local path, s/p/r headers and
 * its status (4 pending, 2 started, 1 done, 3 error).
 */
@Table(name = "childbf")
public class ChildBf implements Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Defaults to 0, which is also the id of a DownloadInfo not yet given one, so unlinked pieces
     * match getChildBf on such an object.
     */
    @Column(name = "downloadinfoId")
    private int downloadinfoId;
    @Column(name = "bf_ChildUrl")
    private String bf_ChildUrl;
    @Column(name = "bf_ChildPath")
    private String bf_ChildPath;
    @Column(name = "bf_ChildS")
    private String bf_ChildS;
    @Column(name = "bf_ChildP")
    private String bf_ChildP;
    @Column(name = "bf_ChildR")
    private String bf_ChildR;
    @Column(name = "bf_verify")
    private String bf_verify;
    /**
     * A new object starts at 0, outside the listed status codes, until setDownloadStatus runs.
     */
    @Column(name = "downloadStatus")
    private int downloadStatus;
    @Column(name = "hasCache")
    private boolean hasCache;
    @Column(name = "pieceFixNum")
    private int pieceFixNum;

    public void setDownloadinfoId(int downloadinfoId) {
        this.downloadinfoId = downloadinfoId;
    }

    public String getBf_ChildUrl() {
        return bf_ChildUrl;
    }

    public void setBf_ChildUrl(String bf_ChildUrl) {
        this.bf_ChildUrl = bf_ChildUrl;
    }

    public String getBf_ChildPath() {
        return bf_ChildPath;
    }

    public void setBf_ChildPath(String bf_ChildPath) {
        this.bf_ChildPath = bf_ChildPath;
    }

    public String getBf_ChildS() {
        return bf_ChildS;
    }

    public void setBf_ChildS(String bf_ChildS) {
        this.bf_ChildS = bf_ChildS;
    }

    public String getBf_ChildP() {
        return bf_ChildP;
    }

    public void setBf_ChildP(String bf_ChildP) {
        this.bf_ChildP = bf_ChildP;
    }

    public String getBf_ChildR() {
        return bf_ChildR;
    }

    public void setBf_ChildR(String bf_ChildR) {
        this.bf_ChildR = bf_ChildR;
    }

    public String getBf_verify() {
        return bf_verify;
    }

    public void setBf_verify(String bf_verify) {
        this.bf_verify = bf_verify;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean getHasCache() {
        return hasCache;
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    public int getPieceFixNum() {
        return pieceFixNum;
    }

    public void setPieceFixNum(int pieceFixNum) {
        this.pieceFixNum = pieceFixNum;
    }

}
