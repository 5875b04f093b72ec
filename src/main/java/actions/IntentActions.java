package actions;

/**
 * Intent actions the app's own screens are started with.
 */
public class IntentActions {
    /** TorrentGetActivity: fetch the torrent of the ModTorrentUrlInfo in extra "data" and start it. */
    public static final String TORRENT_ACTION = "com.evdabex.apk.action.TORRENT_GET";
}
