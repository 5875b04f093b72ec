package app.net;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.download5.ServerEntry;
import app.source.DownloadSource;
import app.stats.DownloadHelper;

/**
 * Helpers of the fix-source tests: parse the server lists of the speed-list answers, turn a
 * mirror URL into a piece URL, and wait for a mirror to hold the file in its CDN cache.
 */
public class NetworkUtils {

    public interface ProgressListener {
        void onProgress(double progress);
    }

    /**
     * The servers listed under key, e.g. "normal_apk_server_list": items {server, server_key}.
     */
    public static ArrayList<ServerEntry> parseServerList(JSONObject urls, String key) {
        return parseServerArray(urls.optJSONArray(key), key);
    }

    public static ArrayList<ServerEntry> parseServerArray(JSONArray servers, String type) {
        ArrayList<ServerEntry> list = new ArrayList<>();
        if (servers == null) {
            return list;
        }
        for (int i = 0; i < servers.length(); i++) {
            JSONObject item = servers.optJSONObject(i);
            if (item != null && item.optString("server").length() > 0) {
                list.add(new ServerEntry(item.optString("server"), item.optString("server_key"), type));
            }
        }
        return list;
    }

    /**
     * Mirrors of one file, fastest first as the server sent them: items {url, type, connect_time,
     * origin_url, stamp, path, verify}. Items without a url are skipped.
     */
    public static ArrayList<DownloadSource> parseDownloadSources(JSONArray urls, String urlId) {
        ArrayList<DownloadSource> list = new ArrayList<>();
        if (urls == null) {
            return list;
        }
        for (int i = 0; i < urls.length(); i++) {
            JSONObject item = urls.optJSONObject(i);
            if (item == null || item.optString("url").length() == 0) {
                continue;
            }
            list.add(new DownloadSource(item.optString("url"), item.optString("type"), item.optLong("connect_time"),
                    item.optString("origin_url"), item.optString("stamp"), item.optString("path"), item.optString("verify")));
        }
        return list;
    }

    /**
     * For a piece (lv6) fix: the mirror's ".swf" file URL becomes the URL of the piece named by
     * the last segment of pieceUrl, the reverse of what DownloadManager.tryAutoFix does.
     */
    public static String signUrl(String url, String pieceUrl) {
        if (url == null || pieceUrl == null) {
            return url;
        }
        return url.replace(".swf", "/" + pieceUrl.substring(pieceUrl.lastIndexOf('/') + 1));
    }

    /**
     * Asks the mirror every second, for up to cacheTime + patchTime seconds, whether the file (or,
     * for lv6, the piece given by the r header token) is in its CDN cache. Progress is the share
     * of that time used.
     */
    public static boolean probeSource(DownloadSource source, long cacheTime, long patchTime, String token, String level, ProgressListener listener) {
        String range = "lv6".equals(level) ? token : null;
        long waitMs = Math.max(0, cacheTime + patchTime) * 1000;
        long start = System.currentTimeMillis();
        while (true) {
            if (DownloadHelper.isCdnCacheHit(source.getVerify(), source.getDownloadUrl(), source.getHeadStamp(), source.getHeadPath(), range)) {
                listener.onProgress(1.0);
                return true;
            }
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed >= waitMs) {
                return false;
            }
            listener.onProgress(elapsed / (double) waitMs);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
