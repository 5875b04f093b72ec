/*
 * Carries one download entry for a list display: title, icon, text size, url_id, creation time, an
 * int status and downloaded and total sizes as longs. The class defines only setters and does no
 * checks or calculations.
 */
package com.evdabex.apk.bean.fakehttp;

/**
 * A download shown by the fake http download list.
 */
public class FakeDownloadInfo implements java.io.Serializable {
    private long createTime;
    /**
     * A plain int code; no named constants for its values are defined in this class.
     */
    private int downloadStatus;
    private long downloadedSize;
    private String title;
    /**
     * Kept apart from downloadedSize and from the text size field; nothing here ties the three
     * together.
     */
    private long totalSize;
    private String url_id;
    private String icon;
    private String size;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUrl_id(String url_id) {
        this.url_id = url_id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
