/*
 * Callback contract for download progress, state, messages, updates, cancel, errors and pause; it
 * declares signatures only, with no default behaviour.
 */
package app.download;

import com.evdabex.apk.bean.DownloadInfo;

public interface DownloadListener {
    public void onProgress(int progress);

    public void onStateChanged(boolean isContinue, boolean canPause);

    public void onMessage(String msg, String type);

    public void onDownloadUpdate(DownloadInfo downloadInfo, int status);

    public void onCancel();

    public void onError(int status, String error);

    public void onPaused(boolean hasPaused);
}
