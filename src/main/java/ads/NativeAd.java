/*
 * Requests one native ad campaign at a time from the ad SDK and reports the first campaign,
 * together with its handler, to a caller callback. loadNative and loadNativeWithVideo share the
 * same listener logic and differ only in whether video support is requested. Each logged
 * impression calls preloadNative, which asks the SDK to preload another ad for the same placement
 * and unit.
 */
package ads;

import android.content.Context;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAd {
    public interface NativeAdCallback {
        void onNativeFailed();

        void onNativeLoaded(MBNativeHandler handler, Campaign campaign);

        void onAdOpened();
    }

    /**
     * 加载原生广告
     *
     * @param context
     * @param placementId 广告位ID
     * @param unitId      广告单元ID
     * @param callback    加载回调
     */
    public static void loadNative(final Context context, final String placementId, final String unitId, final NativeAdCallback callback) {
        // The extra keys must go into this map before the MBNativeHandler constructor below,
        // because the handler is built from it.
        Map<String, Object> prop = MBNativeHandler.getNativeProperties(placementId, unitId);
        prop.put("ad_num", 1);
        prop.put("videoSupport", true);
        // Declared final so the anonymous listener can hand this same handler back through
        // onNativeLoaded.
        final MBNativeHandler mBNativeHandler = new MBNativeHandler(prop, context);
        mBNativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }

            @Override
            public void onAdLoaded(List<Campaign> list, int type) {
                if(callback!=null){
                    // A null or empty campaign list is reported as a failure, so onNativeLoaded
                    // never gets an empty result. With ad_num set to 1, only the first entry is
                    // used.
                    if (list != null && list.size() > 0) {
                        Campaign campaign = list.get(0);
                        callback.onNativeLoaded(mBNativeHandler, campaign);
                    }else{
                        callback.onNativeFailed();
                    }
                }
            }

            @Override
            public void onAdLoadError(String s) {
                if (callback != null) {
                    callback.onNativeFailed();
                }
            }

            @Override
            public void onAdClick(Campaign campaign) {

            }

            @Override
            public void onLoggingImpression(int adsourceType) {
                if(callback!=null){
                    // onAdOpened is driven by the impression, not by a click. Every impression
                    // this handler logs also triggers another preload for the same ids.
                    callback.onAdOpened();
                }
                preloadNative(context, placementId, unitId);
            }
        });
        mBNativeHandler.load();
    }


    /**
     * When mode is 1, videoSupport stays unset. Any other mode sets it to true, which makes this
     * call behave exactly like loadNative.
     */
    public static void loadNativeWithVideo(final Context context, final String placementId, final String unitId,int mode, final NativeAdCallback callback) {
        Map<String, Object> prop = MBNativeHandler.getNativeProperties(placementId, unitId);

        prop.put("ad_num", 1);
        if(mode!=1){
            prop.put("videoSupport", true);
        }
        final MBNativeHandler mBNativeHandler = new MBNativeHandler(prop, context);
        mBNativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }

            @Override
            public void onAdLoaded(List<Campaign> list, int type) {
                if(callback!=null){
                    if (list != null && list.size() > 0) {
                        Campaign campaign = list.get(0);
                        callback.onNativeLoaded(mBNativeHandler, campaign);
                    }else{
                        callback.onNativeFailed();
                    }
                }
            }

            @Override
            public void onAdLoadError(String s) {
                if (callback != null) {
                    callback.onNativeFailed();
                }
            }

            @Override
            public void onAdClick(Campaign campaign) {

            }

            @Override
            public void onLoggingImpression(int adsourceType) {
                if(callback!=null){
                    callback.onAdOpened();
                }
                preloadNative(context, placementId, unitId);
            }
        });
        mBNativeHandler.load();
    }

    /**
     * Builds its own property map instead of using getNativeProperties. The unit id goes under
     * unit_id and the placement id under the SDK constant. It asks for one ad with image
     * preloading, and no listener reports a result.
     */
    public static void preloadNative(final Context context, final String placementId, final String unitId) {
        MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, Object> preloadNativeMap = new HashMap<>();//properties in preloadNativeMap you can set for NativeHandler
        preloadNativeMap.put("layout_type", 0);
        preloadNativeMap.put("unit_id", unitId);
        preloadNativeMap.put(MBridgeConstans.PLACEMENT_ID, placementId);
        preloadNativeMap.put("ad_num", 1);
        preloadNativeMap.put("isPreloadImg", true);
        mBridgeSDK.preload(preloadNativeMap);
    }


}
