/*
 * Receives the outcome of DeleteConfirmListener's DownloadTasks call and drops the row at the
 * captured position. The size check runs again because the list may change while the task is
 * pending. Marking the whole remaining range changed makes every row bind again with fresh
 * positions.
 */
package com.evdabex.apk.adapter;

import app.download.DownloadTasks;

/* Result callback of the delete: removes the item from the list */
class DeleteResultCallback implements DownloadTasks.DownloadCallback {
    final DeleteConfirmListener confirmListener;

    DeleteResultCallback(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResponse(boolean result) {
        if (confirmListener.clickListener.finished.list.size() > confirmListener.clickListener.position) {
            confirmListener.clickListener.finished.list.remove(confirmListener.clickListener.position);
            confirmListener.clickListener.finished.notifyItemRemoved(confirmListener.clickListener.position);
            confirmListener.clickListener.finished.notifyItemRangeChanged(0, confirmListener.clickListener.finished.list.size());
        }
    }
}
