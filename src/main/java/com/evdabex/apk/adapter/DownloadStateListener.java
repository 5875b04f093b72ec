/*
 * Follows one confirmed mod download and mirrors it on the list row's download button. State
 * changes update the button directly. Errors, validation requests and path results are posted to
 * the main looper as ShowDownloadErrorRunnable, ShowValidationDialogRunnable and
 * ShowDownloadPathRunnable. A download update either records stats right away or first runs a head
 * request, whose outcome HeadRequestListener reports.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.DownloadInfo;

import app.util3.AppSettings;

import app.download.DownloadHelper;

import app.download2.FixReporter;


import v6.DownloadTaskUtils;

class DownloadStateListener implements app.download.DownloadListener {
        final DownloadConfirmListener confirmListener;

        DownloadStateListener(DownloadConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
        }

        @Override
        public void onStateChanged(boolean isDownloading, boolean isPaused) {
            // A paused download always shows as paused; otherwise the pause flag follows
            // isDownloading.
            if (isPaused) {
                confirmListener.holder.downloadButton.setPause(true);
            } else {
                confirmListener.holder.downloadButton.setPause(isDownloading);
            }
            confirmListener.mod.setDownload_status(2);
            if (!isDownloading) {
                confirmListener.holder.itemRoot.setTag(confirmListener.mod.getOnlyone());
            }
            // While a task for this mod is still active, the button is forced to a waiting label
            // with pause on and bt status -1, overriding the pause state set above; the package's
            // task entry is then removed in every case.
            if (DownloadTaskUtils.isTaskActive(confirmListener.mod.getOnlyone())) {
                confirmListener.holder.downloadButton.setButtonState(-1, confirmListener.context.getString(R.string.waiting_str), null);
                confirmListener.holder.downloadButton.setPause(true);
                confirmListener.holder.downloadButton.setBtStatus((byte) -1);
            }
            DownloadTaskUtils.removeTask(confirmListener.mod.getPackagename());
        }

        @Override
        public void onDownloadUpdate(DownloadInfo downloadInfo, int status) {
            // With no info to act on, the mod and button are reset to status 0 and the button gets
            // a waiting label with no drawable.
            if (downloadInfo == null) {
                confirmListener.mod.setDownload_status(0);
                confirmListener.holder.downloadButton.setButtonState(0, confirmListener.context.getString(R.string.waiting_str), null);
            } else {
                // Stats are recorded directly when the activity is finishing, head-request mode is
                // 0, or the apkhappy path is null or empty; only otherwise is the head-request
                // stage reported and the callback download started. The cast requires context to
                // be an Activity.
                if (((Activity) confirmListener.context).isFinishing() || AppSettings.getHeadRequestMode() == 0 || downloadInfo.getApkhappyPath() == null ||
                        "".equals(downloadInfo.getApkhappyPath())) {
                    DownloadHelper.recordDownloadStats(false, confirmListener.mod, downloadInfo);
                } else {
                    FixReporter.reportFixStage(FixReporter.askFixEvent, "list_page", "head_request", downloadInfo.getDownload_url(),
                            1, 0, "", 0, downloadInfo.getFullsize(), -1L, "", downloadInfo.getPackage_name(), "", -1, -1L);
                    app.download2.DownloadManager.getInstance().startDownloadWithCallback("list_page", "head_request", downloadInfo, downloadInfo.getDownload_url(), downloadInfo.getPackage_name(), "", "", "lv5",
                            downloadInfo.getApkhappyPath(), new HeadRequestListener(this, downloadInfo));
                }
            }
        }

        @Override
        public void onPaused(boolean canResume) {

        }

        @Override
        public void onProgress(int errorCode) {
            // The error code is handed to the main thread, where it becomes the loading dialog's
            // progress value.
            new Handler(Looper.getMainLooper()).post(new ShowDownloadErrorRunnable(this, errorCode));
        }

        @Override
        public void onMessage(String packageName, String icon) {
        }

        public void onValidationNeeded(boolean needsValidation, boolean validated, int validationFlags) {
            // Only the two flags reach the main thread; validationFlags is not passed on.
            new Handler(Looper.getMainLooper()).post(new ShowValidationDialogRunnable(this, needsValidation, validated));
        }

        @Override
        public void onError(int cacheTime, String path) {
            // The cache time is stored on the mod before the post, so it is set even if the UI
            // step has not run yet.
            confirmListener.mod.setCacheTime(cacheTime);
            new Handler(Looper.getMainLooper()).post(new ShowDownloadPathRunnable(this, cacheTime, path));
        }

        @Override
        public void onCancel() {
            confirmListener.mod.setDownload_status(2);
        }
    }
