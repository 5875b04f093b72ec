package app.util2;

import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.fakehttp.FakeDownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.torrent.TorrentUrlStore;
import btdownload.model.ModTorrentUrlInfo;

/**
 * Joins HTTP downloads (DownloadInfo) with torrent-sourced ones (ModTorrentUrlInfo in
 * TorrentUrlStore) for the download lists, and keeps the placeholder entries shown while a
 * download URL is being prepared (by url id).
 */
public class TorrentUrlManager {
    private static final TorrentUrlManager INSTANCE = new TorrentUrlManager();
    public final Map<String, FakeDownloadInfo> fakeDownloadInfos = new ConcurrentHashMap<>();
    public final Map<String, Long> fakeDownloadProgress = new ConcurrentHashMap<>();

    public static TorrentUrlManager getInstance() {
        return INSTANCE;
    }

    public void saveUrlInfo(ModTorrentUrlInfo info) {
        TorrentUrlStore.getInstance().insertIfNew(info);
    }

    public static List<ModTorrentUrlInfo> getAllUrlInfos() {
        return TorrentUrlStore.getInstance().listAll();
    }

    /**
     * Finished downloads: the given ones, then finished torrents (status 1).
     */
    public static ArrayList<Object> toInfoList(List<DownloadInfo> finished) {
        ArrayList<Object> result = new ArrayList<>();
        if (finished != null) {
            result.addAll(finished);
        }
        List<ModTorrentUrlInfo> torrents = getAllUrlInfos();
        if (torrents != null) {
            for (ModTorrentUrlInfo info : torrents) {
                if (info.getDownloadStatus() == 1) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     * Unfinished downloads: the given ones, then pending torrents.
     */
    public static ArrayList<Object> buildUrlList(List<DownloadInfo> unfinished) {
        ArrayList<Object> result = new ArrayList<>();
        if (unfinished != null) {
            result.addAll(unfinished);
        }
        List<ModTorrentUrlInfo> pending = TorrentUrlStore.getInstance().listPending();
        if (pending != null) {
            result.addAll(pending);
        }
        return result;
    }
}
