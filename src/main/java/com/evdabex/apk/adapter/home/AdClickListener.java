/*
 * Handles taps on the home screen's banner ad by branching on the ad's type strings. Type "2" with
 * link type "2" opens the link URL in a browser and logs a click. Type "3" logs an entry event and
 * opens PvpActivity with the ad and a 0/1 login flag. Type "0" hands the ad to AdClickHelper,
 * asking NetworkUtil for permission first when it is missing. Any other combination does nothing.
 * Context and activity are read straight from the adapter that created the listener.
 */
package com.evdabex.apk.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;

import app.download.stats.DownloadReporter;
import app.util3.DeviceUtils;

import c6.AdClickHelper;
import app.util3.NetworkUtil;

class AdClickListener implements View.OnClickListener {
    /**
     * The adapter that created this listener, kept so clicks can use its mContext and activity
     * fields.
     */
    final HomeFirstAdapter homeAdapter;
    final AdInfo ad;

    AdClickListener(HomeFirstAdapter homeFirstAdapter, AdInfo adInfo) {
        homeAdapter = homeFirstAdapter;
        ad = adInfo;
    }

    @Override
    public void onClick(View view) {

        // Both strings must be "2"; a type "2" ad with any other link type matches no branch, so
        // the tap is ignored.
        if ("2".equals(ad.getAdType()) && "2".equals(ad.getlinkUrlType())) {
            DeviceUtils.openUrlInBrowser(homeAdapter.mContext, ad.getlinkUrl());
            DownloadReporter.reportStage(false, ad.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_VIEW_ACTION,
                    0, ad.getUrlScheme(), ad.getUrlScheme(),
                    "feature_pvp_new", "click",
                    -1L, -1L, -1);
        } else if ("3".equals(ad.getAdType())) {
            DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_SEVEN,
                    -1, "", ad.getGameUrl(), "click_enter", 0,
                    ad.getBundleId(), "",
                    "feature_pvp_new", "", -1L, -1L, -1);
            // Sent as an int extra, 1 when logged in and 0 otherwise, next to the ad, which is
            // parcelled into a "bundle" Bundle under "pvp_game_info".
            int isLogin = 0;
            if (HappyApplication.isLoggedIn()) {
                isLogin = 1;
            }
            Intent intent = new Intent(HappyApplication.getInstance(),PvpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("pvp_game_info",ad);
            intent.putExtra("bundle",bundle);
            intent.putExtra("isLogin",isLogin);
            homeAdapter.mContext.startActivity(intent);
            if ((Activity)homeAdapter.mContext!=null){
                ((Activity)homeAdapter.mContext).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }

        }  else if ("0".equals(ad.getAdType())) {

            if (NetworkUtil.hasPermission(HappyApplication.getInstance())) {
                AdClickHelper.handleClick(ad, "modtop_banner", homeAdapter.activity);
            } else {
                // Without permission the same handleClick call is deferred to onGranted, so it
                // runs only once permission is given.
                NetworkUtil.requestPermission(homeAdapter.activity, new NetworkUtil.LoginCallback() {
                    @Override
                    public void onGranted() {
                        AdClickHelper.handleClick(ad, "modtop_banner", homeAdapter.activity);
                    }
                });
            }
        }
    }
}
