package com.evdabex.apk.adapter;

import com.evdabex.apk.bean.DownloadInfo;

import report.DownloadReport;

import headrequest.HeadRequestCallback;

import taskinfo.FixTaskInfo;

import download.DownloadManager;

/**
 * Takes the head request result for one download. On success it copies the resolved URL, stamp,
 * path, verify flag and service type into the DownloadInfo, then starts the download.
 */
class HeadRequestListener implements HeadRequestCallback {
        final DownloadInfo info;
        final DownloadStateListener stateListener;

        HeadRequestListener(DownloadStateListener stateListener, DownloadInfo info) {
            this.stateListener = stateListener;
            this.info = info;
        }

        @Override
        public void onHeadSuccess(FixTaskInfo teldeViaInfo) {
            info.setDownload_url(teldeViaInfo.getDownloadUrl());
            info.setHeadstamp(teldeViaInfo.getHeadStamp());
            info.setHeadpath(teldeViaInfo.getHeadPath());
            info.setVerify(teldeViaInfo.getVerify());
            info.setTypeService(teldeViaInfo.getTypeService());
            info.setBc_position("list_page");
            info.setBc_sence("head_request");
            info.setUserTc(true);
            DownloadManager.startDownload(false, stateListener.confirmListener.mod, info);
            DownloadReport.report(DownloadReport.EVENT_HEAD_SUCCESS, "list_page", "head_request", teldeViaInfo.getDownloadUrl(),
                    1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), teldeViaInfo.getTypeService(), -1, -1L);
        }

        /**
         * Failed and error outcomes only report and start nothing. Cancel and onError fall back to
         * downloading with the info as it was received.
         */
        @Override
        public void onHeadFailed() {
            DownloadReport.report(DownloadReport.EVENT_HEAD_FAILED, "list_page", "head_request", info.getDownload_url(),
                    1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), "", -1, -1L);
        }

        @Override
        public void onHeadError(FixTaskInfo teldeViaInfo) {
            DownloadReport.report(DownloadReport.EVENT_HEAD_ERROR, "list_page", "head_request", teldeViaInfo.getDownloadUrl(),
                    1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), teldeViaInfo.getTypeService(), -1, -1L);
        }

        @Override
        public void onCancelled() {
            DownloadManager.startDownload(false, stateListener.confirmListener.mod, info);
        }

        @Override
        public void onError(String errorMessage) {
            DownloadManager.startDownload(false, stateListener.confirmListener.mod, info);
        }
    }
