package com.evdabex.apk.adapter;

import com.evdabex.apk.bean.DownloadInfo;

import app.download2.CacheCallback;

/**
 * Counts every finished fix attempt, successful or not, on the shared DownloadInfo.
 * DownloadPolicy.needsRetry reads this count.
 */
class FixCountIncrementerA implements CacheCallback {
    final DeleteFixCallback deleteFixCallback;

    FixCountIncrementerA(DeleteFixCallback deleteFixCallback2) {
        deleteFixCallback = deleteFixCallback2;
    }

    @Override
    public void onResult(boolean isFixSuccess) {
        DownloadInfo downloadInfo = deleteFixCallback.deleteClickListener.info;
        downloadInfo.setTotalFixNum(downloadInfo.getTotalFixNum() + 1);
    }
}
