package app.listener;

import app.source.DownloadSource;

/**
 * Listener of a single SpeedTestManager test: progress 0.1..1.0, the chosen source, and the end
 * of the test (also when nothing was found).
 */
public interface DownloadCallback {
    void onProgress(double progress);

    void onSuccess(DownloadSource source);

    void onFinished();
}
