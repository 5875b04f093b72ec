package com.evdabex.apk.hmmvp.allfunction.appcontent;

/**
 * A passed check on the detail screen's direct download: the download URL is asked for again.
 */
class ValidationSuccessRunnable implements Runnable {
    final ValidationCallback callback;

    ValidationSuccessRunnable(ValidationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.runnable.listener.clickListener.onConfirm(true);
    }
}
