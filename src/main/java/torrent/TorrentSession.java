package torrent;

import android.net.Uri;

import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.Sha1Hash;
import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentInfo;

import java.io.File;

import app.util3.AppSettings;

/**
 * The app's one BitTorrent session (jlibtorrent; its native library is loaded by BtsoLibLoader).
 * Torrents are saved into the download folder.
 */
public class TorrentSession {
    private static final TorrentSession INSTANCE = new TorrentSession();
    private SessionManager session;

    public static TorrentSession getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the session on first use and adds the .torrent file given as a file URI or path.
     */
    public synchronized void startTorrent(String torrentUri) {
        if (session == null) {
            session = new SessionManager();
            session.start();
        }
        File torrentFile = new File(Uri.parse(torrentUri).getPath());
        session.download(new TorrentInfo(torrentFile), new File(AppSettings.getDownloadPath()));
    }

    /**
     * The session's torrent with this hex info hash, or null when the session has not started or
     * does not hold it (e.g. after a restart).
     */
    public synchronized TorrentHandle find(String infoHash) {
        if (session == null || infoHash == null || infoHash.length() != 40) {
            return null;
        }
        TorrentHandle handle = session.find(new Sha1Hash(infoHash));
        return handle != null && handle.isValid() ? handle : null;
    }

    /**
     * Drops the torrent from the session and deletes its downloaded files.
     */
    public synchronized void remove(TorrentHandle handle) {
        if (session != null && handle != null) {
            session.remove(handle, com.frostwire.jlibtorrent.swig.session_handle.delete_files);
        }
    }
}
