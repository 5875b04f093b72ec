/*
 * A persisted, serializable record of one torrent-sourced mod download, carried between screens
 * and threads. The server fields (url, stamp, path, verify, size, spare list) arrive first.
 * TorrentGetActivity later fills in the torrent path, info hash, file path and file type.
 * UrlVerifier reads the url and the s, p and v values. The live transfer state is not stored here;
 * getBittorrentDownload looks it up by the hash instead.
 */
package btdownload.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.File;

/**
 * A torrent-sourced mod download as stored in bitdownload.db (TorrentUrlStore), with the URL
 * info that TorrentUrlFetcher got from the server.
 */
@Table(name = "modtorrenturlinfo")
public class ModTorrentUrlInfo implements Serializable {
    /**
     * With autoGen the database assigns the id on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * The address UrlVerifier sends its HEAD request to.
     */
    @Column(name = "url")
    private String url;
    /**
     * Stamp, path and verify are sent verbatim as the s, p and v headers; String.valueOf there
     * turns a null into "null".
     */
    @Column(name = "stamp")
    private String stamp;
    @Column(name = "path")
    private String path;
    @Column(name = "verify")
    private String verify;
    /**
     * Kept as the server's text; getTotalSize parses it.
     */
    @Column(name = "size")
    private String size;
    @Column(name = "title")
    private String title;
    @Column(name = "icon")
    private String icon;
    @Column(name = "version")
    private String version;
    @Column(name = "orginal_packagename")
    private String orginalPackageName;
    @Column(name = "url_id")
    private String url_id;
    /**
     * Forty lowercase hex digits written by TorrentGetActivity.describe; it is the key
     * BittorrentDownload uses to find the torrent.
     */
    @Column(name = "info_hash")
    private String infoHash;
    /**
     * An absolute path in the download folder built from the torrent's name; getBundleDirectory
     * depends on it.
     */
    @Column(name = "file_path")
    private String filePath;
    /**
     * The text after the last dot of the torrent's file name, or the whole name if it has no dot.
     */
    @Column(name = "file_type")
    private String fileType;
    @Column(name = "download_status")
    private int downloadStatus;
    @Column(name = "create_time")
    private long create_time;
    @Column(name = "is_rated")
    private boolean rated;
    @Column(name = "fake_downloaded_size")
    private long fakeDownloadedSize;
    /**
     * The temp .torrent file, set once the fetched bytes are written.
     */
    @Column(name = "torrent_path")
    private String torrentPath;
    @Column(name = "total_fix_count")
    private int totalFixCount;
    @Column(name = "start_download_time")
    private long startDownloadTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOrginalPackageName() {
        return orginalPackageName;
    }

    public void setOrginalPackageName(String orginalPackageName) {
        this.orginalPackageName = orginalPackageName;
    }

    public String getUrl_id() {
        return url_id;
    }

    public void setUrl_id(String url_id) {
        this.url_id = url_id;
    }

    public String getInfoHash() {
        return infoHash;
    }

    /**
     * The torrent's live state in the session, looked up by this info hash.
     */
    public btdownload.transfers.BittorrentDownload getBittorrentDownload() {
        // Each call returns a new wrapper holding only the current hash, so a wrapper taken before
        // setInfoHash keeps the old hash.
        return new btdownload.transfers.BittorrentDownload(infoHash);
    }

    public void setInfoHash(String infoHash) {
        this.infoHash = infoHash;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public long getFakeDownloadedSize() {
        return fakeDownloadedSize;
    }

    public String getTorrentPath() {
        return torrentPath;
    }

    public void setTorrentPath(String torrentPath) {
        this.torrentPath = torrentPath;
    }

    public int getTotalFixCount() {
        return totalFixCount;
    }

    public void setstartDownloadTime(long startDownloadTime) {
        this.startDownloadTime = startDownloadTime;
    }

    /**
     * Mirrors the server's spare list; not stored.
     */
    private String[] spare_list;

    public void setSpare_list(String[] spare_list) {
        this.spare_list = spare_list;
    }

    /**
     * The file size the server gave (pdt_info.fileSize), 0 when unknown.
     */
    public long getTotalSize() {
        try {
            // "1048576" gives 1048576; a null, "1.5" or "12 MB" throws inside and gives 0.
            return Long.parseLong(size);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Folder beside the downloaded file into which a bundle is unpacked, named by url id as
     * DownloadLauncher names it.
     */
    public String getBundleDirectory() {
        // With filePath "/dl/game.xapk" and url_id "42" the result is "/dl/42"; filePath must be
        // set, since new File(null) throws NullPointerException.
        return new File(filePath).getParent() + File.separator + url_id;
    }

}
