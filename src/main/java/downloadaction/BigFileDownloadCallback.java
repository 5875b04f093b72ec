/*
 * Listener for BigFileDownloader.start. That method calls only onComplete, onFailed and
 * onDownloadStarted; the other methods are never called there.
 */
package downloadaction;

import com.evdabex.apk.bean.DownloadInfo;

/**
 * Progress of one BigFileDownloader.start call.
 */
public interface BigFileDownloadCallback {
    void onStateChanged(int state);

    void onCheckResult(boolean isDownload, boolean isInstall, int status);

    void onComplete(boolean isDownloadSuccess, boolean isNotPurChase);

    void onFailed(int status, String msg);

    void onDownloadStarted(boolean isShowSpeedText);

    void onDownloadInfo(DownloadInfo downloadInfo);

    void onCancelled();
}
