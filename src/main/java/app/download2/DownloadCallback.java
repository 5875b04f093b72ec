package app.download2;

import app.source.DownloadSource;

/**
 * Callback of one DownloadManager.startDownloadWithCallback run (the fix dialog's progress).
 */
public interface DownloadCallback {
    void onProgress(double progress);

    void onSuccess(DownloadSource source);

    void onFailure(DownloadSource source);
}
