package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.os.Handler;
import android.os.Looper;

import c6.AppConfig;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.DownloadInfo;

import d4.BigFileDownloadCallback;
import d4.DownloadManager;

import k6.DownloadReport;

import m6.DownloadRequest;

import v6.DownloadTaskUtils;

/**
 * Receives download events for the mod held by clickListener. Callbacks that touch dialogs or
 * progress are posted to the main looper.
 */
class DownloadListener implements BigFileDownloadCallback {
    final DownloadClickListener clickListener;

    @Override
    public void onPause(boolean isPause, boolean isNetPause) {
        // A network pause always shows the paused state, whatever isPause says.
        if (isNetPause) {//手动暂停
            clickListener.downloadBt.setPause(true);
        } else {
            //非手动暂停
            clickListener.downloadBt.setPause(isPause);
        }
        clickListener.mod.setDownload_status(2);
        // This check runs after the status is set to 2. It overrides the button with a locked
        // waiting-for-verify state.
        if (DownloadTaskUtils.needsVerify(clickListener.mod.getOnlyone())) {
            clickListener.downloadBt.setButtonState(-1, clickListener.activity.getString(R.string.waiting_for_verify), null);
            clickListener.downloadBt.setPause(true);
            clickListener.downloadBt.setBtStatus((byte) -1);
        }
        DownloadTaskUtils.updateTaskStatus(clickListener.mod.getPackagename());
    }

    @Override
    public void onCacheTime(int cacheTime, String path) {
        clickListener.mod.setCacheTime(cacheTime);
        // The cache time is stored on the mod right away. The button update runs later on the main
        // thread, using its own copy of the value.
        new Handler(Looper.getMainLooper()).post(new DownloadProgressRunnable(this, cacheTime, path));
    }

    @Override
    public void onDownloading() {
        clickListener.mod.setDownload_status(2);
    }

    @Override
    public void onError(int code) {
        new Handler(Looper.getMainLooper()).post(new DownloadErrorRunnable(this, code));
    }

    @Override
    public void onValidation(boolean isSmallFile, boolean showValidationSurface, int surface) {
        new Handler(Looper.getMainLooper()).post(new ValidationDialogRunnable(this, isSmallFile, showValidationSurface));
    }

    @Override
    public void onValidationResult(boolean alreadyValidated) {
    }

    @Override
    public void onDownloadInfo(DownloadInfo downloadBean) {
        // With no download info, the mod goes back to idle but the label shows the
        // waiting-for-verify text, and no download starts.
        if (downloadBean == null) {
            clickListener.mod.setDownload_status(0);
            clickListener.downloadBt.setButtonState(0, clickListener.activity.getResources().getString(R.string.waiting_for_verify), null);
            return;
        }

        //head请求时使用
        if (!clickListener.activity.isFinishing() && AppConfig.getFastRedirect() != 0) {//是否支持快速重定向
            DownloadReport.report(DownloadReport.HEAD_REQUEST_START, "pdt_page", "head_request", downloadBean.getDownload_url(), 1, 0, "", 0, downloadBean.getFullsize(), -1L, "", downloadBean.getPackage_name(), "", -1, -1L);
            final String url = downloadBean.getDownload_url();
            String pkg_name = downloadBean.getPackage_name();
            final String path = downloadBean.getApkhappyPath();
            new DownloadRequest().headRequest("pdt_page", "head_request", clickListener.activity, url, pkg_name, "", "", "lv5", path, new HeadRequestCallback(this, downloadBean));
        } else {
            DownloadManager.startDownload(false, clickListener.mod, downloadBean);
        }
    }

    DownloadListener(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
