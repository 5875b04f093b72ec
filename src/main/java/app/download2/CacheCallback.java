package app.download2;

/**
 * Told by DownloadPolicy.startCacheFill when the first piece is in the CDN cache and starts.
 */
public interface CacheCallback {
    void onResult(boolean hasCached);
}
