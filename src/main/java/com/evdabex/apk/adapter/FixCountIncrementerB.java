/*
 * Adds one to the shared DownloadInfo's fix count after each cache fill that DeleteFixCallback
 * starts for a source other than original_apk_server_list, whatever the result;
 * DeleteClickListener passes that count to DownloadPolicy.canFetchPiece.
 */
package com.evdabex.apk.adapter;

import com.evdabex.apk.bean.DownloadInfo;

import app.download2.CacheCallback;

class FixCountIncrementerB implements CacheCallback {
    final DeleteFixCallback deleteFixCallback;

    FixCountIncrementerB(DeleteFixCallback deleteFixCallback2) {
        deleteFixCallback = deleteFixCallback2;
    }

    @Override
    public void onResult(boolean isFixSuccess) {
        DownloadInfo downloadInfo = deleteFixCallback.deleteClickListener.info;
        downloadInfo.setTotalFixNum(downloadInfo.getTotalFixNum() + 1);
    }
}
