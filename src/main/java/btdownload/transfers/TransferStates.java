/*
 * Integer state codes returned by BittorrentDownload.getState(); isPaused here matches PAUSED
 * only, while BittorrentDownload.isPaused also counts WAITING.
 */
package btdownload.transfers;

/**
 * States of a BittorrentDownload, from BittorrentDownload.getState().
 */
public final class TransferStates {
    public static final int WAITING = 0;
    public static final int DOWNLOADING = 1;
    public static final int PAUSED = 2;
    public static final int COMPLETE = 3;

    public static boolean isPaused(int state) {
        return state == PAUSED;
    }
}
