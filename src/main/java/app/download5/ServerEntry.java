package app.download5;

/**
 * One test server of a speed test (see NetworkUtils.parseServerList): its URL, key and list type,
 * and the result of testing it (connect time in ms, is_connected 1/0, CDN cache status, error).
 */
public class ServerEntry {
    private final String url;
    private final String serverKey;
    private final String type;
    private long connectTime;
    private int isConnected;
    private String cfCacheStatus = "";
    private String errorMessage = "";

    public ServerEntry(String url, String serverKey, String type) {
        this.url = url;
        this.serverKey = serverKey;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getServerKey() {
        return serverKey;
    }

    public String getType() {
        return type;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public int getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(int isConnected) {
        this.isConnected = isConnected;
    }

    public String getCfCacheStatus() {
        return cfCacheStatus;
    }

    public void setCfCacheStatus(String cfCacheStatus) {
        this.cfCacheStatus = cfCacheStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
