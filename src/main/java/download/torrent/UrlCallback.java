package download.torrent;

import btdownload.model.ModTorrentUrlInfo;

/**
 * Callback for fetching a torrent download URL.
 */
public interface UrlCallback {
    /**
     * Called on the main thread, and only with a successfully parsed result.
     */
    void onUrlInfo(ModTorrentUrlInfo urlInfo);
    /**
     * Called from the background thread for statuses -1, -2 and -3, and when the request fails
     * or its answer cannot be read (then with the status parsed so far, -8000 if none).
     */
    void onStatusError(int status);
}
