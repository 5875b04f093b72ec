/*
 * Receives the result of the apk check started in handleDownloaded; on success it tells every
 * manager listener the download finished and, when an observer is set, reports the install as
 * ready.
 */
package app.download4;

import app.download.tasks.ParseCallback;

import com.evdabex.apk.bean.DownloadInfo;

class InstallCallback implements ParseCallback {
    final DownloadInfo info;
    final DownloadCallback downloadCallback;

    InstallCallback(DownloadCallback downloadCallback, DownloadInfo downloadInfo) {
        this.downloadCallback = downloadCallback;
        this.info = downloadInfo;
    }

    @Override
    public void onResponse(boolean flag) {
        if (flag) {
            this.downloadCallback.manager.notifyCompleted(this.info);
            if (this.downloadCallback.manager.observer != null) {
                this.downloadCallback.manager.observer.onInstallReady(this.info);
            }
        }
    }
}
