/*
 * Concatenates a download's child part files, in list order, into one file at the download's
 * big-file path, on a background AsyncTask. merge starts one MergeTask. Its doInBackground sets
 * the package's status to 5 in DownloadDatabase, copies each part through an 8 KiB buffer, reports
 * percent progress to the MergeListener and writes status 1 on success. onPostExecute then passes
 * the boolean result to the listener on the main thread.
 */
package app.bigfile;

import android.os.AsyncTask;

import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;

import downloadstore.DownloadDatabase;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Executors;

public class BigFileMerger {


    public static void merge(DownloadInfo downloadInfo, MergeListener listener) {
        // Each call creates a new cached thread pool and runs this merge on it.
        new MergeTask(downloadInfo, listener).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private static class MergeTask extends AsyncTask<String, Void, Boolean> {

        private final DownloadInfo info;
        private final MergeListener listener;

        MergeTask(DownloadInfo downloadInfo, MergeListener listener) {
            this.info = downloadInfo;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            OutputStream outputStream = null;
            FileInputStream fis = null;
            try {
                DownloadDatabase.getInstance().updateDownloadStatus(info.getPackage_name(), 5);
                String bfpath = info.getBigFileFileParh();
                List<ChildBf> childBfList = info.getChildBf(DownloadDatabase.getInstance().getDbManager());

                byte[] buffer = new byte[8 * 1024];

                // Opening the target replaces any existing file. With an empty child list the loop
                // is skipped, which leaves an empty file, writes status 1 and returns true.
                outputStream = new FileOutputStream(bfpath);
                int count = 0;
                int preProgress = 0;
                int k = 1; // buffer writes per progress step of the current child file
                for (int i = 0; i < childBfList.size(); i++) {
                    // This is the percent reached once child i is fully copied. With 3 children
                    // the targets are 33, 66 and 100, because the int cast drops the fraction.
                    int currentProgress = (int) ((i + 1) / (float) childBfList.size() * 100);
                    fis = new FileInputStream(new File(childBfList.get(i).getBf_ChildPath()));
                    int len;
                    int bufProgress = 0;
                    while ((len = fis.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        if (bufProgress == 0) {
                            bufProgress++;
                            // k is recomputed on each child's first buffer from the remaining gap,
                            // when one is left. If a child ends before reaching its target, the
                            // leftover gap is folded into the next child's k.
                            if (currentProgress > preProgress) {
                                // With 4 children, the first target is 25 and preProgress is 0, so
                                // k = 10000 / 25 = 400. Every 400th 8 KiB write (about 3.2 MB)
                                // then moves progress up by one, and onProgress runs on this
                                // worker thread.
                                k = 10000 / (currentProgress - preProgress);
                            }
                        } else {
                            bufProgress++;
                        }
                        // Progress never passes the current child's target, even if that child
                        // still has buffers left to copy.
                        if (preProgress < currentProgress) {
                            if (bufProgress % k == 0) {
                                preProgress++;
                                listener.onProgress(preProgress);
                            }
                        }
                    }
                    outputStream.flush();
                    fis.close();
                }
                outputStream.close();
                DownloadDatabase.getInstance().updateDownloadStatus(info.getPackage_name(), 1);
                return true;
            } catch (Exception e) {
                // Any exception closes whichever streams are open and returns false. The status
                // written at the start is not changed.
                closeQuietly(fis);
                closeQuietly(outputStream);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // This runs on the main thread after doInBackground returns, with false for any
            // failure.
            listener.onFinished(aBoolean);
        }

        private static void closeQuietly(Closeable closeable) {
            if (closeable == null) {
                return;
            }
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

}
