package com.evdabex.apk.adapter;

import downloadmanager.DownloadManager;
import fix.FixStats;
import fixrequest.FixRequestCallback;
import retry.RetryBean;

/**
 * Fix-request result for non-big files. Success does not delete anything: it copies the URL and
 * headers from the retry result into info and restarts the download. An error falls back to the
 * delete dialog.
 */
class DeleteNoFixCallback implements FixRequestCallback {
    final DeleteClickListener deleteClickListener;

    @Override
    public void onStart() {
    }

    @Override
    public void onFailed(RetryBean retryBean) {

        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        FixStats.report(FixStats.TYPE_FAILED, "download_page", "delete_fail", deleteClickListener.info.getDownload_url(), apkorbtpage, 0, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), deleteClickListener.info.getPackage_name(), deleteClickListener.info.getPackage_name(), retryBean.getServiceType(), -1, -1);

    }

    DeleteNoFixCallback(DeleteClickListener deleteClickListener2) {
        deleteClickListener = deleteClickListener2;
    }

    @Override
    public void onSuccess(RetryBean retryBean) {

        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        FixStats.report(FixStats.TYPE_SUCCESS, "download_page", "delete_fail", retryBean.getUrl(), apkorbtpage, 0, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), "", deleteClickListener.info.getPackage_name(), retryBean.getServiceType(), -1, -1);
        deleteClickListener.info.setTypeService(retryBean.getServiceType());
        deleteClickListener.info.setBc_position("download_page");
        deleteClickListener.info.setBc_sence("delete_fail");
        // The download restarts from the retry URL and headers, not the original ones.
        deleteClickListener.info.setDownload_url(retryBean.getUrl());
        deleteClickListener.info.setHeadstamp(retryBean.getHeadstamp());
        deleteClickListener.info.setHeadpath(retryBean.getHeadpath());
        deleteClickListener.info.setVerify(retryBean.getVerify());
        deleteClickListener.info.setUserTc(true);
        DownloadManager.getInstance().start(deleteClickListener.info);
    }

    @Override
    public void onNoResult() {
        int apkorbtpage = 0;
        if (!"app".equals(deleteClickListener.info.getType())) {
            apkorbtpage = 1;
        }
        FixStats.report(FixStats.TYPE_NO_RESULT, "download_page", "delete_fail", deleteClickListener.info.getDownload_url(), apkorbtpage, 0, "", 0, deleteClickListener.info.getFullsize(), deleteClickListener.holder.downloadItemView.getDownloadedSize(), deleteClickListener.info.getPackage_name(), deleteClickListener.info.getPackage_name(), "", -1, -1);

    }

    @Override
    public void onError(String fixErrorStatus) {
        // On error the user still gets the normal delete confirmation.
        deleteClickListener.adapter.downLoadingDelete(deleteClickListener.holder.downloadItemView.getDownloadedSize(), deleteClickListener.position, deleteClickListener.info);
    }
}
