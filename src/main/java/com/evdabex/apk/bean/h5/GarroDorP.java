/*
 * Maps one row of the xUtils garrodorp table for a game package. A row holds its gameid, a text
 * version, the full size, the file name, the game and download URLs, the paths of the downloaded
 * zip and of the unzip folder, and flags and int versions for increment updates. Increment rows
 * live in GarroDorChild and link back through childID, which getChilds matches against this row's
 * id. Because xUtils assigns that id on insert, a row must be saved before getChilds can find its
 * increments.
 */
package com.evdabex.apk.bean.h5;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * An offline (LR) game package in garrodor.db: full zip, unzip folder and increment state.
 */
@Table(name = "garrodorp")
public class GarroDorP {
    /**
     * Key assigned by the database; getId exposes it so callers can pass it to
     * GarroDorChild.setChildID.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "gameid")
    private String gameid;
    /**
     * The version is text, unlike the int part versions below, so it cannot be compared with them
     * directly.
     */
    @Column(name = "version")
    private String version;
    @Column(name = "fullSize")
    private int fullSize;
    @Column(name = "fileName")
    private String fileName;
    @Column(name = "gameurl")
    private String gameurl;
    @Column(name = "downloadUrl")
    private String downloadUrl;
    @Column(name = "zipFilePath")
    private String zipFilePath;
    @Column(name = "unzippath")
    private String unzippath;
    /**
     * The two flags are independent booleans set by callers; neither is derived from the other
     * here.
     */
    @Column(name = "parentHaveNew")
    private boolean parentHaveNew;
    @Column(name = "downloadSuccess")
    private boolean downloadSuccess;
    /**
     * Both part versions are plain ints set by callers; this class does not compare them or update
     * one from the other.
     */
    @Column(name = "partLatestVersion")
    private int partLatestVersion;
    @Column(name = "updatedPartVersion")
    private int updatedPartVersion;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getFullSize() {
        return fullSize;
    }

    public void setFullSize(int fullSize) {
        this.fullSize = fullSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getGameurl() {
        return gameurl;
    }

    public void setGameurl(String gameurl) {
        this.gameurl = gameurl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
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

    public boolean getParentHaveNew() {
        return parentHaveNew;
    }

    public void setParentHaveNew(boolean parentHaveNew) {
        this.parentHaveNew = parentHaveNew;
    }

    public boolean getDownloadSuccess() {
        return downloadSuccess;
    }

    public void setDownloadSuccess(boolean downloadSuccess) {
        this.downloadSuccess = downloadSuccess;
    }

    public int getPartLatestVersion() {
        return partLatestVersion;
    }

    public void setPartLatestVersion(int partLatestVersion) {
        this.partLatestVersion = partLatestVersion;
    }

    public int getUpdatedPartVersion() {
        return updatedPartVersion;
    }

    public void setUpdatedPartVersion(int updatedPartVersion) {
        this.updatedPartVersion = updatedPartVersion;
    }

    public int getId() {
        return id;
    }

    /**
     * The increment packages stored for this game.
     */
    public List<GarroDorChild> getChilds(DbManager db) throws DbException {
        // Runs a new query on every call, with no order clause, so results come in the database's
        // own order. On an unsaved object id is 0, so the query matches only children that were
        // never bound. A DbException from the query passes to the caller.
        return db.selector(GarroDorChild.class).where("childID", "=", id).findAll();
    }

}
