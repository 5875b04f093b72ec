/*
 * Sends a tap for the given ad to adapter.clickOne. Only ads whose type is "0" need the
 * NetworkUtil permission first, and without it a ClickOneLoginCallback wrapping this listener is
 * registered instead.
 */
package com.evdabex.apk.adapter;

import android.view.View;

import app.util3.NetworkUtil;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.AdInfo;

class ClickOneListener implements View.OnClickListener {
        final AdInfo adInfo;
        final ModsListAdapter adapter;

        ClickOneListener(ModsListAdapter adapter, AdInfo adInfo) {
            this.adapter = adapter;
            this.adInfo = adInfo;
        }

        @Override
        public void onClick(View v) {
            // "0".equals(...) also copes with a null ad type, which falls to the else branch and
            // clicks straight away.
            if ("0".equals(adInfo.getAdType())) {
                if (NetworkUtil.hasPermission(HappyApplication.getInstance())) {
                    adapter.clickOne(adInfo);
                } else {
                    NetworkUtil.requestPermission(adapter.mainActivity, new ModsListAdapter.ClickOneLoginCallback(this));
                }
            } else {
                adapter.clickOne(adInfo);
            }
        }
    }
