/*
 * Events of one native ad: a load failure, a load with its MBridge handler and campaign, and the
 * ad being opened.
 */
package adcallbacks;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBNativeHandler;

public interface NativeAdListener {
    void onAdFailed();

    void onAdLoaded(MBNativeHandler handler, Campaign campaign);

    void onAdOpened();
}
