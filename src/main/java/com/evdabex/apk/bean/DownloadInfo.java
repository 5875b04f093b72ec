/*
 * Maps one row of the xUtils downloadinfo table: each field is bound by its @Column annotation to
 * a column of the same name, and the rest of the class is plain accessors. The database assigns
 * id, and ChildBf rows point back to it through their downloadinfoId. getChildBf queries those
 * rows through a DbManager that the caller supplies. The class is also Serializable, so a whole
 * record can be handed on in serialized form; every field is a String, int, long or boolean.
 */
package com.evdabex.apk.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * One download (app, mod, bundle or big file) as stored in downloading.db. Status 2 = in progress,
 * 5 = merging, 1 = done. A big file has ChildBf pieces.
 */
@Table(name = "downloadinfo")
public class DownloadInfo implements Serializable {
    /**
     * isId with autoGen makes SQLite pick the value on insert. A new object holds 0 until that
     * value is stored back into it, and no setter exists here, so getId and getChildBf see 0
     * before then.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "package_name")
    private String package_name;
    @Column(name = "orginal_packagename")
    private String orginal_packagename;
    @Column(name = "onlyone")
    private String onlyone;
    @Column(name = "download_url")
    private String download_url;
    @Column(name = "file_path")
    private String file_path;
    /**
     * file_size is kept as text while fullsize below is a long; nothing in this class converts one
     * into the other.
     */
    @Column(name = "file_size")
    private String file_size;
    @Column(name = "file_type")
    private String file_type;
    @Column(name = "fullsize")
    private long fullsize;
    /**
     * A new object starts at 0, none of the listed status codes, until setDownload_status runs.
     */
    @Column(name = "download_status")
    private int download_status;
    @Column(name = "create_time")
    private long create_time;
    @Column(name = "title")
    private String title;
    @Column(name = "icon")
    private String icon;
    @Column(name = "title_id")
    private String title_id;
    @Column(name = "boundleDirectory")
    private String boundleDirectory;
    @Column(name = "orginal_title")
    private String orginal_title;
    @Column(name = "orginal_title_id")
    private String orginal_title_id;
    @Column(name = "version")
    private String version;
    @Column(name = "type")
    private String type;
    @Column(name = "subclass")
    private String subclass;
    @Column(name = "publisher")
    private String publisher;
    @Column(name = "modjson")
    private String modjson;
    @Column(name = "apkhappyPath")
    private String apkhappyPath;
    @Column(name = "headstamp")
    private String headstamp;
    @Column(name = "headpath")
    private String headpath;
    @Column(name = "verify")
    private String verify;
    @Column(name = "typeService")
    private String typeService;
    @Column(name = "bc_position")
    private String bc_position;
    @Column(name = "bc_sence")
    private String bc_sence;
    /**
     * Boolean columns default to false in a new object. SQLite has no boolean type, so xUtils
     * converts these flags to and from a numeric column value.
     */
    @Column(name = "userTc")
    private boolean userTc;
    @Column(name = "totalFixNum")
    private int totalFixNum;
    @Column(name = "is_hit")
    private int is_hit;
    @Column(name = "israte")
    private boolean israte;
    /**
     * getChildBf does not check this flag; it queries by id whatever the flag's value.
     */
    @Column(name = "bigFile")
    private boolean bigFile;
    @Column(name = "bigFileFileParh")
    private String bigFileFileParh;
    @Column(name = "boundle")
    private boolean boundle;
    @Column(name = "cnd")
    private boolean cnd;
    /**
     * Written through setCacaheTime and read through getCacheTime; the two accessor names differ
     * in spelling.
     */
    @Column(name = "cacheTime")
    private int cacheTime;
    /**
     * The piece counts are ints, while piece_size and stagedDownloadSize are longs, so values past
     * Integer.MAX_VALUE (2147483647) fit only in the two size columns.
     */
    @Column(name = "all_piece")
    private int all_piece;
    @Column(name = "current_piece")
    private int current_piece;
    @Column(name = "piece_size")
    private long piece_size;
    @Column(name = "stagedDownloadSize")
    private long stagedDownloadSize;
    @Column(name = "waitinqueen_size")
    private int waitinqueen_size;
    @Column(name = "headFinish")
    private boolean headFinish;
    @Column(name = "bfstartdown")
    private boolean bfstartdown;
    @Column(name = "has_Modlist")
    private int has_Modlist;
    @Column(name = "modUpdateTyle")
    private int modUpdateTyle;
    @Column(name = "ovDownloadHm")
    private boolean ovDownloadHm;
    @Column(name = "BTFix")
    private boolean BTFix;
    @Column(name = "isRetry")
    private boolean isRetry;
    @Column(name = "formHt")
    private boolean formHt;
    @Column(name = "fileUrl")
    private String fileUrl;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getOrginal_packagename() {
        return orginal_packagename;
    }

    public void setOrginal_packagename(String orginal_packagename) {
        this.orginal_packagename = orginal_packagename;
    }

    public String getOnlyone() {
        return onlyone;
    }

