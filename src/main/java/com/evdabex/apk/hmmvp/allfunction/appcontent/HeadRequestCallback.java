package com.evdabex.apk.hmmvp.allfunction.appcontent;

import com.evdabex.apk.bean.DownloadInfo;

import d4.DownloadManager;

import k6.DownloadReport;

import n6.TeldeViaInfo;

/**
 * Outcome of the head request. Cancel, error and success all start the download; onHttpUrl and
 * onRedirectFailed only report.
 */
class HeadRequestCallback implements m6.HeadRequestCallback {
    final DownloadListener listener;
    final DownloadInfo info;

    @Override
    public void onCancel() {
        DownloadManager.startDownload(false, listener.clickListener.mod, info);
    }

    @Override
    public void onError(String modpdt_aibei) {
        //走正常下载逻辑。
        DownloadManager.startDownload(false, listener.clickListener.mod, info);
    }

    @Override
    public void onHttpUrl() {
        DownloadReport.report(DownloadReport.HEAD_REQUEST_HTTP, "pdt_page", "head_request", info.getDownload_url(), 1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), "", -1, -1L);
    }

    @Override
    public void onSuccess(TeldeViaInfo teldeVia) {
        // On success, the info takes the redirected URL and the head-request fields, and is tagged
        // with the head_request scene and the pdt_page position, before the download starts.
        info.setDownload_url(teldeVia.getUrl());
        info.setHeadstamp(teldeVia.getHeadstamp());
        info.setHeadpath(teldeVia.getHeadpath());
        info.setVerify(teldeVia.getVerify());
        info.setTypeService(teldeVia.getTypeService());
        info.setBc_sence("head_request");
        info.setBc_position("pdt_page");
        info.setUserTc(true);

        DownloadManager.startDownload(false, listener.clickListener.mod, info);

        // The success report goes out after the download has been started and carries the new URL.
        DownloadReport.report(DownloadReport.HEAD_REQUEST_SUCCESS, "pdt_page", "head_request", teldeVia.getUrl(), 1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), teldeVia.getTypeService(), -1, -1L);
    }

    @Override
    public void onRedirectFailed(TeldeViaInfo teldeVia) {
        DownloadReport.report(DownloadReport.HEAD_REQUEST_FAILED, "pdt_page", "head_request", teldeVia.getUrl(), 1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), teldeVia.getTypeService(), -1, -1L);
    }

    HeadRequestCallback(DownloadListener listener, DownloadInfo info) {
        this.listener = listener;
        this.info = info;
    }
}
