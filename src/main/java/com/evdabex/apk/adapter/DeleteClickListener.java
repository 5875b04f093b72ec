/*
 * Handles a row's delete button for both download lists. On the finished list it asks for
 * confirmation in an AlertDialog. On the downloading list it either opens the delete confirm
 * dialog through DownloadingAdapter.downLoadingDelete or, when the fix level, a non-empty apkhappy
 * path and the task status allow it, first reports a fix start with FixReporter and runs
 * TeldeViaController. That run calls back into DeleteFixCallback (lv6, big files) or
 * DeleteNoFixCallback (lv5, other files). Both read this listener's info, holder, adapter and
 * position, so these fields are the state shared with them.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;

import app.download2.DownloadPolicy;
import app.download2.FixReporter;
import app.download4.DownloadManager;
import app.teldevia.TeldeViaController;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import downloadstore.DownloadDatabase;

import java.util.List;

/**
 * One instance is made per bind, so position and holder describe the row as it was when the
 * listener was attached.
 */
class DeleteClickListener implements View.OnClickListener {
    /**
     * Set only by the downloading-list constructor; with the finished-list constructor both
     * adapter and holder stay null, which is why onClick tests finished first.
     */
    final DownloadingAdapter adapter;
    final DownloadInfo info;
    final DownloadingAdapter.DownloadItemHolder holder;
    /**
     * Adapter position at bind time; it travels on to DeleteConfirmCallback and picks the list
     * entry that is finally removed.
     */
    final int position;
    /**
     * The finished list's adapter when built by FinishedAdapter (the twin DeleteClickListener.2
     * joined here); null for the downloading list, which leaves adapter and holder set instead.
     */
    final FinishedAdapter finished;

    /**
     * Downloading-list form; the fix callbacks later read holder.downloadItemView for the shown
     * downloaded size.
     */
    DeleteClickListener(DownloadingAdapter downloadingAdapter, DownloadInfo downloadInfo, DownloadingAdapter.DownloadItemHolder downloadItemHolder, int i) {
        adapter = downloadingAdapter;
        info = downloadInfo;
        holder = downloadItemHolder;
        position = i;
        finished = null;
    }

    /**
     * Finished-list form: only finished, position and info are set.
     */
    DeleteClickListener(FinishedAdapter adapter, int position, DownloadInfo info) {
        this.finished=adapter; this.position=position; this.info=info;
        this.adapter = null;
        this.holder = null;
    }

