/*
 * Handles the install tap on a mod row. On Android 11 and later, an OBB mod without install
 * permission opens RequestInstallDialog and stops. Otherwise the NetworkUtil permission decides
 * between adapter.startClickDownload and an InstallLoginCallback request.
 */
package com.evdabex.apk.adapter;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.util3.NetworkUtil;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.dialog.RequestInstallDialog;

class InstallClickListener implements View.OnClickListener {
        final ModsListAdapter.ModViewHolder holder;
        final ModsListAdapter adapter;
        final EvdaBex mod;

        InstallClickListener(ModsListAdapter adapter, EvdaBex mod, ModsListAdapter.ModViewHolder holder) {
            this.adapter = adapter;
            this.mod = mod;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Only OBB mods are gated here, and the check uses
                // NetworkUtil.hasInstallPermission, not the package manager call the download
                // button uses.
                if (mod != null && mod.isIs_obb() &&
                        !NetworkUtil.hasInstallPermission(HappyApplication.getInstance())) {
                    Intent showDialogIntent = new Intent(adapter.mainActivity, RequestInstallDialog.class);
                    showDialogIntent.setFlags(65536);
                    adapter.mainActivity.startActivity(showDialogIntent);
                    // Returning means nothing starts on this tap; no callback is registered to
                    // resume it.
                    return;
                }
            }
            if (NetworkUtil.hasPermission(HappyApplication.getInstance())) {
                adapter.startClickDownload(mod, holder);
            } else {
                NetworkUtil.requestPermission(adapter.mainActivity, new ModsListAdapter.InstallLoginCallback(this));
            }
        }
    }
