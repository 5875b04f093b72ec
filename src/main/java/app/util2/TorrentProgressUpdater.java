/*
 * Computes torrent download percentages from the stored URL infos on a background pool. The
 * multi-mod task reports each matching mod to a ProgressListener. The single-package task writes
 * its result into the application's torrentProgress field. Neither task uses the AsyncTask result.
 */
package app.util2;

import android.os.AsyncTask;

import btdownload.model.ModTorrentUrlInfo;
import btdownload.transfers.BittorrentDownload;

import app.stats.CachedExecutor;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;
import java.util.List;

public class TorrentProgressUpdater {


    public void updateProgressForMods(ArrayList<EvdaBex> mods, ProgressListener listener) {
        MultiProgressTask task = new MultiProgressTask(mods, listener);
        // The task runs on the shared cached pool, and onProgress is called from doInBackground,
        // so callbacks arrive on a worker thread, not the main thread.
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    public void updateProgressForPackage(String packageName) {
        SingleProgressTask task = new SingleProgressTask(packageName);
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private class MultiProgressTask extends AsyncTask<String, Void, ArrayList<Object>> {
        ArrayList<EvdaBex> mods;
        ProgressListener listener;

        MultiProgressTask(ArrayList<EvdaBex> mods, ProgressListener listener) {
            this.mods = mods;
            this.listener = listener;
        }

        @Override
        protected ArrayList<Object> doInBackground(String... strings) {
            try {
                List<ModTorrentUrlInfo> torrentList = TorrentUrlManager.getAllUrlInfos();
                ModTorrentUrlInfo info;

                // Nothing is reported when there are no mods or no stored infos.
                if (mods != null && mods.size() > 0 && torrentList != null && torrentList.size() > 0) {
                    for (int i = 0; i < mods.size(); i++) {
                        EvdaBex mod = mods.get(i);
                        // Only mods whose flag equals 1 are matched against torrents.
                        if (mod.getHas_hPt() == 1) {
                            info = null;
                            // Linear scan for the first info whose url id equals the package name;
                            // info is reset to null after each miss, so it stays null when the
                            // scan ends without a match.
                            for (int j = 0; j < torrentList.size(); j++) {
                                info = torrentList.get(j);
                                if (mod.getPackagename().equals(info.getUrl_id())) {
                                    break;
                                }
                                info = null;
                            }
                            if (info != null) {
                                BittorrentDownload torrent = info.getBittorrentDownload();
                                // Percent is the fake downloaded size divided by the total size,
                                // then truncated: 250 of 1000 gives 0.25 and then 25. A total of
                                // zero gives NaN or Infinity in float division, which casts to 0
                                // or Integer.MAX_VALUE.
                                float out = (float)info.getFakeDownloadedSize() / (float)info.getTotalSize();
                                int progress = (int)(out * 100.0F);

                                listener.onProgress(torrent, mod.getPackagename(), progress);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> objects) {
            super.onPostExecute(objects);
        }
    }

    private class SingleProgressTask extends AsyncTask<String, Void, ArrayList<Object>> {
        String packageName;


        SingleProgressTask(String packageName) {
            this.packageName = packageName;
        }

        @Override
        protected ArrayList<Object> doInBackground(String... strings) {
            try {
                ModTorrentUrlInfo info = null;
                List<ModTorrentUrlInfo> torrnetList = TorrentUrlManager.getAllUrlInfos();
                // A null list throws here and is swallowed by the catch below, leaving
                // torrentProgress unchanged.
                if (torrnetList.size() > 0) {
                    for (int j = 0; j < torrnetList.size(); j++) {
                        info = torrnetList.get(j);
                        if (packageName.equals(info.getUrl_id())) {
                            break;
                        } else {
                            info = null;
                        }
                    }
                    if (info != null) {
                        float out = (float) info.getFakeDownloadedSize() / (float) info.getTotalSize();
                        int progress = (int) (out * 100.0F);
                        // Written from the worker thread into the application singleton; when no
                        // info matches, the previous value stays.
                        HappyApplication.getInstance().torrentProgress = progress;
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> objects) {
            super.onPostExecute(objects);

        }
    }

}
