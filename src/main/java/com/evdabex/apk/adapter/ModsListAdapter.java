/*
 * Drives the mod list screen: it binds each EvdaBex row to one of five holders, starts and resumes
 * mod downloads from row taps, and sends taps on ad slots and banners to a browser, a game screen,
 * an installer or an app screen. Download state lives in each EvdaBex's download_status code.
 * Binding reads it, and the click paths and download callbacks write it, so a row that scrolls
 * back in shows the last recorded state. Live updates reach visible rows through the RecyclerView
 * by finding the view whose tag equals the item's getOnlyone() value, which the mod bind sets on
 * itemRoot. Taps pass through listener classes and the permission callbacks at the end, which call
 * back into startClickDownload, checkStorageSise, downloadModByBT and clickOne to clickThree.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.DeviceUtils;
import app.util3.NetworkUtil;
import c6.AdClickHelper;
import app.util3.FileUtils;
import app.util3.FontUtils;
import app.util3.ImageLoader2;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.h5games.H5NewListAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.DownloadBT;
import com.evdabex.apk.customview.EllipsisTextView;
import com.evdabex.apk.dialog.ConfirmDialog;
import com.evdabex.apk.dialog.DescriptionDialog;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;
import com.evdabex.apk.hmmvp.h5game.view.MainH5Activity;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;

import app.download.DownloadHelper;
import app.download.DownloadTasks;
import e4.StorageCheckCallback;
import e4.StorageChecker;
import download.torrent.TorrentUrlFetcher;
import app.download3.DownloadInstaller;
import i4.DownloadStatusListener;
import app.download4.DownloadManager;
import app.ads4.NativeAdBinder;
import downloadstore.DownloadDatabase;
import app.download2.DownloadPolicy;
import app.download.stats.DownloadReporter;
import app.source.DownloadSource;
import s4.ModFileChecker;
import v6.DownloadTaskUtils;
import app.stats.ThemeHelper;
import a7.DownloadTaskResult;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;

/**
 * Adapter for the mod list. Each row's view type comes from EvdaBex.getType(): 1309 is the ad
 * banner block, 1310 a native ad, 10025 the H5 game grid, 4567 the DMCA notice, and anything else
 * a mod row. The constructor registers two listeners with shared singletons. removeModListUpdater
 * must be called when the list is torn down; until then those singletons hold this adapter and its
 * Context.
 */