    public void setOnlyone(String onlyone) {
        this.onlyone = onlyone;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public long getFullsize() {
        return fullsize;
    }

    public void setFullsize(long fullsize) {
        this.fullsize = fullsize;
    }

    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle_id() {
        return title_id;
    }

    public void setTitle_id(String title_id) {
        this.title_id = title_id;
    }

    public String getOrginal_title_id() {
        return orginal_title_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubclass() {
        return subclass;
    }

    public void setSubclass(String subclass) {
        this.subclass = subclass;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getModjson() {
        return modjson;
    }

    public void setModjson(String modjson) {
        this.modjson = modjson;
    }

    public String getApkhappyPath() {
        return apkhappyPath;
    }

    public void setApkhappyPath(String apkhappyPath) {
        this.apkhappyPath = apkhappyPath;
    }

    public String getHeadstamp() {
        return headstamp;
    }

    public void setHeadstamp(String headstamp) {
        this.headstamp = headstamp;
    }

    public String getHeadpath() {
        return headpath;
    }

    public void setHeadpath(String headpath) {
        this.headpath = headpath;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getTypeService() {
        return typeService;
    }

    public void setTypeService(String typeService) {
        this.typeService = typeService;
    }

    public String getBc_position() {
        return bc_position;
    }

    public void setBc_position(String bc_position) {
        this.bc_position = bc_position;
    }

    public String getBc_sence() {
        return bc_sence;
    }

    public void setBc_sence(String bc_sence) {
        this.bc_sence = bc_sence;
    }

    public boolean isUserTc() {
        return userTc;
    }

    public void setUserTc(boolean userTc) {
        this.userTc = userTc;
    }

    public int getTotalFixNum() {
        return totalFixNum;
    }

    public void setTotalFixNum(int totalFixNum) {
        this.totalFixNum = totalFixNum;
    }

    public int getIs_hit() {
        return is_hit;
    }

    public void setIs_hit(int is_hit) {
        this.is_hit = is_hit;
    }

    public boolean isIsrate() {
        return israte;
    }

    public void setIsrate(boolean israte) {
        this.israte = israte;
    }

    public boolean isBigFile() {
        return bigFile;
    }

    public void setBigFile(boolean bigFile) {
        this.bigFile = bigFile;
    }

    public String getBigFileFileParh() {
        return bigFileFileParh;
    }

    public void setBigFileFileParh(String bigFileFileParh) {
        this.bigFileFileParh = bigFileFileParh;
    }

    public boolean getBoundle() {
        return boundle;
    }

    public void setBoundle(boolean boundle) {
        this.boundle = boundle;
    }

    public boolean isCnd() {
        return cnd;
    }

    public void setCnd(boolean cnd) {
        this.cnd = cnd;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacaheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public int getAll_piece() {
        return all_piece;
    }

    public void setAll_piece(int all_piece) {
        this.all_piece = all_piece;
    }

    public int getCurrent_piece() {
        return current_piece;
    }

    public long getPiece_size() {
        return piece_size;
    }

    public void setPiece_size(long piece_size) {
        this.piece_size = piece_size;
    }

    public long getStagedDownloadSize() {
        return stagedDownloadSize;
    }

    public int getWaitinqueen_size() {
        return waitinqueen_size;
    }

    public void setWaitinqueen_size(int waitinqueen_size) {
        this.waitinqueen_size = waitinqueen_size;
    }

    public boolean getHeadFinish() {
        return headFinish;
    }

    public void setHeadFinish(boolean headFinish) {
        this.headFinish = headFinish;
    }

    public boolean isBfstartdown() {
        return bfstartdown;
    }

    public void setBfstartdown(boolean bfstartdown) {
        this.bfstartdown = bfstartdown;
    }

    public int getHas_Modlist() {
        return has_Modlist;
    }

    public void setHas_Modlist(int has_Modlist) {
        this.has_Modlist = has_Modlist;
    }

    /**
     * The accessors for this column and for ovDownloadHm and isRetry keep the column's lowercase
     * start (getmodUpdateTyle, getovDownloadHm, getisRetry), so search for them by these exact
     * names.
     */
    public int getmodUpdateTyle() {
        return modUpdateTyle;
    }

    public void setmodUpdateTyle(int modUpdateTyle) {
        this.modUpdateTyle = modUpdateTyle;
    }

    public boolean getovDownloadHm() {
        return ovDownloadHm;
    }

    public void setovDownloadHm(boolean ovDownloadHm) {
        this.ovDownloadHm = ovDownloadHm;
    }

    public boolean isBTFix() {
        return BTFix;
    }

    public void setBTFix(boolean BTFix) {
        this.BTFix = BTFix;
    }

    public boolean getisRetry() {
        return isRetry;
    }

    public void setisRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

    /**
     * formHt and fileUrl have getters but no setters here, so an object built through setters
     * keeps false and null for them.
     */
    public boolean isFormHt() {
        return formHt;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Read-only here; the value comes from the autoGen column, and getChildBf uses it as the link
     * key.
     */
    public int getId() {
        return id;
    }

    /**
     * Pieces of a big file, linked through downloadinfoId.
     */
    public List<ChildBf> getChildBf(DbManager db) throws DbException {
        // Selects from childbf where downloadinfoId = id. With no orderBy, rows come back in
        // whatever order SQLite returns, so code that needs the pieces in order must sort them
        // itself. A DbException from the query propagates to the caller. Before id is assigned,
        // this query matches pieces whose downloadinfoId was never set, since both values default
        // to 0.
        return db.selector(ChildBf.class).where("downloadinfoId", "=", id).findAll();
    }

    public String getBoundleDirectory() {
        return boundleDirectory;
    }

    public void setBoundleDirectory(String boundleDirectory) {
        this.boundleDirectory = boundleDirectory;
    }

    public void setOrginal_title(String orginal_title) {
        this.orginal_title = orginal_title;
    }

    public void setOrginal_title_id(String orginal_title_id) {
        this.orginal_title_id = orginal_title_id;
    }

    public void setCurrent_piece(int current_piece) {
        this.current_piece = current_piece;
    }

    public void setStagedDownloadSize(long stagedDownloadSize) {
        this.stagedDownloadSize = stagedDownloadSize;
    }

}
