package com.evdabex.apk.adapter;

import database.DatabaseHelper;
import fix.FixHelper;
import fix.FixStats;
import fix.FixTaskManager;
import fixrequest.FixRequestCallback;
import retry.RetryBean;

/**
 * Fix-request result for the big-file delete path. Success deletes the stored record and starts a
 * fix. Failure and no result are only reported. An error falls back to the delete dialog.
 */
class DeleteFixCallback implements FixRequestCallback {
    final DeleteClickListener deleteClickListener;

    @Override
    public void onStart() {
    }

    DeleteFixCallback(DeleteClickListener deleteClickListener2) {
        deleteClickListener = deleteClickListener2;
    }

    @Override
    public void onSuccess(RetryBean retryBean) {
        // The stored record is removed by onlyone before the fix starts.
        DatabaseHelper.getInstance().deleteRecord(deleteClickListener.info.getOnlyone());
        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        FixStats.report(FixStats.TYPE_SUCCESS, "download_page", "delete_fail", retryBean.getUrl(), apkorbtpage, 1, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), "", deleteClickListener.info.getPackage_name(), retryBean.getServiceType(), -1, -1);
        deleteClickListener.info.setTypeService(retryBean.getServiceType());
        deleteClickListener.info.setBc_position("download_page");
        deleteClickListener.info.setBc_sence("delete_fail");
        // The service type decides the first startFix argument: false for
        // "original_apk_server_list", otherwise true. Both paths count the attempt.
        if (retryBean.getServiceType().equals("original_apk_server_list")) {
            FixHelper.startFix(false, deleteClickListener.info, FixTaskManager.getInstance().fixConfig, retryBean.getRetryId(), retryBean.getUrl(), retryBean.getHeadstamp(), retryBean.getHeadpath(), retryBean.getVerify(), new FixCountIncrementerA(this));
            return;
        }
        FixHelper.startFix(true, deleteClickListener.info, FixTaskManager.getInstance().fixConfig, retryBean.getRetryId(), retryBean.getUrl(), retryBean.getHeadstamp(), retryBean.getHeadpath(), retryBean.getVerify(), new FixCountIncrementerB(this));
    }

    @Override
    public void onNoResult() {
        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        FixStats.report(FixStats.TYPE_NO_RESULT, "download_page", "delete_fail", deleteClickListener.info.getDownload_url(), apkorbtpage, 1, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), deleteClickListener.info.getPackage_name(), deleteClickListener.info.getPackage_name(), "", -1, -1);
    }

    @Override
    public void onFailed(RetryBean retryBean) {
        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        FixStats.report(FixStats.TYPE_FAILED, "download_page", "delete_fail", deleteClickListener.info.getDownload_url(), apkorbtpage, 1, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), deleteClickListener.info.getPackage_name(), deleteClickListener.info.getPackage_name(), retryBean.getServiceType(), -1, -1);

    }

    @Override
    public void onError(String fixErrorStatus) {
        // On error the user still gets the normal delete confirmation.
        deleteClickListener.adapter.downLoadingDelete(deleteClickListener.holder.downloadItemView.getDownloadedSize(), deleteClickListener.position, deleteClickListener.info);
    }
}
