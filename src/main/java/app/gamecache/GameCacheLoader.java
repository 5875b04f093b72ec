/*
 * Loads a game's web resources from a per-game folder under the app's external downloads
 * directory, and downloads and unpacks an archive when needed. fetchSources starts CacheTask,
 * whose background step reads the sources.json manifest and checks that each listed file exists.
 * If the cache is usable, onPostExecute hands the resource map to the callback; otherwise the game
 * folder is wiped and recreated, and downloadSources fetches sources.zip into it. extractArchive
 * unpacks the archive, and Handler message 2 then triggers a re-read of the manifest on a fresh
 * thread, so the callback can run on the main thread or on a worker thread.
 */
package app.gamecache;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evdabex.apk.bean.h5.GameResource;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import archive.ArchiveFile;
import app.download5.DownloadProgress;
import app.stats.CachedExecutor;
import app.util3.FileUtils;
import extraction.ExtractException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GameCacheLoader {

    /**
     * Decides on a worker thread whether the cache is usable; the Boolean result means "download
     * needed", and the fields it fills are read afterwards in onPostExecute on the main thread.
     */
    private static class CacheTask extends AsyncTask<String, Void, Boolean> {
        private final String gameId;
        private final String url;
        private final CacheCallback callback;
        private final Context context;
        /**
         * Absolute path of the freshly recreated game folder; it is set only on the paths that
         * return true.
         */
        private String extractDir;
        /**
         * Map from manifest URL to resource, which the callback receives on a false result; it
         * stays null when no manifest exists, when the manifest has no paths, or when the task
         * fails before reading the paths.
         */
        private HashMap<String, GameResource> resources = null;
        /**
         * Manifest location, cacheRoot/gameId/sources/sources.json; the download path reads this
         * same file after extraction, so the archive must hold sources/sources.json at its root.
         */
        private String sourcesJsonPath = null;

        CacheTask(Context context, String gameId, String url, CacheCallback callback) {
            this.gameId = gameId;
            this.url = url;
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // Uses only the first entry, the primary external storage, of the per-app
                // downloads directories.
                File[] files = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
                String cacheRoot = files[0] + File.separator + "gameCache";
                File cacheRootDir = new File(cacheRoot);
                if (!cacheRootDir.exists()) {
                    boolean b = cacheRootDir.mkdirs();
                    // If the cache root cannot be created, the task returns false with resources
                    // still null, so the callback gets null.
                    if (!b) {
                        return false;
                    }
                }
                sourcesJsonPath = cacheRoot + File.separator + gameId + File.separator + "sources" + File.separator + "sources.json";
                File sourcesJson = new File(sourcesJsonPath);
                if (sourcesJson.exists()) {
                    String s = GameCacheLoader.readFile(sourcesJson);
                    if (s != null) {
                        JSONObject json = new JSONObject(s);
                        JSONArray paths = json.optJSONArray("paths");
                        // A manifest with no "paths" array, or an empty one, falls through to the
                        // final return false and delivers null without any download.
                        if (paths != null && paths.length() > 0) {
                            resources = new HashMap<>();
                            List<String> existsPaths = new ArrayList<>();
                            for (int i = 0; i < paths.length(); i++) {
                                // A missing url, path or mimeType key throws JSONException, which
                                // the outer catch turns into a false result.
                                JSONObject path = paths.getJSONObject(i);
                                String key = path.getString("url");
                                String pp = path.getString("path");
                                String minType = path.getString("mimeType");
                                // Entries whose path escapes the game folder resolve to null and
                                // are dropped from both the map and the existence check.
                                String resPath = GameCacheLoader.resolveInside(cacheRoot + File.separator + gameId, pp);
                                if (resPath == null) {
                                    continue;
                                }
                                GameResource res = new GameResource();
                                res.seturl(key);
                                res.setpath(resPath);
                                res.setmimeType(minType);
                                // A duplicate url keeps only its last entry in the map, but every
                                // resolved path is still checked for existence below.
                                resources.put(key, res);
                                existsPaths.add(resPath);
                            }
                            // One missing file is enough to treat the whole cache as stale.
                            boolean isExists = true;
                            for (int i = 0; i < existsPaths.size(); i++) {
                                String p = existsPaths.get(i);
                                File f = new File(p);
                                if (!f.exists()) {
                                    isExists = false;
                                    break;
                                }
                            }
                            // every cached file is present: hand out the cached resources instead of downloading
                            if (isExists) {
                                return false;
                            }
                            // Stale cache: the whole game folder is deleted and recreated so the
                            // new archive unpacks into an empty directory; resources keeps its map
                            // but is ignored, because true leads to a download.
                            File gameDir = new File(cacheRoot + File.separator + gameId);
                            if (gameDir.exists()) {
                                FileUtils.deleteDir(gameDir);
                            }
                            boolean mkdirs = gameDir.mkdirs();
                            if (mkdirs) {
                                extractDir = gameDir.getAbsolutePath();
                                return true;
                            }
                        }
                    }
                } else {
                    // No manifest yet: the game folder gets the same reset as in the stale case,
                    // and then a download follows.
                    File gameDir = new File(cacheRoot + File.separator + gameId);
                    if (gameDir.exists()) {
                        FileUtils.deleteDir(gameDir);
                    }
                    boolean mkdirs = gameDir.mkdirs();
                    if (mkdirs) {
                        extractDir = gameDir.getAbsolutePath();
                        return true;
                    }
                }

            } catch (Exception e) {
            }
            // Reached after failed directory creation, caught exceptions such as malformed JSON or
            // an empty manifest, or a manifest without paths; onPostExecute then passes resources,
            // which may be null, to the callback.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A true result always comes with extractDir and sourcesJsonPath set, so the download
            // step has both paths.
            if (aBoolean) {
                GameCacheLoader.downloadSources(sourcesJsonPath, extractDir, url, callback);
            } else {
                callback.onLoaded(resources);
            }
        }
    }

    /**
     * A null or empty url skips the cache entirely and calls back with null on the caller's
     * thread, even when a complete cache exists.
     */
    public static void fetchSources(Context context, String gameId, String url, CacheCallback callback) {
        if (url == null || "".equals(url)) {
            callback.onLoaded(null);
        } else {
            // Runs on the executor from CachedExecutor instead of AsyncTask's default serial
            // executor, so the task does not queue behind other AsyncTasks.
            new CacheTask(context, gameId, url, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
        }
    }

    /**
     * Saves the archive as sources.zip inside extractDir and unpacks it there. The callback is
     * reached through onSuccess and onError; the other hooks do nothing.
     */
    private static void downloadSources(String sourcesJsonPath, String extractDir, String url, CacheCallback callback) {
        String path = extractDir + File.separator + "sources.zip";
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(path);
        // With auto-rename the saved file's name may differ from path, which is why extraction
        // uses the File handed to onSuccess.
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                try {
                    // Extracts with no password and UTF-8 names, and keeps the source archive. The
                    // Handler binds to the looper of the thread running onSuccess and reacts only
                    // to message 2, which is sent once extraction reports 100 percent.
                    extractArchive(result, extractDir, null, "UTF-8", false, new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            if (message.what == 2) {
                                File file = new File(sourcesJsonPath);
                                if (file.exists()) {
                                    // Manifest parsing and the callback run on a new thread, which
                                    // keeps file and JSON work off the handler's thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                String s = GameCacheLoader.readFile(file);
                                                if (s != null) {
                                                    JSONObject json = new JSONObject(s);
                                                    JSONArray paths = json.optJSONArray("paths");
                                                    HashMap<String, GameResource> resources = null;
                                                    if (paths != null && paths.length() > 0) {
                                                        resources = new HashMap<>();
                                                        for (int i = 0; i < paths.length(); i++) {
                                                            JSONObject path = paths.getJSONObject(i);
                                                            String key = path.getString("url");
                                                            String pp = path.getString("path");
                                                            String minType = path.getString("mimeType");
                                                            // Paths resolve against extractDir, the same folder
                                                            // as cacheRoot/gameId, so the same entries map to
                                                            // the same files on the next cache check.
                                                            String resPath = GameCacheLoader.resolveInside(extractDir, pp);
                                                            if (resPath == null) {
                                                                continue;
                                                            }
                                                            GameResource res = new GameResource();
                                                            res.seturl(key);
                                                            res.setpath(resPath);
                                                            res.setmimeType(minType);
                                                            resources.put(key, res);
                                                        }
                                                    }
                                                    // Unlike the cache path, this path does not check
                                                    // that the listed files exist; a manifest without
                                                    // paths yields null.
                                                    callback.onLoaded(resources);
                                                }
                                            } catch (Exception e) {
                                                callback.onLoaded(null);
                                            }
                                        }
                                    }).start();

                                } else {
                                    callback.onLoaded(null);
                                }
                            }
                            // Returning false lets the Handler's own handleMessage run as well,
                            // and that method does nothing here.
                            return false;
                        }
                    }));
                } catch (Exception e) {
                    // An invalid archive makes extractArchive throw ExtractException, and the flow
                    // ends with a null callback.
                    callback.onLoaded(null);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or file-saving failures end the flow with null.
                callback.onLoaded(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }


    /**
     * Validates the archive, starts extraction and then starts a thread that polls the progress
     * monitor. The handler receives message 2 only after the monitor reaches 100 percent and a
     * further 1.5 second pause. If the archive is not valid, ExtractException is thrown before
     * anything starts.
     */
    public static void extractArchive(File file, String outputPath, String password, String charset, final boolean isDeleteSource, final Handler handler) throws ExtractException {
        final ArchiveFile archiveFile = new ArchiveFile(file);
        // A null or empty charset falls back to UTF-8.
        archiveFile.setCharset(TextUtils.isEmpty(charset) ? "UTF-8" : charset);
        if (!archiveFile.isValid()) {
            throw new ExtractException("Compressed files are not illegal, may be damaged.");
        }

        File dest_path = new File(outputPath);
        if (dest_path.isDirectory() && !dest_path.exists()) {
            dest_path.mkdir();
        }

        // The password is applied only when the archive reports encryption; a null password leaves
        // it unset.
        if (archiveFile.isEncrypted() && null != password) {
            archiveFile.setPassword(password.toCharArray());
        }

        final DownloadProgress progress = archiveFile.getProgressMonitor();

        final Thread zt = new Thread(new Runnable() {
            public void run() {
                try {

                    int percent = 0;
                    // Polls getPercent with no pause until it reports 100 or more.
                    do {
                        percent = progress.getPercent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("PERCENT", percent);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.setData(bundle);

                    } while (percent < 100);
                    // Waits 1.5 seconds after 100 percent before signalling completion with
                    // message 2.
                    Thread.sleep(1500);
                    handler.sendEmptyMessage(2);

                } catch (Exception e) {
                    // An exception in this thread, for example an interrupted sleep, means message
                    // 2 is not sent.
                    Bundle bundle = new Bundle();
                    bundle.putString("ERROR", e.getMessage());
                    Message msg = new Message();
                    msg.what = 3;
                    msg.setData(bundle);
                    e.printStackTrace();
                } finally {
                    // With isDeleteSource set, the archive is only marked for deletion when the
                    // process exits, not deleted immediately.
                    if (isDeleteSource) {
                        file.deleteOnExit();
                    }
                }
            }
        });

        // Run-in-thread mode is set before extractAll; completion is then observed through the
        // progress monitor that zt polls, and zt starts right after.
        archiveFile.setRunInThread(true);
        archiveFile.extractAll(outputPath);
        zt.start();
    }

    /**
     * Returns baseDir + relative when its canonical form lies strictly inside baseDir, and null
     * otherwise. No separator is inserted, so relative must begin with one. With base /d/g1,
     * /sources/a.js gives /d/g1/sources/a.js and is kept. /../g2/a.js canonicalises to /d/g2/a.js
     * and is rejected, and sources/a.js gives /d/g1sources/a.js, which is also rejected.
     */
    private static String resolveInside(String baseDir, String relative) throws IOException {
        String full = baseDir + relative;
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(full).getCanonicalPath();
        // Appending the separator stops a sibling such as /d/g10 from matching base /d/g1, and it
        // also rejects the base folder itself.
        if (!target.startsWith(base + File.separator)) {
            return null;
        }
        // The unnormalised path is returned, not the canonical one.
        return full;
    }

    /**
     * Reads the whole file with FileReader in 100-char chunks. It returns an empty string for an
     * empty file, and null after printing the stack trace on any failure.
     */
    private static String readFile(File file) {
        StringBuilder def = null;
        try (FileReader fileReader = new FileReader(file)) {
            int min = 0;
            char[] tempchars = new char[100];
            def = new StringBuilder();
            // read returns -1 at end of file, which ends the loop.
            while ((min = fileReader.read(tempchars)) > 0) {
                def.append(tempchars, 0, min);
            }
            return def.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
