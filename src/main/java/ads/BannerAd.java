/*
 * Builds a banner view from the ad SDK, sets its size, hides its close button, sets its refresh
 * and loads it, passing results to the caller's callback. The view reaches the caller only on load
 * success, through onBannerLoaded. A null callback makes every event silent.
 */
package ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import org.xutils.common.util.DensityUtil;

public class BannerAd {
    public interface BannerAdCallback {
        void onBannerFailed();

        void onBannerLoaded(View view);

        void onAdClicked();
    }

    public static void loadBanner(Context context, String placementId, String unitId, BannerAdCallback callback) {
        MBBannerView bannerView = new MBBannerView(context);
        // The height is 50 dp converted to pixels, matching the 50-high banner size given to init
        // below. The width fills the parent.
        int tfu = DensityUtil.dip2px(50f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,tfu);

        bannerView.setLayoutParams(layoutParams);

        bannerView.init(new BannerSize(4, 320, 50), placementId, unitId);
        bannerView.setAllowShowCloseBtn(false);
        bannerView.setRefreshTime(15);
        bannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(MBridgeIds ids, String msg) {
                if (callback != null) {
                    callback.onBannerFailed();
                }
            }

            @Override
            public void onLoadSuccessed(MBridgeIds ids) {
                if(callback!=null){
                    // This is the same bannerView built above, and this code never adds it to a
                    // parent, so the caller has to attach it.
                    callback.onBannerLoaded(bannerView);
                }
            }

            @Override
            public void onLogImpression(MBridgeIds ids) {
            }

            @Override
            public void onClick(MBridgeIds ids) {
                if(callback!=null)callback.onAdClicked();
            }

            @Override
            public void onLeaveApp(MBridgeIds ids) {
            }

            @Override
            public void showFullScreen(MBridgeIds ids) {
            }

            @Override
            public void closeFullScreen(MBridgeIds ids) {
            }

            @Override
            public void onCloseBanner(MBridgeIds ids) {
            }


        });

        // load runs only after the listener is set, so no load result can arrive before the
        // callback is wired.
        bannerView.load();
    }
}
