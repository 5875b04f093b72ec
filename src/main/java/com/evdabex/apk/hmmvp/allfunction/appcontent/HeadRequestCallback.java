/*
 * Receives the head request result for the DownloadInfo that DownloadListener.onDownloadUpdate
 * passed to DownloadManager, and changes that same object. Stats are recorded with the mod from
 * the listener's DownloadClickListener, so after a success the recorded download carries the
 * resolved source and not the first URL.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import com.evdabex.apk.bean.DownloadInfo;

import app.download.DownloadHelper;
import app.download2.DownloadCallback;

import app.download2.FixReporter;

import app.source.DownloadSource;

/**
 * Outcome of the head request. Cancel, error and success all start the download; onHttpUrl and
 * onFailure only report.
 */
class HeadRequestCallback implements DownloadCallback {
    final DownloadListener listener;
    final DownloadInfo info;

    public void onCancel() {
        DownloadHelper.recordDownloadStats(false, listener.clickListener.mod, info);
    }

    /**
     * The message is ignored, and the info is recorded unchanged.
     */
    public void onError(String modpdt_aibei) {
        //走正常下载逻辑。
        DownloadHelper.recordDownloadStats(false, listener.clickListener.mod, info);
    }

    @Override
    public void onProgress(double progress) {
    }

    public void onHttpUrl() {
        // Reports the getUrl stage with the info's current URL and an empty service type.
        FixReporter.reportFixStage(FixReporter.getUrlEvent, "pdt_page", "head_request", info.getDownload_url(), 1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), "", -1, -1L);
    }

    @Override
    public void onSuccess(DownloadSource teldeVia) {
        // These fields must be set before recordDownloadStats reads the info. URL, head stamp,
        // head path, verify and service type come from the source, and the info is tagged with the
        // head_request scene and the pdt_page position used in the reports.
        info.setDownload_url(teldeVia.getUrl());
        info.setHeadstamp(teldeVia.getHeadStamp());
        info.setHeadpath(teldeVia.getHeadPath());
        info.setVerify(teldeVia.getVerify());
        info.setTypeService(teldeVia.getTypeService());
        info.setBc_sence("head_request");
        info.setBc_position("pdt_page");
        info.setUserTc(true);

        DownloadHelper.recordDownloadStats(false, listener.clickListener.mod, info);

        // Reported after recording, with the resolved URL and the source's service type instead of
        // the empty string the other reports send.
        FixReporter.reportFixStage(FixReporter.getUrlEvent, "pdt_page", "head_request", teldeVia.getUrl(), 1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), teldeVia.getTypeService(), -1, -1L);
    }

    // DownloadManager fails a run without a source (null), so the report names the download's
    // own URL, as onHttpUrl does.
    @Override
    public void onFailure(DownloadSource teldeVia) {
        FixReporter.reportFixStage(FixReporter.testAllFailedEvent, "pdt_page", "head_request", info.getDownload_url(), 1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), "", -1, -1L);
    }

    HeadRequestCallback(DownloadListener listener, DownloadInfo info) {
        this.listener = listener;
        this.info = info;
    }
}
