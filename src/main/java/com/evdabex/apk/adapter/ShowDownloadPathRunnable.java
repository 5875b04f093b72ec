/*
 * Runs on the main thread after DownloadStateListener.onError posts it, and passes the path to the
 * download button's cache update.
 */
package com.evdabex.apk.adapter;

class ShowDownloadPathRunnable implements Runnable {
        final int cacheTime;
        final String path;
        final DownloadStateListener stateListener;

        ShowDownloadPathRunnable(DownloadStateListener stateListener, int cacheTime, String path) {
            this.stateListener = stateListener;
            this.cacheTime = cacheTime;
            this.path = path;
        }

        @Override
        public void run() {
            // A cache time of 0 sends no package name and 0; any other value, say 30, sends the
            // mod's package name with 30.
            if (cacheTime == 0) {
                stateListener.confirmListener.holder.downloadButton.updateStateWithCache(0, path, null, null, 0);
            } else {
                stateListener.confirmListener.holder.downloadButton.updateStateWithCache(0, path, null, stateListener.confirmListener.mod.getPackagename(), cacheTime);
            }
        }
    }
