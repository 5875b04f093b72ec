/*
 * Installs a stored torrent entry through DownloadInstaller using the adapter's context. A result
 * of -1 shows the file-deleted message and brings DownloadActivity forward with bt_goto_finish
 * set; any other result leads to no further step here.
 */
package com.evdabex.apk.adapter;

import android.content.Intent;
import android.widget.Toast;

import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.allfunction.downloads.DownloadActivity;

import app.download3.DownloadInstaller;


class TorrentOpenCallback {
        final DownloadButtonClickListener downloadButtonListener;

        TorrentOpenCallback(DownloadButtonClickListener downloadButtonListener) {
            this.downloadButtonListener = downloadButtonListener;
        }

        public void onResult(ModTorrentUrlInfo ti) {
            int result = DownloadInstaller.installTorrent(downloadButtonListener.adapter.mContext, ti);
            // Only -1 is handled; the toast is shown through the application instance, but its
            // text comes from the adapter context's resources.
            if (result == -1) {
                Toast.makeText(HappyApplication.getInstance(), downloadButtonListener.adapter.mContext.getResources().getString(R.string.file_delete_str),
                        Toast.LENGTH_LONG).show();
                Intent intent = new Intent(downloadButtonListener.adapter.mainActivity, DownloadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("bt_goto_finish", true);
                downloadButtonListener.adapter.mainActivity.startActivity(intent);
            }
        }
    }
