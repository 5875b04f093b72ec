/*
 * Decides what a tap on a mod's download button does, based on the mod's download status. Status 1
 * looks up the stored torrent entry and hands it to TorrentOpenCallback, status 2 brings the
 * download screen forward, and any other value starts a new download. Starting locks the card and
 * shows a hold-on title. On Android 11 and later it then checks the install-package permission;
 * from there it either calls adapter.checkStorageSise or asks for the NetworkUtil permission
 * through DownloadLoginCallback.
 */
package com.evdabex.apk.adapter;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.util3.NetworkUtil;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.dialog.RequestInstallDialog;
import com.evdabex.apk.hmmvp.allfunction.downloads.DownloadActivity;

import app.torrent.TorrentUrlStore;

class DownloadButtonClickListener implements View.OnClickListener {

        final EvdaBex mod;
        final ModsListAdapter.ModViewHolder holder;
        final ModsListAdapter adapter;

        DownloadButtonClickListener(ModsListAdapter adapter, EvdaBex mod, ModsListAdapter.ModViewHolder holder) {
            this.adapter = adapter;
            this.mod = mod;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int dState = mod.getDownload_status();
            if (1 == dState) {
                // findByUrlId is given the mod's package name as its key; TorrentOpenCallback acts
                // only when installing that entry returns -1.
                new TorrentOpenCallback(this).onResult(TorrentUrlStore.getInstance().findByUrlId(mod.getPackagename()));
            } else if (2 == dState) {
                Intent intent = new Intent(adapter.mainActivity, DownloadActivity.class);
                // REORDER_TO_FRONT brings an existing DownloadActivity forward instead of stacking
                // a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                adapter.mainActivity.startActivity(intent);
            } else {
                Toast.makeText(HappyApplication.getInstance(), R.string.start_bt_text, Toast.LENGTH_SHORT).show();
                // The card stays unclickable until a branch below or a posted runnable such as
                // BtLoadingRunnable restores it, which blocks repeated taps while the start is
                // pending.
                holder.cardView.setClickable(false);
                holder.progressBar.setProgress(0);
                holder.titleText.setText(adapter.mainActivity.getString(R.string.holdon_str));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (mod != null && !adapter.mainActivity.getPackageManager().canRequestPackageInstalls()) {
                        // For OBB, bundle or data mods without install permission, the card is
                        // restored and the RequestInstallDialog activity opens instead of a
                        // download starting.
                        if (mod.isIs_obb() || mod.getIsBoundle() || mod.isIs_data()) {
                            holder.cardView.setClickable(true);
                            adapter.initBTDes(mod, holder.titleText, holder.progressBar, holder.progressText, holder.cardView);
                            Intent showDialogIntent = new Intent(adapter.mainActivity, RequestInstallDialog.class);
                            showDialogIntent.setFlags(65536);
                            adapter.mainActivity.startActivity(showDialogIntent);
                            return;
                        } else {
                            // A plain mod without install permission goes straight to
                            // checkStorageSise, skipping the NetworkUtil permission check used in
                            // the other branches.
                            adapter.checkStorageSise(holder, mod);
                        }
                    } else if (NetworkUtil.hasPermission(HappyApplication.getInstance())) {
                        adapter.checkStorageSise(holder, mod);
                    } else {
                        NetworkUtil.requestPermission(adapter.mainActivity, new ModsListAdapter.DownloadLoginCallback(this));
                    }
                } else {
                    // Before Android 11 only the NetworkUtil permission is checked, whatever the
                    // mod's content.
                    if (NetworkUtil.hasPermission(HappyApplication.getInstance())) {
                        adapter.checkStorageSise(holder, mod);
                    } else {
                        NetworkUtil.requestPermission(adapter.mainActivity, new ModsListAdapter.DownloadLoginCallback(this));
                    }
                }
            }
        }
    }
