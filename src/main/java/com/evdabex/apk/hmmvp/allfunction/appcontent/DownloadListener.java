/*
 * Passes download-layer callbacks on to one mod's button through the DownloadClickListener that
 * created it. onError, onProgress and onValidation post runnables to the main looper.
 * onStateChanged and onDownloadUpdate change the mod and button directly on whatever thread calls
 * them. onDownloadUpdate either starts a head request through DownloadManager, whose
 * HeadRequestCallback then records the stats, or records the stats at once.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.os.Handler;
import android.os.Looper;

import app.util3.AppSettings;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.DownloadInfo;

import app.download.DownloadHelper;

import app.download2.FixReporter;


import v6.DownloadTaskUtils;

class DownloadListener implements app.download.DownloadListener {
    final DownloadClickListener clickListener;

    @Override
    public void onStateChanged(boolean isPause, boolean isNetPause) {
        // isNetPause forces the paused look; otherwise the button follows isPause. Either way the
        // status becomes 2 below.
        if (isNetPause) {//手动暂停
            clickListener.downloadBt.setPause(true);
        } else {
            //非手动暂停
            clickListener.downloadBt.setPause(isPause);
        }
        clickListener.mod.setDownload_status(2);
        // The active check uses the mod's onlyone key. While that task is active, the button gets
        // the waiting-for-verify label with no drawable, a paused look and bt status -1. The
        // removal after the check uses the package name and runs whether or not the task was
        // active.
        if (DownloadTaskUtils.isTaskActive(clickListener.mod.getOnlyone())) {
            clickListener.downloadBt.setButtonState(-1, clickListener.activity.getString(R.string.waiting_for_verify), null);
            clickListener.downloadBt.setPause(true);
            clickListener.downloadBt.setBtStatus((byte) -1);
        }
        DownloadTaskUtils.removeTask(clickListener.mod.getPackagename());
    }

    @Override
    public void onError(int cacheTime, String path) {
        // The cache time is written to the mod before posting, and the runnable also gets its own
        // copy to choose between its two cache updates.
        clickListener.mod.setCacheTime(cacheTime);
        new Handler(Looper.getMainLooper()).post(new DownloadProgressRunnable(this, cacheTime, path));
    }

    @Override
    public void onCancel() {
        clickListener.mod.setDownload_status(2);
    }

    @Override
    public void onProgress(int code) {
        // The code goes to DownloadErrorRunnable, which resets the button and shows the code in a
        // LoadingDialog.
        new Handler(Looper.getMainLooper()).post(new DownloadErrorRunnable(this, code));
    }

    @Override
    public void onMessage(String packageName, String icon) {
    }

    public void onValidation(boolean isSmallFile, boolean showValidationSurface, int surface) {
        // isSmallFile becomes the dialog's forceDialog flag and showValidationSurface becomes its
        // alreadyValidated flag.
        new Handler(Looper.getMainLooper()).post(new ValidationDialogRunnable(this, isSmallFile, showValidationSurface));
    }

    @Override
    public void onPaused(boolean alreadyValidated) {
    }

    @Override
    public void onDownloadUpdate(DownloadInfo downloadBean, int status) {
        // A null bean leaves the mod at status 0 with progress 0 and the waiting-for-verify label,
        // and nothing is recorded or started.
        if (downloadBean == null) {
            clickListener.mod.setDownload_status(0);
            clickListener.downloadBt.setButtonState(0, clickListener.activity.getResources().getString(R.string.waiting_for_verify), null);
            return;
        }

        //head请求时使用
        if (!clickListener.activity.isFinishing() && AppSettings.getHeadRequestMode() != 0) {//是否支持快速重定向
            // Reached only while the activity is not finishing and AppSettings returns a non-zero
            // head request mode. The ask event is reported before the request starts, so it is
            // sent whatever the request's outcome.
            FixReporter.reportFixStage(FixReporter.askFixEvent, "pdt_page", "head_request", downloadBean.getDownload_url(), 1, 0, "", 0, downloadBean.getFullsize(), -1L, "", downloadBean.getPackage_name(), "", -1, -1L);
            final String url = downloadBean.getDownload_url();
            String pkg_name = downloadBean.getPackage_name();
            final String path = downloadBean.getApkhappyPath();
            // The same bean object goes to HeadRequestCallback, which overwrites its URL and head
            // fields on success before it records the stats.
            app.download2.DownloadManager.getInstance().startDownloadWithCallback("pdt_page", "head_request", downloadBean, url, pkg_name, "", "", "lv5", path, new HeadRequestCallback(this, downloadBean));
        } else {
            // Without a head request, the stats are recorded at once with the bean as received.
            DownloadHelper.recordDownloadStats(false, clickListener.mod, downloadBean);
        }
    }

    DownloadListener(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