    @Override
    public void onClick(View view) {
        // Must come before any use of adapter or holder, which are null for the finished list.
        if (finished != null) {
            confirmFinishedDelete();
            return;
        }
        Byte status = DownloadManager.getInstance().getTaskStatus(info.getDownload_url(), info.getFile_path());
        // Fix level 0 skips all fix handling and opens the delete dialog directly.
        if (AppSettings.getFixDownloadLevel() != 0) {
            // Without a non-empty apkhappy path there is nothing to hand to TeldeViaController, so
            // the plain delete dialog opens.
            if (info.getApkhappyPath() != null && !("").equals(info.getApkhappyPath())) {
                if (info.isBigFile()) {
                    // Opens the plain dialog unless the status is 0 with a non-empty URL, or -1,
                    // or 0 with a null URL while the row shows the pause text; e.g. status 3 lands
                    // here, status -1 goes on to the piece check.
                    if (!(status == 0 && info.getDownload_url() != null && !("").equals(info.getDownload_url())) && status != -1 && (status != 0 || info.getDownload_url() != null || !adapter.mContext.getResources().getString(R.string.download_state_pause).equals(holder.downloadItemView.getSpeedText()))) {
                        adapter.downLoadingDelete(holder.downloadItemView.getDownloadedSize(), position, info);
                    } else if (!DownloadPolicy.canFetchPiece(info.getTotalFixNum())) {
                        adapter.downLoadingDelete(holder.downloadItemView.getDownloadedSize(), position, info);
                    } else {
                        // 0 for an "app" type, 1 for any other or a null type; FixReporter takes
                        // it as its fifth argument.
                        int apkorbtpage = 0;
                        if (!"app".equals(info.getType())) {
                            apkorbtpage = 1;
                        }
                        // The 1 after the page flag matches every DeleteFixCallback report; the
                        // other-file path and DeleteNoFixCallback pass 0.
                        FixReporter.reportFixStage(FixReporter.startFixEvent, "download_page", "delete_fail", info.getDownload_url(), apkorbtpage, 1, "", 0, info.getFullsize(), holder.downloadItemView.getDownloadedSize(), info.getPackage_name(), info.getPackage_name(), "", -1, -1);
                        String wrongurl = "";
                        String oritinalpath = "";
                        // At status 0 the address passed on is the first child part's URL, with
                        // its child path as the original path.
                        if (status == (byte) 0) {
                            try {
                                // Any failure here, including an empty part list where get(0)
                                // throws, is swallowed and leaves both strings empty, ending in
                                // the plain dialog.
                                List<ChildBf> childBfs = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
                                if (childBfs != null) {
                                    String childUrl = childBfs.get(0).getBf_ChildUrl();
                                    oritinalpath = childBfs.get(0).getBf_ChildR();
                                    wrongurl = childUrl;
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // On this path a non-zero status can only be -1, so the download URL
                            // itself is used.
                            wrongurl = info.getDownload_url();
                        }
                        if (wrongurl != null && !("").equals(wrongurl)) {
                            String[] split = wrongurl.split("/");
                            new TeldeViaController().startTeldeVia("download_page", "delete_fail", adapter.mContext, wrongurl.replace(("/" + split[split.length - 1]), ".swf"), info.getPackage_name(), oritinalpath, wrongurl, "lv6", info.getApkhappyPath(), new DeleteFixCallback(this));
                        } else {
                            adapter.downLoadingDelete(holder.downloadItemView.getDownloadedSize(), position, info);
                        }
                    }
                } else if (status != -1 && status != 5) {
                    adapter.downLoadingDelete(holder.downloadItemView.getDownloadedSize(), position, info);
                } else {
                    int apkorbtpage2 = 0;
                    if (!"app".equals(info.getType())) {
                        apkorbtpage2 = 1;
                    }
                    FixReporter.reportFixStage(FixReporter.startFixEvent, "download_page", "delete_fail", info.getDownload_url(), apkorbtpage2, 0, "", 0, info.getFullsize(), holder.downloadItemView.getDownloadedSize(), info.getPackage_name(), info.getPackage_name(), "", -1, -1);
                    // Passes the current download URL with empty original path and URL.
                    new TeldeViaController().startTeldeVia("download_page", "delete_fail", adapter.mContext, info.getDownload_url(), info.getPackage_name(), "", "", "lv5", info.getApkhappyPath(), new DeleteNoFixCallback(this));
                }
            } else {
                adapter.downLoadingDelete(holder.downloadItemView.getDownloadedSize(), position, info);
            }
        } else {
            // The shown downloaded size goes to the dialog's callback only for its report.
            adapter.downLoadingDelete(holder.downloadItemView.getDownloadedSize(), position, info);
        }
    }

    /**
     * The finished list's delete: asks for confirmation first; the confirm step then uses the
     * adapter, position and info captured here.
     */
    private void confirmFinishedDelete() {
        // Both buttons' listeners receive this listener, and through it the finished adapter,
        // position and info.
        AlertDialog mDialog = new AlertDialog.Builder(finished.mContext)
                .setTitle(finished.mContext.getString(R.string.delete))
                .setMessage(finished.mContext.getString(R.string.do_you_want_to_delete_this_apk) + "?")
                .setNegativeButton(finished.mContext.getString(R.string.cancel), new DeleteCancelListener(this))
                .setPositiveButton(finished.mContext.getString(R.string.ok), new DeleteConfirmListener(this))
                .create();
        // The cast needs the finished adapter's context to be an Activity; when it is no longer
        // alive, the dialog is built but never shown.
        if (DeviceUtils.isActivityAlive((Activity) finished.mContext)) {
            mDialog.show();
            // getButton is called after show(), once AlertDialog has created its buttons; only the
            // OK label is recolored.
            Button bt = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            bt.setTextColor(finished.mContext.getResources().getColor(R.color.btn_main));
        }
    }
}
