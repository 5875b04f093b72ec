/*
 * Reports a download's outcome, handing back the parent or child record the download served.
 */
package app.garrodor.download;

import com.evdabex.apk.bean.h5.GarroDorChild;
import com.evdabex.apk.bean.h5.GarroDorP;

public interface DownloadCallback {
    void onDownloadFailed();
    void onDownloadComplete(GarroDorP garroDorP, GarroDorChild garroDorChild);
}
