/*
 * Receives the outcome of the lv5 TeldeViaController run started from a non-big file's delete
 * button at status -1 or 5. Reports go through FixReporter with flag 0. On success the shared
 * DownloadInfo takes the source's URL, head stamp, head path and verify value and is restarted
 * through the download4 DownloadManager, so this path restarts the download and deletes nothing.
 * Failure and no result are only reported, and an error opens the delete confirm dialog.
 */
package com.evdabex.apk.adapter;

import app.download2.FixReporter;
import app.download4.DownloadManager;
import app.source.DownloadSource;
import app.teldevia.TeldeViaListener;

class DeleteNoFixCallback implements TeldeViaListener {
    final DeleteClickListener deleteClickListener;

    public void onStart() {
    }

    public void onFailed(DownloadSource retryBean) {

        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        // Reports the original download URL together with the source's service type.
        FixReporter.reportFixStage(FixReporter.downloadFailedEvent, "download_page", "delete_fail", deleteClickListener.info.getDownload_url(), apkorbtpage, 0, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), deleteClickListener.info.getPackage_name(), deleteClickListener.info.getPackage_name(), retryBean.getTypeService(), -1, -1);

    }

    DeleteNoFixCallback(DeleteClickListener deleteClickListener2) {
        deleteClickListener = deleteClickListener2;
    }

    public void onSuccess(DownloadSource retryBean) {

        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        // Reported before the URL is replaced, with the new URL in the URL slot and an empty
        // package slot.
        FixReporter.reportFixStage(FixReporter.getUrlEvent, "download_page", "delete_fail", retryBean.getUrl(), apkorbtpage, 0, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), "", deleteClickListener.info.getPackage_name(), retryBean.getTypeService(), -1, -1);
        deleteClickListener.info.setTypeService(retryBean.getTypeService());
        deleteClickListener.info.setBc_position("download_page");
        deleteClickListener.info.setBc_sence("delete_fail");
        // The row's DownloadInfo is changed in place, so the adapter reads the new URL on its next
        // bind.
        deleteClickListener.info.setDownload_url(retryBean.getUrl());
        deleteClickListener.info.setHeadstamp(retryBean.getHeadStamp());
        deleteClickListener.info.setHeadpath(retryBean.getHeadPath());
        deleteClickListener.info.setVerify(retryBean.getVerify());
        deleteClickListener.info.setUserTc(true);
        // Restarts with the updated info; no delete happens on this path.
        DownloadManager.getInstance().startDownload(deleteClickListener.info);
    }

    public void onNoResult() {
        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        FixReporter.reportFixStage(FixReporter.testAllFailedEvent, "download_page", "delete_fail", deleteClickListener.info.getDownload_url(), apkorbtpage, 0, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), deleteClickListener.info.getPackage_name(), deleteClickListener.info.getPackage_name(), "", -1, -1);

    }

    public void onError(String fixErrorStatus) {
        // Same fallback as DeleteFixCallback: the delete confirm dialog with the row's current
        // size.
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
        onError("");
    }
}
