package btdownload.transfers;

import com.frostwire.jlibtorrent.TorrentFlags;
import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentStatus;

import torrent.TorrentSession;

/**
 * The live state of one torrent of TorrentSession, looked up by info hash on every call. While
 * the session does not hold the torrent (not started yet, or after a restart) it reads as not
 * downloading, with 0 bytes, and isPaused() is true.
 */
public class BittorrentDownload {
    private final String infoHash;

    public BittorrentDownload(String infoHash) {
        this.infoHash = infoHash;
    }

    private TorrentHandle handle() {
        return TorrentSession.getInstance().find(infoHash);
    }

    public long getBytesReceived() {
        TorrentHandle h = handle();
        return h == null ? 0 : h.status().totalDone();
    }

    /** Bytes per second. */
    public long getDownloadSpeed() {
        TorrentHandle h = handle();
        return h == null ? 0 : h.status().downloadRate();
    }

    /** One of the TransferStates values. */
    public int getState() {
        TorrentHandle h = handle();
        if (h == null) {
            return TransferStates.WAITING;
        }
        TorrentStatus status = h.status();
        if (status.isFinished() || status.isSeeding()) {
            return TransferStates.COMPLETE;
        }
        if (status.flags().and_(TorrentFlags.PAUSED).nonZero()) {
            return TransferStates.PAUSED;
        }
        return TransferStates.DOWNLOADING;
    }

    public boolean isDownloading() {
        return getState() == TransferStates.DOWNLOADING;
    }

    public boolean isComplete() {
        return getState() == TransferStates.COMPLETE;
    }

    /** True when the torrent is paused or not in the session. */
    public boolean isPaused() {
        int state = getState();
        return state == TransferStates.PAUSED || state == TransferStates.WAITING;
    }

    public void pause() {
        TorrentHandle h = handle();
        if (h != null) {
            h.pause();
        }
    }

    public void resume() {
        TorrentHandle h = handle();
        if (h != null) {
            h.resume();
        }
    }

    /** Removes the torrent and its files from the session; nothing happens when it is not there. */
    public void remove() {
        TorrentSession.getInstance().remove(handle());
    }
}
