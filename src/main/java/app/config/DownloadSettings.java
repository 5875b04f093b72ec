/*
 * A plain mutable bean: every field has one getter and one setter, and none of them checks or
 * derives anything. A new instance holds null strings, false, and zero times and sizes until its
 * setters are called.
 */
package app.config;

/**
 * One torrent fix-source test (SpeedTestManager) and the download it leads to (DownloadScheduler):
 * the mod, its level (lv5 whole file, lv6 pieces), CDN wait times in seconds, piece and full size,
 * and the apk path the server gave.
 */
public class DownloadSettings {
    private String pkg;
    private String version;
    private String infoHash;
    private String urlId;
    /**
     * The level is stored as free text, not an enum, so any value is accepted here.
     */
    private String whatLevel;
    private boolean multiTask;
    /**
     * Seconds, not milliseconds: NetworkUtils.probeSource multiplies the sum of this and patchTime
     * by 1000 to get its wait limit.
     */
    private long cacheTime;
    private long patchTime;
    /**
     * Sizes are longs, so values beyond the int range fit.
     */
    private long pieceSize;
    private long fullSize;
    /**
     * Stored exactly as given; nothing here resolves or checks the path.
     */
    private String apkPath;

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInfoHash() {
        return infoHash;
    }

    public void setInfoHash(String infoHash) {
        this.infoHash = infoHash;
    }

    public String getUrlId() {
        return urlId;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    public String getWhatLevel() {
        return whatLevel;
    }

    public void setWhatLevel(String whatLevel) {
        this.whatLevel = whatLevel;
    }

    public boolean isMultiTask() {
        return multiTask;
    }

    public void setMultiTask(boolean multiTask) {
        this.multiTask = multiTask;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getPatchTime() {
        return patchTime;
    }

    public void setPatchTime(long patchTime) {
        this.patchTime = patchTime;
    }

    public long getPieceSize() {
        return pieceSize;
    }

    public void setPieceSize(long pieceSize) {
        this.pieceSize = pieceSize;
    }

    public long getFullSize() {
        return fullSize;
    }

    public void setFullSize(long fullSize) {
        this.fullSize = fullSize;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
}
