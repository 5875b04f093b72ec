/*
 * Opens a banner ad from the mod list once the permission that NetworkUtil checks is held, and
 * reports the tap under the "modlist_banner" placement.
 */
package com.evdabex.apk.adapter;

import android.view.View;

import c6.AdClickHelper;
import app.util3.NetworkUtil;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.AdInfo;

class BannerClickListener implements View.OnClickListener {
        final AdInfo adInfo;
        final ModsListAdapter adapter;

        BannerClickListener(ModsListAdapter adapter, AdInfo adInfo) {
            this.adapter = adapter;
            this.adInfo = adInfo;
        }

        @Override
        public void onClick(View v) {
            if (NetworkUtil.hasPermission(HappyApplication.getInstance())) {
                AdClickHelper.handleClick(adInfo, "modlist_banner", adapter.mainActivity);
            } else {
                // Without the permission the ad is not opened on this tap; the callback keeps this
                // listener so it can reach the same ad and adapter later.
                NetworkUtil.requestPermission(adapter.mainActivity, new ModsListAdapter.BannerLoginCallback(this));
            }
        }
    }
