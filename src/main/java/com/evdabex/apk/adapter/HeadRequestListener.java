/*
 * Receives the result of the head request that DownloadStateListener starts and turns it into
 * stats and stage reports. On success, the returned source's URL, head stamp, path, verify value
 * and service type are copied onto the DownloadInfo and tagged with the list_page position and
 * head_request scene. The info is then recorded and reported. Failures and head errors only report
 * their stage, while cancel and error record stats with the info as it stands.
 */
package com.evdabex.apk.adapter;

import com.evdabex.apk.bean.DownloadInfo;

import app.download2.FixReporter;

import app.download2.DownloadCallback;

import app.source.DownloadSource;

import app.download.DownloadHelper;

class HeadRequestListener implements DownloadCallback {
        final DownloadInfo info;
        final DownloadStateListener stateListener;

        HeadRequestListener(DownloadStateListener stateListener, DownloadInfo info) {
            this.stateListener = stateListener;
            this.info = info;
        }

        @Override
        public void onSuccess(DownloadSource teldeViaInfo) {
            info.setDownload_url(teldeViaInfo.getDownloadUrl());
            info.setHeadstamp(teldeViaInfo.getHeadStamp());
            info.setHeadpath(teldeViaInfo.getHeadPath());
            info.setVerify(teldeViaInfo.getVerify());
            info.setTypeService(teldeViaInfo.getTypeService());
            info.setBc_position("list_page");
            info.setBc_sence("head_request");
            info.setUserTc(true);
            // Stats are recorded after the copy, so they carry the source's URL and service type
            // rather than the ones the request started with.
            DownloadHelper.recordDownloadStats(false, stateListener.confirmListener.mod, info);
            FixReporter.reportFixStage(FixReporter.getUrlEvent, "list_page", "head_request", teldeViaInfo.getDownloadUrl(),
                    1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), teldeViaInfo.getTypeService(), -1, -1L);
        }

        public void onHeadFailed() {
            // The report uses the info's own URL and an empty service type, since no source is
            // used here.
            FixReporter.reportFixStage(FixReporter.testAllFailedEvent, "list_page", "head_request", info.getDownload_url(),
                    1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), "", -1, -1L);
        }

        @Override
        public void onProgress(double progress) {
        }

        /**
         * The run failed without a source (DownloadManager passes null), so the report names none.
         */
        @Override
        public void onFailure(DownloadSource source) {
            onHeadFailed();
        }

        public void onHeadError(DownloadSource teldeViaInfo) {
            // Unlike a plain failure, this report takes its URL and service type from the given
            // source.
            FixReporter.reportFixStage(FixReporter.headTwiceFailedEvent, "list_page", "head_request", teldeViaInfo.getDownloadUrl(),
                    1, 0, "", 0, info.getFullsize(), -1L, "", info.getPackage_name(), teldeViaInfo.getTypeService(), -1, -1L);
        }

        public void onCancelled() {
            DownloadHelper.recordDownloadStats(false, stateListener.confirmListener.mod, info);
        }

        public void onError(String errorMessage) {
            DownloadHelper.recordDownloadStats(false, stateListener.confirmListener.mod, info);
        }
    }
