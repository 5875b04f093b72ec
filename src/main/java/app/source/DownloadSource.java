package app.source;

/**
 * One download mirror that the fix-source test returned (see NetworkUtils.parseDownloadSources):
 * its URL, server list type (normal_apk_server_list / original_apk_server_list), measured connect
 * time in ms, the original URL, and the s, p and v header values.
 */
public class DownloadSource {
    private String downloadUrl;
    private String typeService;
    private long connectTime;
    private String originUrl;
    private String headStamp;
    private String headPath;
    private String verify;

    public DownloadSource(String downloadUrl, String typeService, long connectTime, String originUrl, String headStamp, String headPath, String verify) {
        this.downloadUrl = downloadUrl;
        this.typeService = typeService;
        this.connectTime = connectTime;
        this.originUrl = originUrl;
        this.headStamp = headStamp;
        this.headPath = headPath;
        this.verify = verify;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Another name for getDownloadUrl, used by SpeedTestManager.
     */
    public String getUrl() {
        return downloadUrl;
    }

    public void setUrl(String url) {
        this.downloadUrl = url;
    }

    public String getTypeService() {
        return typeService;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getHeadStamp() {
        return headStamp;
    }

    public String getHeadPath() {
        return headPath;
    }

    public String getVerify() {
        return verify;
    }
}
