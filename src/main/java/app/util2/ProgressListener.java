/*
 * Receives a torrent, its mod id and a whole-number percentage.
 */
package app.util2;

import btdownload.transfers.BittorrentDownload;

public interface ProgressListener {
    void onProgress(BittorrentDownload torrent, String modId, int progress);
}