public class ModsListAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    /**
     * Lets the next bind of a 1310 row inflate its native ad. The bind clears the flag after one
     * successful add, and nothing in this class sets it back to true, so each setting allows one
     * insertion.
     */
    public boolean isAddAdView = false;
    /**
     * Used for resources, starting activities and dialogs. clickDownload, the description dialog
     * and the PvP launches all cast it to Activity, so the constructor must be given an Activity
     * context.
     */
    Context mContext;
    /**
     * Host activity from the constructor. It is used for strings in initBTDes and the holders, for
     * inflating native ads and as the context for browser opens. onWaiting does nothing while it
     * is null.
     */
    public APPMainActivity mainActivity;
    /**
     * The list this adapter feeds. Every download callback searches it with findViewWithTag, so
     * only rows attached to it are updated live. Detached rows show their state again from
     * download_status at the next bind.
     */
    private RecyclerView lRecyclerView;

    /**
     * Receives taps on the count header of the 1309 block. It may stay null, in which case the tap
     * does nothing.
     */
    private OnMoreClickListener moreClick;
    /**
     * One flag per ad slot, so each slot's show event is reported at most once for the life of
     * this adapter, however often the block is rebound. Only slots with link type "2" set them.
     */
    private boolean oneShow;
    private boolean towShow;
    private boolean threeShow;

    /**
     * Written only by statusUpdater.onStatusChanged. While both fields are still null, before the
     * first status event, fix progress is drawn for any id.
     */
    private String currentDownloadingTaskId;
    private Byte currentDownloadingType;

    /**
     * Roboto typeface loaded once in the constructor and applied by every holder constructor.
     * Holders are only created after the adapter is built, so it is already set when they read it.
     */
    private Typeface typeRegular;

    /**
     * Registers statusUpdater with app.download4's DownloadManager and fixAutoTaskListenser with
     * app.download2's. Both are instance fields, initialised before this body runs, so the same
     * objects can later be handed to removeModListUpdater.
     */
    public ModsListAdapter(Context context, APPMainActivity activity, RecyclerView recyclerView) {
        super(context);
        this.mContext = context;
        this.mainActivity = activity;
        typeRegular = FontUtils.loadRobotoTypeface();
        this.lRecyclerView = recyclerView;
        DownloadManager.getInstance().addListener(statusUpdater);
        addTeldeViaListener();
    }


    /**
     * Listener for the main download manager. Each callback takes the DownloadInfo from item 0 of
     * the result, or the one passed in, finds the visible row by its getOnlyone() tag and updates
     * that row's DownloadBT. onFinished, onProgress and onWaiting also write status 1, 3 and 5
     * into the list entry at the row's adapter position, and the next bind reads that value.
     */
    private final DownloadStatusListener statusUpdater = new DownloadStatusListener() {
        @Override
        public void onStatusChanged(String taskId, Byte status, DownloadTaskResult data) {
            // Null results, and results without a DownloadInfo, are dropped before the shared
            // fields change, so they cannot alter which task fix progress follows.
            if (data == null) return;
            final DownloadInfo info = (DownloadInfo) data.getItem(0);
            if (info == null) return;
            // fixAutoTaskListenser.onProgress reads these two fields to decide whether fix
            // progress may be drawn. They hold the last status event of any task, not of a
            // particular row.
            currentDownloadingType = status;
            currentDownloadingTaskId = info.getOnlyone();

            // Null when the row is scrolled off or not attached; the button update is then skipped
            // and only later binds show the change.
            final LinearLayout child = (LinearLayout) lRecyclerView.findViewWithTag(info.getOnlyone());
            if (child != null) {
                DownloadBT downloadBT = (DownloadBT) child.findViewById(R.id.hm_bt);
                // The button is updated only when DownloadPolicy.needsRetry returns false
                // for this event.
                if (downloadBT != null && !DownloadPolicy.needsRetry(info, status, taskId, data.getTask().getUrl())) {
                    // Big files pass the flag true plus their full size and the bytes recorded for
                    // the package in downloadSizeMap, the same arguments the status-2 bind uses.
                    // Other files pass false, 0, 0.
                    if (info.isBigFile()) {
                        long capturedSize = 0;
                        try {
                            capturedSize = HappyApplication.getInstance().downloadSizeMap.get(info.getPackage_name());
                        } catch (Exception ee) {
                            // size not recorded yet, keep 0
                        }
                        downloadBT.updateProgress(mContext, status, data.getTask().getSoFarBytes(), data.getTask().getTotalBytes(), true, info.getFullsize(), capturedSize);
                    } else {
                        downloadBT.updateProgress(mContext, status, data.getTask().getSoFarBytes(), data.getTask().getTotalBytes(), false, 0, 0);
                    }
                }
            }

        }

        @Override
        public void onStopped(DownloadTaskResult data) {
            if (data == null) return;
            final DownloadInfo info = (DownloadInfo) data.getItem(0);
            if (info == null) {
                return;

            }
            final LinearLayout child;
            child = (LinearLayout) lRecyclerView.findViewWithTag(info.getOnlyone());
            if (child != null) {
                DownloadBT downloadBT =
                        (DownloadBT) child.findViewById(R.id.hm_bt);
                if (downloadBT != null) {
                    // This waiting, paused, status -1 trio also appears in the bind for a status-2
                    // row with no URL and in onStateChanged for a stopped task. The -1 stored by
                    // setBtStatus is what startClickDownload's big-file resume reads to set
                    // isClicked.
                    downloadBT.setState(-1,
                            mContext.getString(R.string.waiting_str), null);
                    downloadBT.setPause(true);
                    downloadBT.setBtStatus((byte) -1);
                }
            }
        }

        @Override
        public void onFinished(DownloadInfo info) {
            if (info == null) {

                return;
            }
            final LinearLayout child =
                    (LinearLayout) lRecyclerView.findViewWithTag(info.getOnlyone());

            if (child != null) {
                // The row swaps its progress area for the completion area. These lookups are used
                // without null checks, so any row tagged with an onlyone value must contain both
                // layouts, as ModViewHolder's layout does.
                LinearLayout progressLayout = (LinearLayout) child.findViewById(R.id.progress_relayout);
                LinearLayout completeLayout = (LinearLayout) child.findViewById(R.id.complete_relayout);
                progressLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.VISIBLE);
                DownloadBT downloadBT =
                        (DownloadBT) child.findViewById(R.id.hm_bt);
                downloadBT.setState(100,
                        mContext.getResources().getString(R.string.green_install_str),
                        mContext.getResources().getDrawable(R.drawable.mod_download_pb_drawable_ok));
                // getChildAdapterPosition gives -1 for a view that is no longer bound, so this
                // guard keeps stale rows from writing into the list. Status 1 makes the next bind
                // show the install label and makes startClickDownload run its install case.
                int view_position = lRecyclerView.getChildAdapterPosition(child);
                if (view_position >= 0 && list.size() > view_position) {
                    list.get(view_position).setDownload_status(1);
                }
            }
        }

        @Override
        public void onProgress(int received, int total, DownloadInfo info) {

            if (info == null) {

                return;
            }
            final LinearLayout child =
                    (LinearLayout) lRecyclerView.findViewWithTag(info.getOnlyone());
            if (child != null) {
                DownloadBT downloadBT =
                        (DownloadBT) child.findViewById(R.id.hm_bt);
                if (downloadBT != null) {
                    downloadBT.updateProgressSpeed(mainActivity, received, total);
                }
                // Each progress tick records status 3 on the matching entry. startClickDownload
                // has no case for 3, so a tap in this state does nothing unless ModFileChecker
                // forces the case-0 path.
                int view_position = lRecyclerView.getChildAdapterPosition(child);
                if (view_position >= 0 && list.size() > view_position) {
                    list.get(view_position).setDownload_status(3);
                }


            }
        }

        @Override
        public void onWaiting(DownloadTaskResult data, int progress) {
            if (data == null) return;
            // Runs only while mainActivity is set. The button is marked clicked and shows the
            // download label at the given progress. Status 5 is recorded, so the next bind shows
            // the resume label.
            if (mainActivity != null) {
                final DownloadInfo info = (DownloadInfo) data.getItem(0);
                if (info == null) {
                    return;
                }
                final LinearLayout child =
                        (LinearLayout) lRecyclerView.findViewWithTag(info.getOnlyone());
                if (child != null) {
                    DownloadBT downloadBT =
                            (DownloadBT) child.findViewById(R.id.hm_bt);
                    if (downloadBT != null) {
                        downloadBT.setIsClicked(true);
                        downloadBT.setStatusWithPackage(progress,
                                mContext.getResources().getString(R.string.dowload_str),
                                mContext.getResources().getDrawable(R.drawable.mod_download_pb_drawable_ok),
                                null,
                                0);
                        int view_position = lRecyclerView.getChildAdapterPosition(child);
                        if (view_position >= 0 && list.size() > view_position) {
                            list.get(view_position).setDownload_status(5);
                        }

                    }
                }
            }
        }


    };

    /**
     * Called once, from the constructor. It registers with app.download2's DownloadManager, whose
     * events carry the row id directly instead of a DownloadInfo.
     */
    private void addTeldeViaListener() {
        if (fixAutoTaskListenser != null)
            app.download2.DownloadManager.getInstance().addListener(fixAutoTaskListenser);
    }

    /**
     * Listener for the app.download2 manager, a different class from the DownloadManager used by
     * statusUpdater. Rows are found by the id each event carries. onProgress disables the button
     * while its percentage runs; onSuccess and onFailed enable it again, and onFailed also resets
     * the label to waiting.
     */
    private app.download3.DownloadListener fixAutoTaskListenser = new app.download3.DownloadListener() {

        // Re-enables clicks that onProgress disabled.
        @Override
        public void onSuccess(String id, DownloadSource fixInfo) {
            final LinearLayout child = (LinearLayout) lRecyclerView.findViewWithTag(id);
            if (child != null) {
                DownloadBT downloadBT =
                        (DownloadBT) child.findViewById(R.id.hm_bt);
                if (downloadBT != null) {
                    downloadBT.setClickable(true);
                }
            }

        }

        @Override
        public void onProgress(int action, String id, double progress) {
            // only the task that is currently downloading shows fix progress
            if (currentDownloadingTaskId != null) {
                // Once a status event has set the id, an empty id or another task's id returns
                // here. Example: after a status event for task A, progress for task B is ignored,
                // while progress for A goes on to the status check below.
                if ("".equals(currentDownloadingTaskId) || !currentDownloadingTaskId.equals(id)) {
                    return;
                }
            }
            if (currentDownloadingType != null) {
                // A last recorded status of 3 suppresses this progress even when the id matches.
                if (currentDownloadingType.byteValue() == (byte) 3) {
                    return;
                }
            }

            // Checked after the id comparison. With no status event yet, a null id gets this far
            // and stops here. Otherwise a null id has already returned above, because equals(null)
            // is false.
            if (id == null) return;


            LinearLayout child = (LinearLayout) lRecyclerView.findViewWithTag(id);
            if (child != null) {
                DownloadBT downloadBT = (DownloadBT) child.findViewById(R.id.hm_bt);
                if (downloadBT != null) {
                    // progress is a fraction, and the cast truncates: 0.375 shows as "37%". Clicks
                    // stay disabled until onSuccess or onFailed enables them again.
                    downloadBT.setState(-1, mContext.getResources().
                                    getString(R.string.fixing_str)
                                    + (int) (progress * 100) + "%",
                            null);
                    downloadBT.setClickable(false);
                }
            }

        }

        @Override
        public void onFailed(int action, String id) {

            final LinearLayout child = (LinearLayout) lRecyclerView.findViewWithTag(id);
            if (child != null) {
                DownloadBT downbT = (DownloadBT) child.findViewById(R.id.hm_bt);
                if (downbT != null) {
                    downbT.setState(-1,
                            mContext.getString(R.string.waiting_str),
                            null);
                    downbT.setClickable(true);
                }
            }

        }


    };

    /**
     * Storage gate for the card path, which DownloadLoginCallback reaches after the grant. Unlike
     * case 0 of startClickDownload, it disables the card when space is short and, on success, goes
     * straight to downloadModByBT without a confirm dialog.
     */
    final void checkStorageSise(final ModViewHolder holder, final EvdaBex mod) {
        long file_size = mod.getLongsize();

        long available_storage = DeviceUtils.getExternalAvailableBytes();
        if (mod.isIs_data() || mod.isIs_obb()) {
            // Data and OBB mods need 2.5 times their listed size. Example: a 2 GB mod with OBB
            // needs 5 GB, so 6 GB free passes and 4 GB free shows the shortage toast. The double
            // product is truncated back to long.
            file_size = (long) (file_size * 2.5);
        }
        // 1024 * 1024 * 1024 is 1,073,741,824, which still fits in int, and the final 5L makes the
        // product a long: 5,368,709,120 bytes. Above that much free space only the size comparison
        // runs; at or below it StorageChecker is also asked.
        if (available_storage > 1024 * 1024 * 1024 * 5L) {
            if (file_size > available_storage) {

                String stringBuffer =
                        HappyApplication.getInstance().getString(R.string.space_not_enough_first_str)
                                + FileUtils.formatSize(file_size, false)
                                + HappyApplication.getInstance().getString(R.string.space_not_enough_second_str)
                                + FileUtils.formatSize(available_storage, false)
                                + HappyApplication.getInstance().getString(R.string.space_not_enough_last_str);
                Toast.makeText(HappyApplication.getInstance(), stringBuffer, Toast.LENGTH_LONG).show();
                // When space is short, the card stops taking taps and its bar and title reset to
                // the hold-on look. Among the methods here, only initBTDes's status-2 case makes
                // the card clickable again.
                holder.cardView.setClickable(false);
                holder.progressBar.setProgress(0);
                holder.titleText.setText(mainActivity.getString(R.string.holdon_str));
            } else {
                downloadModByBT(holder,mod);
            }
        } else {
            if (file_size > available_storage) {
                String stringBuffer =
                        HappyApplication.getInstance().getString(R.string.space_not_enough_first_str)
                                + FileUtils.formatSize(file_size, false)
                                + HappyApplication.getInstance().getString(R.string.space_not_enough_second_str)
                                + FileUtils.formatSize(available_storage, false)
                                + HappyApplication.getInstance().getString(R.string.space_not_enough_last_str);
                Toast.makeText(HappyApplication.getInstance(), stringBuffer, Toast.LENGTH_LONG).show();
                holder.cardView.setClickable(false);
                holder.progressBar.setProgress(0);
                holder.titleText.setText(mainActivity.getString(R.string.holdon_str));
            } else {
                // Status 7 marks the asynchronous check as pending, so a tap on the download
                // button meanwhile lands in startClickDownload's empty case 7. The callback resets
                // the status to 0 before acting on the answer.
                mod.setDownload_status(7);
                StorageChecker.checkStorage(available_storage, file_size, new StorageCheckCallback() {
                    @Override
                    public void onResponse(boolean canContinue) {
                        mod.setDownload_status(0);
                        if (!canContinue) {
                            String stringBuffer = HappyApplication.getInstance().getString(R.string.no_write_permission_str);
                            Toast.makeText(HappyApplication.getInstance(), stringBuffer, Toast.LENGTH_LONG).show();
                            holder.cardView.setClickable(false);
                            holder.progressBar.setProgress(0);
                            holder.titleText.setText(mainActivity.getString(R.string.holdon_str));
                        } else {
                            downloadModByBT(holder, mod);
                        }

                    }
                });


            }
        }

    }

    /**
     * Records status 4 and shows the hold-on label before the confirm dialog, so repeated taps
     * land in startClickDownload's empty case 4. The dialog's listener gets this adapter, the mod
     * and the holder to carry on after confirmation. If the Activity is no longer alive, no dialog
     * is shown and the status stays 4.
     */
    private void clickDownload(final ModViewHolder holder, final EvdaBex mod, final Context context) {
        mod.setDownload_status(4);
        holder.downloadButton.setStatusWithPackage(0,
                context.getString(R.string.holdon_str), null, null, 0);
        final ConfirmDialog dialog = new ConfirmDialog(context, new DownloadConfirmListener(this, mod, holder, context));
        if (DeviceUtils.isActivityAlive((Activity) context)) {
            dialog.showDialog();
        }
    }


    /**
     * Sets the card's label, scrolling text and progress bar from download_status without changing
     * it. The mod bind passes the holder's titleText as btDesc and progressText as desText.
     */
    final void initBTDes(EvdaBex detailedHappyAPP, TextView btDesc,
                         ProgressBar pb, EllipsisTextView desText, CardView cardView) {
        switch (detailedHappyAPP.getDownload_status()) {

            case 1: {
                btDesc.setText(mainActivity.getResources().getString(R.string.green_install_str));
                btDesc.setVisibility(View.VISIBLE);
                desText.setVisibility(View.GONE);
                desText.removeCallbacks();
                pb.setProgress(100);
                pb.setProgressDrawable(mainActivity.getResources().getDrawable(R.drawable.mod_download_pb_drawable_ok));
                break;
            }
            // Status 2 shows the scrolling downloading text and an empty bar, and makes the card
            // tappable again.
            case 2: {
                btDesc.setVisibility(View.GONE);
                desText.setVisibility(View.VISIBLE);
                desText.setTextElips(mainActivity.getResources().getString(R.string.downloading_text_string));
                pb.setProgress(0);
                cardView.setClickable(true);
                break;
            }
            // Every other status shows the full bar with the plain drawable. The label checks data
            // before OBB, the reverse of the mod bind's button label, so a mod flagged as both
            // reads as data here and as OBB on the button.
            default: {
                btDesc.setVisibility(View.VISIBLE);
                desText.setVisibility(View.GONE);
                desText.removeCallbacks();
                pb.setProgress(100);
                pb.setProgressDrawable(mainActivity.getResources().getDrawable(R.drawable.mod_download_pb_drawable));
                if (detailedHappyAPP.isIs_data()) {
                    btDesc.setText(mainActivity.getResources().getString(R.string.down_plus_data_str));
                } else if (detailedHappyAPP.isIs_obb()) {
                    btDesc.setText(mainActivity.getResources().getString(R.string.down_plus_obb_str));
                } else if (detailedHappyAPP.getIsBoundle()) {
                    btDesc.setText(mainActivity.getResources().getString(R.string.download_plus_boundle_text));
                } else {
                    btDesc.setText(mainActivity.getResources().getString(R.string.download_mod_str));
                }
                break;
            }

        }

    }

    /**
     * Holder for ordinary mod rows. The fields the outer methods read (titleText, downloadButton,
     * cardView, progressBar, progressText, itemRoot) are package-visible. itemRoot carries the
     * onlyone tag that the download listeners search for.
     */
    class ModViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRoot;
        TextView titleText;
        private ImageView iconImage;
        private TextView appNameText;
        private TextView ratingText;
        private TextView descriptionText;
        private TextView moreButton;
        private TextView versionText;
        private TextView subtitleText;
        private TextView typeTitleText;
        private TextView sizeText;
        private LinearLayout verifiedBadge;
        private LinearLayout testBadge;
        private LinearLayout latestBadge;
        private LinearLayout notLatestBadge;
        private TextView ratingCountText;
        private TextView likePercentText;
        private LinearLayout likePercentBackground;
        private TextView weeklyHitsText;
        private FrameLayout detailArea;
        DownloadBT downloadButton;
        private FrameLayout modNumLayout;
        private LinearLayout halfWidthLayout;
        CardView cardView;
        ProgressBar progressBar;
        EllipsisTextView progressText;
        private LinearLayout progressLayout;
        private LinearLayout completeLayout;
        private ImageView modTypeImage;
        private TextView modNumText;

        ModViewHolder(View view) {
            super(view);
            verifiedBadge = view.findViewById(R.id.verified_layout);
            testBadge = view.findViewById(R.id.test_layout);
            latestBadge = view.findViewById(R.id.latest_layout);
            notLatestBadge = view.findViewById(R.id.not_latest_layout);
            versionText = view.findViewById(R.id.version);
            progressText = view.findViewById(R.id.progress_text);
            ratingCountText = view.findViewById(R.id.rating_count);
            sizeText = view.findViewById(R.id.size);
            likePercentText = view.findViewById(R.id.like_percent);
            likePercentText.setTypeface(typeRegular, Typeface.BOLD);
            likePercentBackground = view.findViewById(R.id.like_background);
            cardView = (CardView) view.findViewById(R.id.cardView);
            progressBar = (ProgressBar) view.findViewById(R.id.pb);

            titleText = (TextView) view.findViewById(R.id.bbs_reply_contents);
            titleText.setSelected(true);
            titleText.setTypeface(typeRegular);
            halfWidthLayout = view.findViewById(R.id.half_with_layout);
            // Hidden until bind decides. Bind shows it, and hides the download button, only for
            // rows with getHas_hPt() == 1 on devices where isNativeLibSupported is true.
            halfWidthLayout.setVisibility(View.GONE);

            modTypeImage = view.findViewById(R.id.mod_type_image);
            modNumLayout = view.findViewById(R.id.mod_num_layout);
            modNumText = view.findViewById(R.id.mod_num);
            modNumText.setTypeface(typeRegular);

            itemRoot = view.findViewById(R.id.all_item_layout);
            detailArea = view.findViewById(R.id.detail_area);
            iconImage = view.findViewById(R.id.icon);
            appNameText = view.findViewById(R.id.app_name);
            progressLayout = view.findViewById(R.id.progress_relayout);
            completeLayout = view.findViewById(R.id.complete_relayout);
            ratingText = view.findViewById(R.id.rating);
            descriptionText = view.findViewById(R.id.description);
            moreButton = view.findViewById(R.id.more_button);
            descriptionText.setTypeface(typeRegular);
            moreButton.setTypeface(typeRegular);

            versionText.setTypeface(typeRegular);
            weeklyHitsText = view.findViewById(R.id.weekly_hits);
            downloadButton = (DownloadBT) view.findViewById(R.id.hm_bt);
            // The screen width is cached in the static HappyApplication.screenWidth, and the first
            // holder fills it. Each half gets (width - 32dp) / 2 px: 1080 px with dip2px(32) = 96
            // gives 492 px, and the button width is given back in dp. If the width still reads 0
            // or less, the button gets 180 and the half-width layout keeps its XML width.
            if (HappyApplication.screenWidth <= 0) {
                HappyApplication.screenWidth = DensityUtil.getScreenWidth();
                if (HappyApplication.screenWidth > 0) {
                    int view_with = (HappyApplication.screenWidth - DensityUtil.dip2px(32)) / 2;
                    downloadButton.setWith(DensityUtil.px2dip(view_with));
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) halfWidthLayout.getLayoutParams();
                    linearParams.width = view_with;
                    halfWidthLayout.setLayoutParams(linearParams);
                } else {
                    downloadButton.setWith(180f);
                }
            } else {
                int view_with = (HappyApplication.screenWidth - DensityUtil.dip2px(32)) / 2;
                downloadButton.setWith(DensityUtil.px2dip(view_with));
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) halfWidthLayout.getLayoutParams();
                linearParams.width = view_with;
                halfWidthLayout.setLayoutParams(linearParams);
            }
            subtitleText = view.findViewById(R.id.subtitle);
            typeTitleText = (TextView) view.findViewById(R.id.title);
            typeTitleText.setTypeface(typeRegular, Typeface.BOLD);

            appNameText.setTypeface(typeRegular);
            appNameText.setSelected(true);
            ratingText.setTypeface(typeRegular);
            weeklyHitsText.setTypeface(typeRegular);
            subtitleText.setTypeface(typeRegular);
        }
    }

    /**
     * Holder for the H5 game grid row. The inner RecyclerView gets a new manager and adapter on
     * each bind.
     */
    private class H5ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView h5RecyclerView;
        private TextView h5Title;
        private LinearLayout h5MoreLayout;
        private TextView h5MoreText;

        private H5ViewHolder(View view) {
            super(view);
            h5RecyclerView = view.findViewById(R.id.body_recycler);
            h5Title = view.findViewById(R.id.new_container_word_two);
            h5Title.setTypeface(typeRegular, Typeface.BOLD);
            h5MoreLayout = view.findViewById(R.id.home_banner_layout);
            h5MoreText = view.findViewById(R.id.home_message);
            h5MoreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for the 1309 block: the mod count header, an optional image banner and up to three ad
     * slots (first, second, third) inside adListContainer.
     */
    class AdBannerViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout moreContainer;
        private TextView countTitleText;
        private FrameLayout firstAdLayout;
        private FrameLayout secondAdLayout;
        private FrameLayout thirdAdLayout;
        private TextView headerText;
        private ImageView firstAdIcon;
        private ImageView secondAdIcon;
        private ImageView thirdAdIcon;
        private TextView firstAdHeadline;
        private TextView secondAdHeadline;
        private TextView thirdAdHeadline;
        private TextView firstAdDescription;
        private TextView secondAdDescription;
        private TextView thirdAdDescription;
        private TextView firstAdRating;
        private TextView secondAdRating;
        private TextView thirdAdRating;
        private LinearLayout adListContainer;

        private ImageView bannerImage;
        private View bannerOverlay;
        AdBannerViewHolder(View view) {
            super(view);
            moreContainer = view.findViewById(R.id.count_layout);
            countTitleText = view.findViewById(R.id.mod_count_title);
            countTitleText.setTypeface(typeRegular, Typeface.BOLD);
            firstAdLayout = view.findViewById(R.id.top_ad_layout);
            secondAdLayout = view.findViewById(R.id.middle_ad_layout);
            thirdAdLayout = view.findViewById(R.id.bottom_ad_layout);
            headerText = view.findViewById(R.id.advertising);
            headerText.setTypeface(typeRegular, Typeface.BOLD);
            firstAdIcon = view.findViewById(R.id.top_ad_icon);
            secondAdIcon = view.findViewById(R.id.middle_ad_icon);
            thirdAdIcon = view.findViewById(R.id.bottom_ad_icon);
            firstAdHeadline = view.findViewById(R.id.top_ad_headline);
            secondAdHeadline = view.findViewById(R.id.middle_ad_headline);
            thirdAdHeadline = view.findViewById(R.id.bottom_ad_headline);
            firstAdDescription = view.findViewById(R.id.top_ad_description);
            secondAdDescription = view.findViewById(R.id.middle_ad_description);
            thirdAdDescription = view.findViewById(R.id.bottom_ad_description);
            firstAdRating = view.findViewById(R.id.top_ad_rating);
            secondAdRating = view.findViewById(R.id.middle_ad_rating);
            thirdAdRating = view.findViewById(R.id.bottom_ad_rating);
            adListContainer = view.findViewById(R.id.ad_list_container);

            bannerImage = view.findViewById(R.id.banner_image);
            bannerOverlay = view.findViewById(R.id.banner_overlay);
            try {
                // Integer division runs before the multiply. With screenWidth 1080 and dip2px(8) =
                // 24, 1056 / 16 = 66 and 66 * 9 = 594 px; a width not divisible by 16 loses its
                // remainder first.
                ViewGroup.LayoutParams bannerParams = bannerImage.getLayoutParams();
                bannerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // 16:9 banner across the screen width
                bannerParams.height = (HappyApplication.screenWidth - DensityUtil.dip2px(8)) / 16 * 9;
                bannerImage.setLayoutParams(bannerParams);
            } catch (Exception ee) {
                // keep the layout's default size
            }
        }
    }

    /**
     * Holder for a native ad row. Its container is refilled only while isAddAdView is set.
     */
    class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;

        NativeAdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.ad_container);
        }
    }

    /**
     * Holder for the notice row: a bold title and a banner text whose links stay tappable.
     */
    private class DmcaViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView bannerText;

        private DmcaViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title_word);
            titleText.setTypeface(typeRegular, Typeface.BOLD);
            bannerText = view.findViewById(R.id.banner_word);
            bannerText.setTypeface(typeRegular);
        }
    }

    /**
     * Handles taps on the row's DownloadBT, which InstallLoginCallback also calls after the grant,
     * by acting on the stored download_status.
     */
    final void startClickDownload(final EvdaBex mod, final ModViewHolder holder) {
        int status = mod.getDownload_status();

        // When ModFileChecker.check reports true for the path, package and version, the stored
        // status is ignored and the case-0 path runs, even for a row that was mid-download or
        // ready to install.
        boolean fileExists = ModFileChecker.check(
                mod.getDownload_path(),
                mod.getPackagename(),
                mod.getVersion()
        );
        if (fileExists) {
            status = 0;
        }

        // Cases 7 and 4 do nothing, so repeated taps are absorbed. Status 7 is set while
        // StorageChecker runs; status 4 is set by clickDownload, or by the bind when a cache time
        // exists. Statuses with no case, such as 3 and 5, also lead to no action.
        switch (status) {
            case 7: {
                break;
            }
            case 4: {
                break;
            }

            // Uses the same size rules as checkStorageSise: 2.5 times for data or OBB, and
            // StorageChecker only at or below 5 GB free. Here, though, a shortage only shows the
            // toast and leaves the row untouched, and success opens the confirm dialog through
            // clickDownload.
            case 0: {
                long file_size = mod.getLongsize();

                long available_storage = DeviceUtils.getExternalAvailableBytes();

                if (mod.isIs_data() || mod.isIs_obb()) {
                    file_size = (long) (file_size * 2.5);
                }

                if (available_storage > 1024 * 1024 * 1024 * 5L) {
                    if (file_size > available_storage) {

                        String stringBuffer =
                                mContext.getString(R.string.space_not_enough_first_str)
                                        + FileUtils.formatSize(file_size, false)
                                        + HappyApplication.getInstance().getString(R.string.space_not_enough_second_str)
                                        + FileUtils.formatSize(available_storage, false)
                                        + HappyApplication.getInstance().getString(R.string.space_not_enough_last_str);
                        Toast.makeText(HappyApplication.getInstance(), stringBuffer, Toast.LENGTH_LONG).show();

                    } else {
                        clickDownload(holder, mod, mContext);
                    }
                } else {
                    if (file_size > available_storage) {
                        String stringBuffer =
                                mContext.getString(R.string.space_not_enough_first_str)
                                        + FileUtils.formatSize(file_size, false)
                                        + HappyApplication.getInstance().getString(R.string.space_not_enough_second_str)
                                        + FileUtils.formatSize(available_storage, false)
                                        + HappyApplication.getInstance().getString(R.string.space_not_enough_last_str);
                        Toast.makeText(HappyApplication.getInstance(), stringBuffer, Toast.LENGTH_LONG).show();

                    } else {
                        mod.setDownload_status(7);
                        StorageChecker.checkStorage(available_storage, file_size, new StorageCheckCallback() {
                            @Override
                            public void onResponse(boolean canContinue) {
                                mod.setDownload_status(0);
                                if (!canContinue) {
                                    String stringBuffer = mContext.getString(R.string.no_write_permission_str);
                                    Toast.makeText(HappyApplication.getInstance(), stringBuffer, Toast.LENGTH_LONG).show();

                                } else {
                                    clickDownload(holder, mod, mContext);
                                }

                            }
                        });
                    }
                }
                break;
            }
            case 2: {
                DownloadInfo info = DownloadDatabase.getInstance().findByOnlyone(mod.getOnlyone());
                // A paused button resumes. Big files go through DownloadHelper.prepareChildFiles
                // with the button's stored status, or 5 when none is stored. Other files restart
                // through startDownload and the button is unpaused at once. With no database
                // record, the paused branch does nothing.
                if (holder.downloadButton.getIsPause()) {
                    if (info != null) {
                        if (info.isBigFile()) {
                            // isClicked guards against a second resume: a button already marked
                            // clicked returns at once. It is then set only when the stored status
                            // is -1, the value onStopped and the waiting paths store, and
                            // onStateChanged clears it again.
                            if (holder.downloadButton.getIsClicked()) {
                                return;
                            }
                            if (holder.downloadButton.getBtStatus() != null) {
                                if (-1 == holder.downloadButton.getBtStatus().byteValue()) {
                                    holder.downloadButton.setIsClicked(true);
                                } else {
                                    holder.downloadButton.setIsClicked(false);
                                }
                            } else {
                                holder.downloadButton.setIsClicked(false);
                            }
                            Byte downloadStatus = holder.downloadButton.getBtStatus();
                            if (downloadStatus == null) {
                                downloadStatus = (byte) 5;
                            }

                            DownloadHelper.prepareChildFiles(
                                    null,
                                    info,
                                    mod,
                                    downloadStatus,
                                    new app.download.DownloadListener() {
                                        @Override
                                        public void onDownloadUpdate(DownloadInfo dbInfo, int status) { }

                                        @Override
                                        public void onProgress(int pct) { }

                                        @Override
                                        public void onMessage(String msg, String type) { }

                                        @Override
                                        public void onError(int status, String errorMsg) {
                                            // The error text is applied through a Handler on the
                                            // main looper, so the button is changed on the UI
                                            // thread whichever thread calls onError.
                                            new Handler(Looper.getMainLooper())
                                                    .post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            holder.downloadButton.setStatusWithPackage(-1, errorMsg, null, null, 0);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onPaused(boolean showToast) {
                                            holder.downloadButton.setPause(false);
                                        }

                                        // Records status 2 and unpauses the button. If
                                        // DownloadTaskUtils reports the task stopped, the row
                                        // falls back to the same waiting, paused, -1 state that
                                        // onStopped sets.
                                        @Override
                                        public void onStateChanged(boolean showToast, boolean isFull) {
                                            mod.setDownload_status(2);
                                            holder.downloadButton.setPause(false);
                                            holder.downloadButton.setIsClicked(false);
                                            if (DownloadTaskUtils.isTaskStopped(mod.getOnlyone())) {
                                                holder.downloadButton.setState(-1,
                                                        mContext.getString(R.string.waiting_str),
                                                        null);
                                                holder.downloadButton.setPause(true);
                                                holder.downloadButton.setBtStatus((byte) -1);
                                            }
                                        }

                                        @Override
                                        public void onCancel() { }
                                    });
                        } else {
                            DownloadManager.getInstance().startDownload(info);
                            holder.downloadButton.setPause(false);
                        }
                    }
                } else {
                    // When the button is not paused, big files flag the package in the database
                    // with updateBfStartDown and call startChildDownload for each child record;
                    // children are read only when a record exists. Other files call startDownload
                    // with a new lookup. The button is then marked paused, so the next tap takes
                    // the branch above.
                    if (mod.isBigFile()) {
                        DownloadDatabase.getInstance().updateBfStartDown(mod.getPackagename(), true);
                        try {
                            List<ChildBf> childs = null;
                            if (info != null) {
                                childs = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
                            }
                            if (childs != null) {
                                for (int i = 0; i < childs.size(); i++) {
                                    DownloadManager.getInstance().startChildDownload(info, childs.get(i));
                                }
                            }
                        } catch (DbException e) {
                            // A database error while reading children is only printed; the button
                            // is still marked paused below.
                            e.printStackTrace();
                        }
                    } else {
                        DownloadManager.getInstance().startDownload(DownloadDatabase.getInstance().findByOnlyone(mod.getOnlyone()));
                    }
                    holder.downloadButton.setPause(true);
                }
                break;
            }
            case 1: {
                DownloadInfo info = DownloadDatabase.getInstance().findByOnlyone(mod.getOnlyone());
                if (info != null) {
                    // Only a checker result of -1 acts. The user is told by toast, and the record
                    // is passed to DownloadTasks.runDownloadTask. Its callback rebinds every row and
                    // clicks the button again, so the click runs against the refreshed state. Any
                    // exception from the notifier is swallowed.
                    int state = DownloadInstaller.install(mContext, info);
                    if (state == -1) {
                        Toast.makeText(HappyApplication.getInstance(),
                                mContext.getResources().getString(R.string.file_delete_str),
                                Toast.LENGTH_LONG).show();
                        try {
                            DownloadTasks.runDownloadTask(info, info.getFile_path(), info.getDownload_url(), "DOWNLOAD_COMPLETE",
                                    new DownloadTasks.DownloadCallback() {
                                        @Override
                                        public void onResponse(boolean isError) {
                                            notifyDataSetChanged();
                                            holder.downloadButton.performClick();
                                        }
                                    });
                        } catch (Exception e) {
                            // nothing to do if the record cannot be updated
                        }
                    }
                }
                break;
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Unknown types all map to 1308 and so share ModViewHolder. This includes 1306 and 1307,
        // which the mod bind tests later.
        int findex = list.get(position).getType();
        if (findex == 1309) {
            return 1309;
        } else if (findex == 1310) {
            return 1310;
        } else if (findex == 10025) {
            return 10025;
        } else if (findex == 4567) {
            return 4567;
        } else {
            return 1308;
        }
    }

    /**
     * Binds by view type. Each branch casts to the holder that onCreateViewHolder made for the
     * same type, so the two switches must stay in step.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int flag = getItemViewType(position);
        switch (flag) {
            case 10025: {
                final H5ViewHolder h5Holder = (H5ViewHolder) holder;
                if (h5Holder != null) {
                    EvdaBex mod = list.get(position);
                    if(mod == null){
                        return;
                    }
                    // The grid reads the static APPMainActivity.h5ModList. When that list is null
                    // the row keeps whatever it last showed.
                    if(APPMainActivity.h5ModList == null){
                        return;
                    }
                    // A new three-column grid manager and H5NewListAdapter, labelled
                    // "modlist_bottom", are built on every bind, so nothing carries over from the
                    // holder's previous row. Tapping the title bar opens MainH5Activity.
                    GridLayoutManager manager = new GridLayoutManager(mContext, 3);
                    manager.setOrientation(GridLayoutManager.VERTICAL);
                    h5Holder.h5RecyclerView.setLayoutManager(manager);
                    H5NewListAdapter adapter = new H5NewListAdapter(mContext, "modlist_bottom");
                    h5Holder.h5RecyclerView.setAdapter(adapter);
                    adapter.addDataList(APPMainActivity.h5ModList, true);

                    adapter.notifyDataSetChanged();
                    h5Holder.h5MoreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(HappyApplication.getInstance(), MainH5Activity.class));
                        }
                    });

                }
                break;
            }
            case 1309: {
                final AdBannerViewHolder adHolder = (AdBannerViewHolder) holder;
                if (adHolder != null) {
                    EvdaBex mod = list.get(position);
                    // The header shows the count label followed by getAllmods() in full-width
                    // parentheses: for 42 mods the label ends in "（42）".
                    adHolder.countTitleText.setText(
                            mContext.getResources().getString(R.string.detail_mods_count)
                                    + "（" + mod.getAllmods() + "）"
                    );

                    // The banner comes from HappyApplication.pdtListAd. Ad type "2" with link type
                    // "2" opens the link in a browser, type "3" opens PvpActivity, and type "0"
                    // goes through BannerClickListener. Any other type leaves the image's
                    // visibility and click listener as the holder last had them. With no ad, both
                    // banner views are hidden.
                    if (HappyApplication.getInstance().pdtListAd != null) {
                        final AdInfo banner = HappyApplication.getInstance().pdtListAd;
                        if ("2".equals(banner.getAdType()) && "2".equals(banner.getlinkUrlType())) {
                            adHolder.bannerImage.setVisibility(View.VISIBLE);
                            adHolder.bannerOverlay.setVisibility(View.VISIBLE);
                            ImageLoader2.loadBanner(mContext, banner.getImgUrl(), adHolder.bannerImage);
                            adHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DeviceUtils.openUrlInBrowser(mainActivity, banner.getlinkUrl());
                                    DownloadReporter.reportStage(false, banner.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR,
                                            DownloadReporter.STAGE_ZERO, "", banner.getUrl(), DownloadReporter.CLICK_VIEW_ACTION,
                                            0, banner.getUrlScheme(), banner.getUrlScheme(), "modlist_pvp_banner",
                                            "click", -1, -1, -1);
                                }
                            });
                        } else if ("3".equals(banner.getAdType())) {
                            adHolder.bannerImage.setVisibility(View.VISIBLE);
                            adHolder.bannerOverlay.setVisibility(View.VISIBLE);
                            ImageLoader2.loadBanner(mContext, banner.getImgUrl(), adHolder.bannerImage);
                            adHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DownloadReporter.reportStage(false, banner.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_SEVEN,
                                            -1, "", banner.getGameUrl(), "click_enter",
                                            0, banner.getBundleId(), "", "modlist_pvp_banner",
                                            "", -1, -1, -1);
                                    int isLogin = 0;
                                    if (HappyApplication.isLoggedIn()) {
                                        isLogin = 1;
                                    }
                                    // Only the game fields are copied into a new AdInfo before it
                                    // is parcelled for PvpActivity; clickOne parcels the ad object
                                    // itself.
                                    AdInfo gameInfo = new AdInfo();
                                    gameInfo.setHeadline(banner.getHeadline());
                                    gameInfo.setThumbUrl(banner.getThumbUrl());
                                    gameInfo.setBundleId(banner.getBundleId());
                                    gameInfo.setGameUrl(banner.getGameUrl());
                                    gameInfo.setGameScreenType(banner.getGameScreenType());
                                    gameInfo.setAdType(banner.getAdType());
                                    gameInfo.setImgUrl(banner.getImgUrl());
                                    Intent intent = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                                    Bundle b = new Bundle();
                                    b.putParcelable("pvp_game_info", gameInfo);
                                    intent.putExtra("bundle", b);
                                    intent.putExtra("isLogin", isLogin);
                                    mContext.startActivity(intent);
                                    if (mContext != null) {
                                        ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
                                    }
                                }
                            });
                        } else if ("0".equals(banner.getAdType())) {
                            adHolder.bannerImage.setVisibility(View.VISIBLE);
                            adHolder.bannerOverlay.setVisibility(View.VISIBLE);
                            ImageLoader2.loadBanner(mContext, banner.getImgUrl(), adHolder.bannerImage);
                            adHolder.bannerImage.setOnClickListener(new BannerClickListener(this, banner));
                        }
                    } else {
                        adHolder.bannerImage.setVisibility(View.GONE);
                        adHolder.bannerOverlay.setVisibility(View.GONE);
                    }

                    // The header listener is set on every bind, whether or not any ads exist.
                    adHolder.moreContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (moreClick != null) {
                                moreClick.onMoreClick(adHolder.countTitleText);
                            }
                        }
                    });
                    // Up to three entries of the static APPMainActivity.modlistAD fill the slots
                    // in order. A missing or empty slot is made INVISIBLE so it keeps its space,
                    // while an empty list hides the whole container with GONE.
                    if (APPMainActivity.modlistAD != null && APPMainActivity.modlistAD.size() > 0) {
                        adHolder.adListContainer.setVisibility(View.VISIBLE);
                        AdInfo one = APPMainActivity.modlistAD.get(0);
                        AdInfo two = null;
                        if (APPMainActivity.modlistAD.size() > 1) {
                            two = APPMainActivity.modlistAD.get(1);
                        }
                        AdInfo three = null;
                        if (APPMainActivity.modlistAD.size() > 2) {
                            three = APPMainActivity.modlistAD.get(2);
                        }
                        if (one != null && !one.isRmptyAd()) {
                            adHolder.firstAdLayout.setVisibility(View.VISIBLE);
                            if ("2".equals(one.getlinkUrlType())) {
                                // The show event is sent once per adapter, guarded by oneShow, and
                                // only for link type "2". The second and third slots do the same
                                // with their own flags and labels.
                                if (!oneShow) {
                                    oneShow = true;
                                    DownloadReporter.reportStage(false, one.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "",
                                            one.getUrl(), DownloadReporter.SHOW_ACTION, 0, one.getUrlScheme(), one.getUrlScheme(), "modlist_one",
                                            "show", -1, -1, -1);
                                }

                            }
                            ImageLoader2.loadImage(mContext, one.getThumbUrl(), adHolder.firstAdIcon);
                            adHolder.firstAdDescription.setText(one.getDescription());
                            adHolder.firstAdHeadline.setText(one.getHeadline());
                            adHolder.firstAdRating.setText(one.getRatingnums());
                            // ClickOneListener holds this adapter and the ad.
                            // ClickOneLoginCallback, which holds such a listener, ends in clickOne
                            // after the grant.
                            adHolder.firstAdLayout.setOnClickListener(new ClickOneListener(this, one));
                        } else {
                            adHolder.firstAdLayout.setVisibility(View.INVISIBLE);
                        }

                        if (two != null && !two.isRmptyAd()) {
                            adHolder.secondAdLayout.setVisibility(View.VISIBLE);
                            if ("2".equals(two.getlinkUrlType())) {
                                if (!towShow) {
                                    towShow = true;
                                    DownloadReporter.reportStage(false, two.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "",
                                            two.getUrl(), DownloadReporter.SHOW_ACTION, 0, two.getUrlScheme(), two.getUrlScheme(), "modlist_two",
                                            "show", -1, -1, -1);
                                }
                            }
                            ImageLoader2.loadImage(mContext, two.getThumbUrl(), adHolder.secondAdIcon);
                            adHolder.secondAdDescription.setText(two.getDescription());
                            adHolder.secondAdHeadline.setText(two.getHeadline());
                            adHolder.secondAdRating.setText(two.getRatingnums());
                            adHolder.secondAdLayout.setOnClickListener(new ClickTwoListener(this, two));
                        } else {
                            adHolder.secondAdLayout.setVisibility(View.INVISIBLE);
                        }

                        if (three != null && !three.isRmptyAd()) {
                            adHolder.thirdAdLayout.setVisibility(View.VISIBLE);
                            if ("2".equals(three.getlinkUrlType())) {
                                if (!threeShow) {
                                    threeShow = true;
                                    DownloadReporter.reportStage(false, three.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "",
                                            three.getUrl(), DownloadReporter.SHOW_ACTION, 0, three.getUrlScheme(), three.getUrlScheme(), "modlist_three",
                                            "show", -1, -1, -1);
                                }
                            }
                            ImageLoader2.loadImage(mContext, three.getThumbUrl(), adHolder.thirdAdIcon);
                            adHolder.thirdAdDescription.setText(three.getDescription());
                            adHolder.thirdAdHeadline.setText(three.getHeadline());
                            adHolder.thirdAdRating.setText(three.getRatingnums());
                            adHolder.thirdAdLayout.setOnClickListener(new ClickThreeListener(this, three));
                        } else {
                            adHolder.thirdAdLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        adHolder.adListContainer.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 4567: {
                final DmcaViewHolder dmcaHolder = (DmcaViewHolder) holder;
                if (dmcaHolder != null) {
                    EvdaBex mod = list.get(position);
                    // Title and banner come from the item as HTML. LinkMovementMethod makes the
                    // banner's links respond to taps, and they are drawn in gray (#808080).
                    dmcaHolder.titleText.setText(Html.fromHtml(mod.getdmcaTitle()));
                    dmcaHolder.bannerText.setText(Html.fromHtml(mod.getdmcaBanner()));
                    dmcaHolder.bannerText.setClickable(true);
                    dmcaHolder.bannerText.setLinkTextColor(Color.parseColor("#808080"));
                    dmcaHolder.bannerText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                break;
            }
            case 1310: {
                final NativeAdViewHolder nativeHolder = (NativeAdViewHolder) holder;
                if (nativeHolder != null) {
                    // The ad view is inflated from the host activity and bound with the item's
                    // native handler and campaign, and both must be present. An exception leaves
                    // the container as it was and isAddAdView still set, so the next 1310 bind
                    // tries again.
                    if (isAddAdView) {
                        EvdaBex mod = list.get(position);
                        if (mod.mtgNativeHandler != null && mod.campaign != null) {
                            try {
                                nativeHolder.adContainer.setTag(mod.getOnlyone());
                                View mtgView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_google_native_ads_all, null);
                                NativeAdBinder.bindFullAd(mainActivity, mod.mtgNativeHandler, mod.campaign, mtgView);
                                nativeHolder.adContainer.removeAllViews();
                                nativeHolder.adContainer.addView(mtgView);
                                isAddAdView = false;
                            } catch (Exception ignored) {
                                // the ad view is simply not shown
                            }
                        }
                    }
                }
                break;
            }
            default: {
                final ModViewHolder modHolder = (ModViewHolder) holder;
                if (modHolder != null) {
                    final EvdaBex mod = list.get(position);
                    int downloadStatus = mod.getDownload_status();
                    // The onlyone tag on itemRoot is what every download listener searches for, so
                    // a row receives live updates only after this tag is set.
                    modHolder.itemRoot.setTag(mod.getOnlyone());
                    // Rows with getHas_hPt() == 1 on supported devices use the half-width card and
                    // initBTDes. All others use the full DownloadBT, labelled below from
                    // download_status.
                    if (mod.getHas_hPt() == 1 && DeviceUtils.isNativeLibSupported()) {
                        modHolder.halfWidthLayout.setVisibility(View.VISIBLE);
                        modHolder.downloadButton.setVisibility(View.GONE);
                        initBTDes(mod, modHolder.titleText, modHolder.progressBar, modHolder.progressText, modHolder.cardView);
                    } else {
                        modHolder.halfWidthLayout.setVisibility(View.GONE);
                        modHolder.downloadButton.setVisibility(View.VISIBLE);
                        // Status 4 keeps the hold-on label only while a cache time is recorded;
                        // with cache time 0 the button keeps what it showed before. Status 0 with
                        // a cache time is promoted to 4 and drawn the same way, which makes
                        // startClickDownload ignore taps.
                        if (downloadStatus == 4) {
                            if (mod.getCacheTime() != 0) {
                                mod.setDownload_status(4);
                                modHolder.downloadButton.setStatusWithPackage(0,
                                        mContext.getResources().getString(R.string.holdon_str),
                                        null, mod.getPackagename(), mod.getCacheTime());
                            }

                        } else if (downloadStatus == 0) {
                            if (mod.getCacheTime() != 0) {
                                mod.setDownload_status(4);
                                modHolder.downloadButton.setStatusWithPackage(0,
                                        mContext.getResources().getString(R.string.holdon_str),
                                        null, mod.getPackagename(), mod.getCacheTime());
                            } else {
                                // The label is chosen in this order: OBB, then data, then the
                                // plain download label.
                                if (mod.isIs_obb()) {
                                    modHolder.downloadButton.setState(100,
                                            mContext.getResources().getString(R.string.down_plus_obb_str),
                                            mContext.getResources().getDrawable(R.drawable.mod_download_pb_drawable));

                                } else if (mod.isIs_data()) {
                                    modHolder.downloadButton.setState(100,
                                            mContext.getResources().getString(R.string.down_plus_data_str),
                                            mContext.getResources().getDrawable(R.drawable.mod_download_pb_drawable));

                                } else {
                                    modHolder.downloadButton.setState(100,
                                            mContext.getResources().getString(R.string.download_mod_str),
                                            mContext.getResources().getDrawable(R.drawable.mod_download_pb_drawable));

                                }
                            }
                        } else if (downloadStatus == 5) {
                            modHolder.downloadButton.setState(100,
                                    mContext.getResources().getString(R.string.resume_download_str),
                                    mContext.getResources().getDrawable(R.drawable.mod_download_pb_drawable_ok));

                        } else  if (downloadStatus == 2) {
                            // For status 2 the task state comes from DownloadManager by URL and
                            // path. A task status of 0 with no URL shows the waiting, paused, -1
                            // state; with a URL, the button is left unchanged. Otherwise the
                            // loaded bytes and task size are read by task id and drawn, and big
                            // files also pass their full size and the recorded downloadSizeMap
                            // bytes.
                            Byte tStatus = DownloadManager.getInstance().getTaskStatus(mod.getDownload_url(), mod.getDownload_path());
                            if (tStatus.byteValue() == 0) {
                                if (mod.getDownload_url() == null) {
                                    modHolder.downloadButton.setState(-1, mContext.getString(R.string.waiting_str), null);
                                    modHolder.downloadButton.setPause(true);
                                    modHolder.downloadButton.setBtStatus((byte) -1);
                                }
                            } else {
                                int taskId = DownloadManager.getInstance().getTaskId(mod.getDownload_url(), mod.getDownload_path());
                                long tFisize = DownloadManager.getInstance().getLoadedBytes(taskId);
                                long tFullSize = DownloadManager.getInstance().getTaskSize(taskId);

                                if (!mod.isBigFile()) {
                                    modHolder.downloadButton.updateProgress(mContext, tStatus, tFisize, tFullSize, false, 0, 0);
                                } else {
                                    if (mod.getDownload_url() == null) {
                                        modHolder.downloadButton.setState(-1, mContext.getString(R.string.waiting_str), null);
                                        modHolder.downloadButton.setPause(true);
                                        modHolder.downloadButton.setBtStatus((byte) -1);
                                    } else {
                                        long capturedSize = 0;
                                        try {
                                            capturedSize = HappyApplication.getInstance().downloadSizeMap.get(mod.getPackagename());
                                        } catch (Exception ee) {
                                        }
                                        modHolder.downloadButton.updateProgress(mContext, tStatus, tFisize, tFullSize, true, mod.getFullSize(), capturedSize);
                                    }
                                }
                            }
                        } else if (downloadStatus == 1) {
                            modHolder.downloadButton.setState(100,
                                    mContext.getResources().getString(R.string.green_install_str),
                                    mContext.getResources().getDrawable(R.drawable.mod_download_pb_drawable_ok));

                        }
                    }

                    // typeTitleText is hidden in every branch; only its text differs. The type
                    // image shows for 1306 alone, and the second check puts the mod number,
                    // written as "Mod" plus getMod_num(), in its place for every other type.
                    if (mod.getType() == 1306) {
                        modHolder.typeTitleText.setText(mContext.getResources().getString(R.string.detail_mod_type_original));
                        modHolder.typeTitleText.setVisibility(View.GONE);
                        modHolder.modTypeImage.setVisibility(View.VISIBLE);
                        modHolder.modNumLayout.setVisibility(View.GONE);
                    } else if (mod.getType() == 1307) {
                        modHolder.typeTitleText.setText(mContext.getResources().getString(R.string.detail_mod_type_mod));
                        modHolder.typeTitleText.setVisibility(View.GONE);
                    } else {
                        modHolder.typeTitleText.setVisibility(View.GONE);
                    }

                    if (mod.getType() != 1306) {
                        modHolder.modTypeImage.setVisibility(View.GONE);
                        modHolder.modNumLayout.setVisibility(View.VISIBLE);
                        modHolder.modNumText.setText("Mod" + mod.getMod_num());

                    }
                    if (mod.getIsVerified()) {
                        modHolder.verifiedBadge.setVisibility(View.VISIBLE);
                    } else {
                        modHolder.verifiedBadge.setVisibility(View.GONE);
                    }
                    if (1 == mod.getHavetestmod()) {
                        modHolder.testBadge.setVisibility(View.VISIBLE);
                    } else {
                        modHolder.testBadge.setVisibility(View.GONE);
                    }
                    // The not-latest badge hides while the test badge is visible, so a row shows
                    // at most one of the two. The test badge is set above so that this check reads
                    // its new visibility.
                    if (mod.getIsLatestversion()) {
                        modHolder.latestBadge.setVisibility(View.VISIBLE);
                        modHolder.notLatestBadge.setVisibility(View.GONE);
                    } else {
                        modHolder.latestBadge.setVisibility(View.GONE);
                        if (modHolder.testBadge.getVisibility() == View.VISIBLE) {
                            modHolder.notLatestBadge.setVisibility(View.GONE);
                        } else {
                            modHolder.notLatestBadge.setVisibility(View.VISIBLE);
                        }
                    }
                    modHolder.versionText.setText("Version: " + mod.getVersion());
                    modHolder.appNameText.setText(mod.getAppname());
                    ImageLoader2.loadImage(mContext, mod.getIcon(), modHolder.iconImage);
                    modHolder.ratingText.setText(mod.getRating());
                    modHolder.weeklyHitsText.setText(mod.getWeekly_hits());



                    int likeNum = mod.getLikeVotedNum();
                    int hateNum = mod.getHateVotedNum();
                    modHolder.ratingCountText.setText(mod.getRating_count());
                    modHolder.sizeText.setText(mod.getSize());

                    // The like share is likes over all votes, truncated: 2 likes and 1 dislike
                    // give 66, which takes the high background, while 1 and 2 give 33, the low
                    // one. Anything up to 60 counts as low. With no votes the text is "0" and the
                    // background stays as the holder had it.
                    if (likeNum == 0 && hateNum == 0) {
                        modHolder.likePercentText.setText("0");
                    } else {
                        int percent = (int) ((double) likeNum / (double) (likeNum + hateNum) * 100);
                        modHolder.likePercentText.setText(percent + "");
                        try {
                            if(percent <= 60){
                                modHolder.likePercentBackground.setBackgroundResource(ThemeHelper.resolveThemeResourceId(mContext, R.attr.detail_likeLowBg, R.drawable.detail_like_low_bg));
                            }else{
                                modHolder.likePercentBackground.setBackgroundResource(ThemeHelper.resolveThemeResourceId(mContext, R.attr.detail_likeHighBg, R.drawable.detail_like_high_bg));
                            }
                        }catch (Exception ee){
                            // keep the default background
                        }

                    }





                    final String description = mod.getDetail_des();
                    // A null or empty description hides the text view; otherwise it shows the
                    // trimmed text.
                    if (description == null || "".equals(description)) {
                        modHolder.descriptionText.setVisibility(View.GONE);
                    } else {
                        modHolder.descriptionText.setVisibility(View.VISIBLE);
                        modHolder.descriptionText.setText(description.trim());
                    }

                    // Posted so the line count is read after layout. At exactly 3 lines the more
                    // button appears and opens DescriptionDialog with the full, untrimmed text;
                    // any other count hides the button.
                    modHolder.descriptionText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (modHolder.descriptionText != null && modHolder.descriptionText.getLineCount() == 3) {
                                modHolder.moreButton.setVisibility(View.VISIBLE);
                                modHolder.descriptionText.setText(modHolder.descriptionText.getText().toString());
                                modHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DescriptionDialog descriptionDialog = new DescriptionDialog(mContext, null);
                                        if (DeviceUtils.isActivityAlive((Activity) mContext)) {
                                            descriptionDialog.show();
                                            descriptionDialog.setDescription(description);
                                        }
                                    }
                                });
                            } else {
                                modHolder.moreButton.setVisibility(View.GONE);
                            }
                        }
                    });

                    modHolder.detailArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen is told to hide its download button when this row
                            // shows the half-width card, which is when the row's DownloadBT is
                            // GONE.
                            boolean hideBt = false;
                            if (modHolder.downloadButton.getVisibility() == View.GONE) {
                                hideBt = true;
                            }
                            Intent intent = new Intent(new Intent(mContext, ModPdtActivity.class));
                            Bundle b = new Bundle();
                            b.putParcelable("modpdt", mod);
                            intent.putExtra("bundle", b);
                            intent.putExtra("fommodlist", true);
                            intent.putExtra("hidedownloadbt", hideBt);
                            mContext.startActivity(intent);
                        }
                    });

                    // Two entry points. The DownloadBT tap goes through InstallClickListener
                    // toward startClickDownload, and the card tap goes through
                    // DownloadButtonClickListener toward checkStorageSise, as the matching login
                    // callbacks show.
                    modHolder.downloadButton.setOnClickListener(new InstallClickListener(this, mod, modHolder));
                    modHolder.cardView.setOnClickListener(new DownloadButtonClickListener(this, mod, modHolder));
                }
                break;
            }
        }

    }

    /**
     * Inflates the layout for each view type with the base class's inflater. Any type not listed,
     * 1308 included, gets a mod row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1309: {
                return new AdBannerViewHolder(inflater.inflate(R.layout.item_mods_ad_banner, parent, false));
            }
            case 4567: {
                return new DmcaViewHolder(inflater.inflate(R.layout.item_mods_dmca, parent, false));
            }
            case 1310: {
                return new NativeAdViewHolder(inflater.inflate(R.layout.item_mods_native_ad, parent, false));
            }
            case 10025: {
                return new H5ViewHolder(inflater.inflate(R.layout.item_mods_h5, parent, false));
            }
            default: {
                return new ModViewHolder(inflater.inflate(R.layout.item_mods_mod, parent, false));
            }
        }

    }

    /**
     * Removes the exact listener objects the constructor registered, one from each DownloadManager
     * class.
     */
    public void removeModListUpdater() {
        DownloadManager.getInstance().removeListener(statusUpdater);
        removeTeldeViaListener();
    }

    /**
     * Counterpart of addTeldeViaListener, called only from removeModListUpdater.
     */
    private void removeTeldeViaListener() {
        if (fixAutoTaskListenser != null)
            app.download2.DownloadManager.getInstance().removeListener(fixAutoTaskListenser);
    }

    /**
     * Handles a click on the first ad slot, checked in this order. Ad type "3" opens PvpActivity.
     * Link type "2" opens getlinkUrl(). An installed app opens APPMainActivity and is marked
     * launched. An existing downloaded file is opened. Otherwise APPMainActivity opens with the ad
     * turned into a EvdaBex. Each path logs a DownloadReporter event labelled "modlist_one".
     * clickTwo and clickThree repeat this logic, so a change must be made in all three.
     */
    final void clickOne(AdInfo one) {
        // The ad type is checked before the link type, so a type "3" ad with link type "2" still
        // opens PvpActivity. Here the AdInfo itself is parcelled under "pvp_game_info", with
        // isLogin set to 1 or 0.
        if ("3".equals(one.getAdType())) {
            DownloadReporter.reportStage(false, one.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_SEVEN,
                    -1, "", "", "click_enter",
                    0, one.getBundleId(), "", "modlist_one",
                    "", -1, -1, -1);
            int isLogin = 0;
            if (HappyApplication.isLoggedIn()) {
                isLogin = 1;
            }

            Intent intent = new Intent(HappyApplication.getInstance(), PvpActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("pvp_game_info", one);
            intent.putExtra("bundle", b);
            intent.putExtra("isLogin", isLogin);
            mContext.startActivity(intent);
            if (mContext != null) {
                ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
            }
        } else if ("2".equals(one.getlinkUrlType())) {
            DeviceUtils.openUrlInBrowser(mainActivity, one.getlinkUrl());
            DownloadReporter.reportStage(false, one.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR,
                    DownloadReporter.STAGE_ZERO, "", one.getUrl(), DownloadReporter.CLICK_VIEW_ACTION,
                    0, one.getUrlScheme(), one.getUrlScheme(), "modlist_one",
                    "click", -1, -1, -1);
        } else if (one.isInstall() && DeviceUtils.isPackageInstalled(mContext, one.getUrlScheme())) {
            // An installed app both opens APPMainActivity for the package, with hasModList -1 and
            // the "iamzt" flag, and launches the app itself. It then logs an install-click event
            // with the ad's total size.
            EvdaBex happyAPP = new EvdaBex();
            happyAPP.setAppname(one.getHeadline());
            happyAPP.setPackagename(one.getUrlScheme());
            happyAPP.setIcon(one.getThumbUrl());
            happyAPP.setHasModList(-1);
            Intent intent = new Intent(mContext, APPMainActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("hotapp", happyAPP);
            intent.putExtra("bundle", b);
            intent.putExtra("iamzt", true);
            mContext.startActivity(intent);
            DeviceUtils.launchAppByPackage(one.getUrlScheme());
            DownloadReporter.reportStage(false, one.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                    DownloadReporter.STAGE_ZERO, "", one.getUrl(), DownloadReporter.CLICK_INSTALL_ACTION,
                    0, one.getUrlScheme(), one.getUrlScheme(), "modlist_one",
                    "click", one.getAll_size(), -1, -1);

        } else if (one.isDwonloaded() && one.getFile_path() != null && FileUtils.exists(one.getFile_path())) {
            // A downloaded file still on disk is passed to installApkFile with the application
            // context.
            DeviceUtils.installApkFile(HappyApplication.getInstance(), one.getFile_path());
            DownloadReporter.reportStage(false, one.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                    DownloadReporter.STAGE_ZERO, "", one.getUrl(), DownloadReporter.OPEN_GAME_ACTION,
                    0, one.getUrlScheme(), one.getUrlScheme(), "modlist_one",
                    "click", one.getAll_size(), -1, -1);
        } else {
            DownloadReporter.reportStage(false, one.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                    DownloadReporter.STAGE_ZERO, "", one.getUrl(), DownloadReporter.ENTER_DOWNLOADER_ACTION,
                    0, one.getUrlScheme(), one.getUrlScheme(), "modlist_one",
                    "click", one.getAll_size(), -1, -1);
            // Fallback: the ad becomes a minimal EvdaBex (name, package from getUrlScheme(), icon)
            // for APPMainActivity. The downloader-entry event is logged before that screen opens.
            EvdaBex hot = new EvdaBex();
            hot.setAppname(one.getHeadline());
            hot.setPackagename(one.getUrlScheme());
            hot.setIcon(one.getThumbUrl());
            hot.setHasModList(-1);

            Intent intent = new Intent(mContext, APPMainActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("hotapp", hot);
            intent.putExtra("bundle", b);
            intent.putExtra("iamzt", true);
            mContext.startActivity(intent);
        }
    }

    /**
     * Same branch order and events as clickOne, for the second slot, reported under "modlist_two".
     */
    final void clickTwo(AdInfo two) {
        if ("3".equals(two.getAdType())) {
            DownloadReporter.reportStage(false, two.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_SEVEN,
                    -1, "", "", "click_enter",
                    0, two.getBundleId(), "", "modlist_two",
                    "", -1, -1, -1);
            int isLogin = 0;
            if (HappyApplication.isLoggedIn()) {
                isLogin = 1;
            }

            Intent intent = new Intent(HappyApplication.getInstance(), PvpActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("pvp_game_info", two);
            intent.putExtra("bundle", b);
            intent.putExtra("isLogin", isLogin);
            mContext.startActivity(intent);
            if (mContext != null) {
                ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
            }
        } else if ("2".equals(two.getlinkUrlType())) {
            DeviceUtils.openUrlInBrowser(mainActivity, two.getlinkUrl());
            DownloadReporter.reportStage(false, two.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR,
                    DownloadReporter.STAGE_ZERO, "", two.getUrl(), DownloadReporter.CLICK_VIEW_ACTION,
                    0, two.getUrlScheme(), two.getUrlScheme(), "modlist_two",
                    "click", -1, -1, -1);
        } else if (two.isInstall() && DeviceUtils.isPackageInstalled(mContext, two.getUrlScheme())) {
            EvdaBex happyAPP = new EvdaBex();
            happyAPP.setAppname(two.getHeadline());
            happyAPP.setPackagename(two.getUrlScheme());
            happyAPP.setIcon(two.getThumbUrl());
            happyAPP.setHasModList(-1);
            Intent intent = new Intent(mContext, APPMainActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("hotapp", happyAPP);
            intent.putExtra("bundle", b);
            intent.putExtra("iamzt", true);
            mContext.startActivity(intent);
            DeviceUtils.launchAppByPackage(two.getUrlScheme());
            DownloadReporter.reportStage(false, two.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                    DownloadReporter.STAGE_ZERO, "", two.getUrl(), DownloadReporter.CLICK_INSTALL_ACTION,
                    0, two.getUrlScheme(), two.getUrlScheme(), "modlist_two",
                    "click", two.getAll_size(), -1, -1);

        } else if (two.isDwonloaded() && two.getFile_path() != null && FileUtils.exists(two.getFile_path())) {
            DeviceUtils.installApkFile(HappyApplication.getInstance(), two.getFile_path());
            DownloadReporter.reportStage(false, two.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                    DownloadReporter.STAGE_ZERO, "", two.getUrl(), DownloadReporter.OPEN_GAME_ACTION,
                    0, two.getUrlScheme(), two.getUrlScheme(), "modlist_two",
                    "click", two.getAll_size(), -1, -1);
        } else {
            DownloadReporter.reportStage(false, two.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                    DownloadReporter.STAGE_ZERO, "", two.getUrl(), DownloadReporter.ENTER_DOWNLOADER_ACTION,
                    0, two.getUrlScheme(), two.getUrlScheme(), "modlist_two",
                    "click", two.getAll_size(), -1, -1);
            EvdaBex hot = new EvdaBex();
            hot.setAppname(two.getHeadline());
            hot.setPackagename(two.getUrlScheme());
            hot.setIcon(two.getThumbUrl());
            hot.setHasModList(-1);
            Intent intent = new Intent(mContext, APPMainActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("hotapp", hot);
            intent.putExtra("bundle", b);
            intent.putExtra("iamzt", true);
            mContext.startActivity(intent);
        }
    }

    /**
     * Same branch order and events as clickOne, for the third slot, reported under
     * "modlist_three".
     */
    final void clickThree(AdInfo three) {
        if ("3".equals(three.getAdType())) {
            DownloadReporter.reportStage(false, three.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_SEVEN,
                    -1, "", "", "click_enter",
                    0, three.getBundleId(), "", "modlist_three",
                    "", -1, -1, -1);
            int isLogin = 0;
            if (HappyApplication.isLoggedIn()) {
                isLogin = 1;
            }

            Intent intent = new Intent(HappyApplication.getInstance(), PvpActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("pvp_game_info", three);
            intent.putExtra("bundle", b);
            intent.putExtra("isLogin", isLogin);
            mContext.startActivity(intent);
            if (mContext != null) {
                ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
            }
        } else if ("2".equals(three.getlinkUrlType())) {
            DeviceUtils.openUrlInBrowser(mainActivity, three.getlinkUrl());
            DownloadReporter.reportStage(false, three.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR,
                    DownloadReporter.STAGE_ZERO, "", three.getUrl(), DownloadReporter.CLICK_VIEW_ACTION,
                    0, three.getUrlScheme(), three.getUrlScheme(), "modlist_three",
                    "click", -1, -1, -1);
        } else if (three.isInstall() && DeviceUtils.isPackageInstalled(mContext, three.getUrlScheme())) {
            EvdaBex happyAPP = new EvdaBex();
            happyAPP.setAppname(three.getHeadline());
            happyAPP.setPackagename(three.getUrlScheme());
            happyAPP.setIcon(three.getThumbUrl());
            happyAPP.setHasModList(-1);
            Intent intent = new Intent(mContext, APPMainActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("hotapp", happyAPP);
            intent.putExtra("bundle", b);
            intent.putExtra("iamzt", true);
            mContext.startActivity(intent);
            DeviceUtils.launchAppByPackage(three.getUrlScheme());
            DownloadReporter.reportStage(false, three.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                    DownloadReporter.STAGE_ZERO, "", three.getUrl(), DownloadReporter.CLICK_INSTALL_ACTION,
                    0, three.getUrlScheme(), three.getUrlScheme(), "modlist_three",
                    "click", three.getAll_size(), -1, -1);

        } else if (three.isDwonloaded() && three.getFile_path() != null && FileUtils.exists(three.getFile_path())) {
            DeviceUtils.installApkFile(HappyApplication.getInstance(), three.getFile_path());
            DownloadReporter.reportStage(false, three.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                    DownloadReporter.STAGE_ZERO, "", three.getUrl(), DownloadReporter.OPEN_GAME_ACTION,
                    0, three.getUrlScheme(), three.getUrlScheme(), "modlist_three",
                    "click", three.getAll_size(), -1, -1);
        } else {
            DownloadReporter.reportStage(false, three.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                    DownloadReporter.STAGE_ZERO, "", three.getUrl(), DownloadReporter.ENTER_DOWNLOADER_ACTION,
                    0, three.getUrlScheme(), three.getUrlScheme(), "modlist_three",
                    "click", three.getAll_size(), -1, -1);
            EvdaBex hot = new EvdaBex();
            hot.setAppname(three.getHeadline());
            hot.setPackagename(three.getUrlScheme());
            hot.setIcon(three.getThumbUrl());
            hot.setHasModList(-1);

            Intent intent = new Intent(mContext, APPMainActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("hotapp", hot);
            intent.putExtra("bundle", b);
            intent.putExtra("iamzt", true);
            mContext.startActivity(intent);
        }
    }

    /**
     * Starts the torrent URL fetch with false as its first argument. TorrentStartListener keeps
     * this adapter, the mod and the holder, and ValidationSuccessRunnable calls this method again
     * for the same pair after a passed check.
     */
    final void downloadModByBT(final ModViewHolder holder, EvdaBex mod){
        TorrentUrlFetcher.start(false, mod, new TorrentStartListener(this, mod, holder));
    }

    /**
     * Binding reads moreClick only when the header is tapped, so a listener set or replaced later
     * takes effect without a rebind.
     */
    public void setMoreClickListener(OnMoreClickListener moreListener) {
        this.moreClick = moreListener;
    }

    /** After the storage permission: the banner tap goes on. */
    static class BannerLoginCallback implements NetworkUtil.LoginCallback {
        final BannerClickListener listener;

        BannerLoginCallback(BannerClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onGranted() {
            // The ad and the adapter are read from the listener when the grant arrives, and the
            // click is handled under "modlist_banner" with the host activity.
            AdClickHelper.handleClick(listener.adInfo, "modlist_banner", listener.adapter.mainActivity);
        }
    }

    /**
     * Continues a first-slot tap after the grant by calling clickOne with the listener's ad,
     * reached through the listener's adapter field.
     */
    static class ClickOneLoginCallback implements NetworkUtil.LoginCallback {
        final ClickOneListener listener;

        ClickOneLoginCallback(ClickOneListener listener) {
            this.listener = listener;
        }

        @Override
        public void onGranted() {
            listener.adapter.clickOne(listener.adInfo);
        }
    }

    /**
     * Continues a second-slot tap after the grant by calling clickTwo with the listener's ad.
     */
    static class ClickTwoLoginCallback implements NetworkUtil.LoginCallback {
        final ClickTwoListener listener;

        ClickTwoLoginCallback(ClickTwoListener listener) {
            this.listener = listener;
        }

        @Override
        public void onGranted() {
            listener.adapter.clickTwo(listener.adInfo);
        }
    }

    /**
     * Continues a third-slot tap after the grant by calling clickThree with the listener's ad.
     */
    static class ClickThreeLoginCallback implements NetworkUtil.LoginCallback {
        final ClickThreeListener listener;

        ClickThreeLoginCallback(ClickThreeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onGranted() {
            listener.adapter.clickThree(listener.adInfo);
        }
    }

    /** After the permission: the hPt card's storage check and download go on. */
    static class DownloadLoginCallback implements NetworkUtil.LoginCallback {
        final DownloadButtonClickListener listener;

        DownloadLoginCallback(DownloadButtonClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onGranted() {
            // Uses the holder and mod the card listener captured at bind time, so the check runs
            // against the row as it was bound.
            listener.adapter.checkStorageSise(listener.holder, listener.mod);
        }
    }

    /** After the permission: the download button's tap goes on. */
    static class InstallLoginCallback implements NetworkUtil.LoginCallback {
        final InstallClickListener listener;

        InstallLoginCallback(InstallClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onGranted() {
            // Uses the holder and mod the button listener captured at bind time, and
            // startClickDownload reads the mod's current status.
            listener.adapter.startClickDownload(listener.mod, listener.holder);
        }
    }

    /** A passed check on the hPt path: the torrent download is asked for again. */
    static class ValidationSuccessRunnable implements Runnable {
        final ValidationResultCallback callback;

        ValidationSuccessRunnable(ValidationResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // The listener is reached through the callback's validationRunnable, so the repeated
            // request uses the same holder and mod as the first attempt.
            TorrentStartListener listener = callback.validationRunnable.listener;
            listener.adapter.downloadModByBT(listener.holder, listener.mod);
        }
    }

    /** A passed check on the direct path: the download URL is asked for again. */
    static class RetrySuccessRunnable implements Runnable {
        final RetryValidationCallback callback;

        RetrySuccessRunnable(RetryValidationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Calls onConfirm(true) on the confirm listener reached through showValidationRunnable
            // and its stateListener.
            callback.showValidationRunnable.stateListener.confirmListener.onConfirm(true);
        }
    }

    /**
     * Callback for the count-header tap in the 1309 block. It receives countTitleText, the
     * header's label view.
     */
    public interface OnMoreClickListener {
        void onMoreClick(TextView textView);
    }

}
