/*
 * Receives the outcome of the lv6 TeldeViaController run started from a big file's delete button.
 * Every report goes through FixReporter under download_page and delete_fail with flag 1. A found
 * source removes the download's database record by onlyone, tags the shared DownloadInfo, and
 * starts a DownloadPolicy cache fill whose end bumps the fix count through FixCountIncrementerA or
 * B. An error opens the delete confirm dialog instead. All row data comes from the
 * DeleteClickListener that made this callback.
 */
package com.evdabex.apk.adapter;

import app.download2.DownloadPolicy;
import app.download2.FixReporter;
import app.source.DownloadSource;
import app.teldevia.TeldeViaListener;
import downloadstore.DownloadDatabase;

class DeleteFixCallback implements TeldeViaListener {
    final DeleteClickListener deleteClickListener;

    public void onStart() {
    }

    DeleteFixCallback(DeleteClickListener deleteClickListener2) {
        deleteClickListener = deleteClickListener2;
    }

    public void onSuccess(DownloadSource retryBean) {
        // The stored record for this onlyone is removed before anything is reported or filled.
        DownloadDatabase.getInstance().deleteByOnlyone(deleteClickListener.info.getOnlyone());
        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        // Reports the found URL rather than the original one, with an empty package slot and the
        // source's service type.
        FixReporter.reportFixStage(FixReporter.getUrlEvent, "download_page", "delete_fail", retryBean.getUrl(), apkorbtpage, 1, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), "", deleteClickListener.info.getPackage_name(), retryBean.getTypeService(), -1, -1);
        deleteClickListener.info.setTypeService(retryBean.getTypeService());
        deleteClickListener.info.setBc_position("download_page");
        deleteClickListener.info.setBc_sence("delete_fail");
        // original_apk_server_list sources start the fill with false and FixCountIncrementerA; any
        // other service type uses true and FixCountIncrementerB.
        if (retryBean.getTypeService().equals("original_apk_server_list")) {
            // The key comes from the app.download2 DownloadManager singleton, not the download4
            // one that runs the tasks.
            DownloadPolicy.startCacheFill(false, deleteClickListener.info, app.download2.DownloadManager.getInstance().key, retryBean.getOriginUrl(), retryBean.getUrl(), retryBean.getHeadStamp(), retryBean.getHeadPath(), retryBean.getVerify(), new FixCountIncrementerA(this));
            return;
        }
        DownloadPolicy.startCacheFill(true, deleteClickListener.info, app.download2.DownloadManager.getInstance().key, retryBean.getOriginUrl(), retryBean.getUrl(), retryBean.getHeadStamp(), retryBean.getHeadPath(), retryBean.getVerify(), new FixCountIncrementerB(this));
    }

    /**
     * Only reported; the row and the delete dialog are left alone.
     */
    public void onNoResult() {
        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        FixReporter.reportFixStage(FixReporter.testAllFailedEvent, "download_page", "delete_fail", deleteClickListener.info.getDownload_url(), apkorbtpage, 1, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), deleteClickListener.info.getPackage_name(), deleteClickListener.info.getPackage_name(), "", -1, -1);
    }

    public void onFailed(DownloadSource retryBean) {
        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        FixReporter.reportFixStage(FixReporter.downloadFailedEvent, "download_page", "delete_fail", deleteClickListener.info.getDownload_url(), apkorbtpage, 1, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), deleteClickListener.info.getPackage_name(), deleteClickListener.info.getPackage_name(), retryBean.getTypeService(), -1, -1);

    }

    /**
     * Falls back to the delete confirm dialog with the row's current downloaded size; the status
     * string is ignored.
     */
    public void onError(String fixErrorStatus) {
        deleteClickListener.adapter.downLoadingDelete(deleteClickListener.holder.downloadItemView.getDownloadedSize(), deleteClickListener.position, deleteClickListener.info);
    }

    /*
     * TeldeViaController's callbacks: the user's go-ahead is the start, a cancel counts as no
     * result, a failure is reported and then falls back to the delete dialog, and its success
     * hands over the chosen source to onSuccess.
     */
    @Override
    public void onProceed() {
        onStart();
    }

    @Override
    public void onComplete(DownloadSource source) {
        onSuccess(source);
    }

    @Override
    public void onCancelled(String msg) {
        onNoResult();
    }

    @Override
    public void onFailure(DownloadSource source) {
        // A null source ends the call with no report and no dialog.
        if (source != null) {
            onFailed(source);
        }
    }

    @Override
    public void onError(DownloadSource source) {
        // The source is dropped and the string form runs with an empty status.
        onError("");
    }
}
