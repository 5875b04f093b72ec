/*
 * Runs on the main looper, posted by DownloadListener.onError: it updates the button from the
 * cache at path, passing the mod's package name and cache time only when cacheTime is non-zero;
 * zero sends null and 0.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

class DownloadProgressRunnable implements Runnable {
    final DownloadListener listener;
    final int cacheTime;
    final String path;

    @Override
    public void run() {
        if (cacheTime == 0) {
            listener.clickListener.downloadBt.updateStateWithCache(0, path, null, null, 0);
        } else {
            listener.clickListener.downloadBt.updateStateWithCache(0, path, null, listener.clickListener.mod.getPackagename(), cacheTime);
        }
    }

    DownloadProgressRunnable(DownloadListener listener, int cacheTime, String path) {
        this.listener = listener;
        this.cacheTime = cacheTime;
        this.path = path;
    }
}
