/*
 * Single-method callback that receives a parsed ModTorrentUrlInfo.
 */
package download.torrent;

import btdownload.model.ModTorrentUrlInfo;

public interface UrlInfoCallback {
    void onUrlInfo(ModTorrentUrlInfo info);
}
