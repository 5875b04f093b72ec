/*
 * Maps one row of the xUtils garrodorchild table, an increment package tied to its game both by
 * gameid and by childID, which holds the id of its GarroDorP row. GarroDorP.getChilds finds these
 * rows only by matching childID, so a row saved without calling setChildID keeps 0. Such a row is
 * not returned for any parent whose id is not 0.
 */
package com.evdabex.apk.bean.h5;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One increment package of a GarroDorP game.
 */
@Table(name = "garrodorchild")
public class GarroDorChild {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "childID")
    private int childID;
    @Column(name = "gameid")
    private String gameid;
    /**
     * An int version for this increment, comparable with the int part versions kept on GarroDorP.
     */
    @Column(name = "positionVersion")
    private int positionVersion;
    /**
     * The field is spelled downlaodUrl but maps to the downloadUrl column, and its accessors use
     * the field's spelling.
     */
    @Column(name = "downloadUrl")
    private String downlaodUrl;
    @Column(name = "childSize")
    private int childSize;
    /**
     * The zip path and the unzip path are separate strings; this class neither creates nor deletes
     * the files they name.
     */
    @Column(name = "zipFilePath")
    private String zipFilePath;
    @Column(name = "unzippath")
    private String unzippath;
    /**
     * A success flag for this increment only, separate from the parent's downloadSuccess.
     */
    @Column(name = "childDownloadSuccess")
    private boolean childDownloadSuccess;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public int getPositionVersion() {
        return positionVersion;
    }

    public void setPositionVersion(int positionVersion) {
        this.positionVersion = positionVersion;
    }

    public String getDownlaodUrl() {
        return downlaodUrl;
    }

    public void setDownlaodUrl(String downlaodUrl) {
        this.downlaodUrl = downlaodUrl;
    }

    public int getChildSize() {
        return childSize;
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public String getUnzippath() {
        return unzippath;
    }

    public void setUnzippath(String unzippath) {
        this.unzippath = unzippath;
    }

    public boolean getChildDownloadSuccess() {
        return childDownloadSuccess;
    }

    public void setChildDownloadSuccess(boolean childDownloadSuccess) {
        this.childDownloadSuccess = childDownloadSuccess;
    }


    /**
     * Binds the increment to its GarroDorP row id.
     */
    public void setChildID(int childID) {
        this.childID = childID;
    }
}
