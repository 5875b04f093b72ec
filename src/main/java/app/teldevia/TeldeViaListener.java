/*
 * Receives TeldeViaController events; onCancelled gets the tips or progress cancel key.
 */
package app.teldevia;

import app.source.DownloadSource;

public interface TeldeViaListener {
    void onProceed();
    void onComplete(DownloadSource source);
    void onCancelled(String msg);
    void onError(DownloadSource msg);
    void onFailure(DownloadSource msg);
}
