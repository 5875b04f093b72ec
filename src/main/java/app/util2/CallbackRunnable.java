/*
 * Wraps a pending call to ApiUrls.dispatchCallback as a Runnable: the weak reference, downloader
 * and argument array stored at construction are passed through on run(), with null as the result
 * callback.
 */
package app.util2;

import java.lang.ref.WeakReference;

public final class CallbackRunnable implements Runnable {
    public final ApiUrls.BigFileDownloader callback;
    public final Object[] args;
    public final WeakReference ref;

    // The result callback argument is accepted but not kept.
    public CallbackRunnable(WeakReference wr, ApiUrls.BigFileDownloader bigFileDownloader, Object[] objArr, ApiUrls.DownloadResultCallback resultCallback) {
        this.ref = wr;
        this.callback = bigFileDownloader;
        this.args = objArr;
    }

    public final void run() {
        ApiUrls.dispatchCallback(this.ref, this.callback, this.args, (ApiUrls.DownloadResultCallback) null);
    }
}
