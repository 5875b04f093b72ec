/*
 * Binds the in-progress download list and keeps each row in step with download events. Rows are
 * found again by view tag: a big file's row carries its onlyone String and any other row its
 * Integer task id, so the listeners search by task id first and by onlyone next. statusUpdater
 * redraws size, progress and status text through refresh, the merge and unzip callbacks keep
 * percentages in mergePercents and unZipPercent for later binds, and fixAutoTaskListenser shows
 * fix progress. Each row's button pauses or resumes its task, and its delete button goes through
 * DeleteClickListener to the delete dialog.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import btdownload.model.ModTorrentUrlInfo;
import btdownload.transfers.BittorrentDownload;
import btdownload.transfers.TransferStates;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.customview.DownloadItemView;
import com.evdabex.apk.dialog.DeleteConfirmDialog;

import downloadstore.DownloadDatabase;
import downloadaction.BigFileDownloadCallback;
import downloadaction.BigFileDownloader;
import task.DownloadTask;
import listener.DownloadListener;
import app.download4.DownloadManager;
import app.download2.DownloadPolicy;
import app.source.DownloadSource;
import helper.BigFilePauseState;
import app.util3.DeviceUtils;
import app.util3.FileUtils;
import org.xutils.common.util.DensityUtil;
import app.util3.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Adapter for the in-progress download list. Rows hold either DownloadInfo (plain HTTP downloads
 * and big files made of child parts) or ModTorrentUrlInfo (BitTorrent). Live updates come from the
 * app.download4 and app.download2 DownloadManager listeners registered in the constructor. Only
 * removeDownloadingUpdater unregisters them, so the owner must call it when the list goes away.
 */
public class DownloadingAdapter extends HappyBaseRecyleAdapter<Object> {
    private static final String TAG = "DownloadingAdapter";
    /**
     * Cast to Activity for dialogs and BigFileDownloader, so the adapter must be built with an
     * Activity context.
     */
    Context mContext;
    /**
     * One speed string for the whole adapter, written only by refresh at status 3;
     * bindDownloadInfo shows it on every row it binds and DeleteConfirmCallback reports it.
     */
    String download_speed;
    /**
     * Rows are looked up with findViewWithTag, which sees only views currently attached; events
     * for rows off screen find nothing and are dropped, and onBindViewHolder reads fresh state
     * when the row comes back.
     */
    private RecyclerView recyclerView;
    private Handler handler;
    /**
     * Adapter-wide and set true after the first torrent bind, so only the first bind of a paused
     * torrent shows the waiting text; later ones show the error text.
     */
    private boolean hasShowPause;
    /**
     * Status and onlyone id of the last status update whose row was found by its onlyone tag
     * rather than its task id. onProgress uses them to hide fix progress for other tasks, or
     * while this one is at status 3.
     */
    private Byte currentDownloadingType;
    private String currentDownloadingTaskId;
    /**
     * Keyed by package name. These maps keep merge and unzip percentages across row recycling, so
     * bindDownloadInfo can redraw them for completed (-3) big files. onFinished clears both
     * entries.
     */
    private HashMap<String, Integer> mergePercents = new HashMap<>();
    private HashMap<String, Integer> unZipPercent = new HashMap<>();
    /**
     * 8dp in pixels, e.g. 16 on a density 2.0 screen; the first row gets it on all sides, later
     * rows get no top padding.
     */
    private int paddingPx;

    /**
     * View types chosen by the class of the list entry in getItemViewType.
     */
    private static final int TYPE_HTTP = 0;
    private static final int TYPE_BT = 1;
    /**
     * Listener on the app.download4 DownloadManager; each callback maps a task back to its row by
     * tag.
     */
    private final DownloadListener statusUpdater = new DownloadListener() {
        @Override
        public void onStatusChanged(String url, Byte status, DownloadTask task) {//更新下载中的数据
            if (task != null) {
                // Tag slot 0 of a task holds its DownloadInfo; it may be absent.
                DownloadInfo downloadInfo = (DownloadInfo) task.getTag(0);
                // Non-big rows are tagged with the Integer task id, so this finds them; big-file
                // rows carry their onlyone String and are found by the fallback.
                DownloadItemView downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(task.getId());
                if (downloadItemView == null && downloadInfo != null) {
                    downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(downloadInfo.getOnlyone());
                    currentDownloadingType = status;
                    currentDownloadingTaskId = downloadInfo.getOnlyone();

                }
                if (downloadItemView == null) {
                    return;
                }
                // When DownloadPolicy.needsRetry says so, this event is not drawn at all.
                if (DownloadPolicy.needsRetry(downloadInfo, status, url, task.getUrl())) {
                    return;
                }

                if (downloadInfo.isBigFile()) {
                    long currentFullSize = 0;
                    try {
                        // Bytes cached for this package in the application's downloadSizeMap;
                        // refresh adds them to the task's own so-far bytes. A missing entry or any
                        // exception leaves 0.
                        Long cacheFullSize = HappyApplication.getInstance().downloadSizeMap.get(downloadInfo.getPackage_name());

                        if (cacheFullSize != null) {
                            currentFullSize = cacheFullSize;
                        }
                    } catch (Exception e) {

                    }
                    // 无网络时暂停状态显示为 -2
                    if (NetworkUtils.getNetworkType(HappyApplication.getInstance()) == -1 && status == -1) {
                        // In refresh, -2 on a big file keeps the row's stored size instead of
                        // reading the task.
                        status = -2;
                    }
                    // Big files are measured against the DownloadInfo's full size, not the task's
                    // total.
                    refresh(status, task, downloadItemView, downloadInfo.getFullsize(), currentFullSize, true);
                } else {
                    // Non-big files take their sizes from the task alone.
                    refresh(status, task, downloadItemView, 0, 0, false);

                }
            }
        }

        @Override
        public void onTaskUpdate(DownloadTask task) {
            if (task != null) {
                DownloadInfo downloadInfo = (DownloadInfo) task.getTag(0);
                if (downloadInfo != null) {
                    DownloadItemView downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(downloadInfo.getOnlyone());
                    if (downloadItemView != null) {
                        downloadItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                        downloadItemView.setSpeedText(mContext.getString(R.string.download_state_pause));
                        downloadItemView.setPause(true);
                        downloadItemView.setBtStatus((byte) -1);

                    }
                }

            }
        }

        //合成apk回调
        @Override
        public void onFinished(final DownloadInfo downloadInfo) {
            // Work is posted to the handler made on the constructing thread, so the row update and
            // list removal run there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (downloadInfo != null) {
                        // Looks up by task id first, then by onlyone, the same order as the other
                        // callbacks.
                        int taskId = DownloadManager.getInstance().getTaskId(downloadInfo.getDownload_url(), downloadInfo.getFile_path());
                        DownloadItemView downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(taskId);
                        if (downloadItemView == null) {
                            downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(downloadInfo.getOnlyone());
                        }
                        if (downloadItemView != null) {
                            // Both cached percentages are dropped so a later bind of this package
                            // draws neither merge nor unzip progress.
                            mergePercents.remove(downloadInfo.getPackage_name());
                            unZipPercent.remove(downloadInfo.getPackage_name());
                            downloadItemView.showCompleted();
                            downloadItemView.setSpeedText(mContext.getString(R.string.happymodsuccess));
                            // getChildAdapterPosition gives -1 when the view has no bound
                            // position, which the next check rejects.
                            int position = recyclerView.getChildAdapterPosition(downloadItemView);
                            if (position >= 0 && list.size() > position) {
                                list.remove(position);
                                notifyItemRemoved(position);
                                // Rebinds all remaining rows so positions captured in their
                                // listeners shift down by one.
                                notifyItemRangeChanged(0, list.size());

                            }
                        }

                    }

                }
            });

        }

        @Override
        public void onStateChanged(int zipType, int percent, DownloadInfo downloadInfo) {
            if (downloadInfo != null) {
                int taskId = DownloadManager.getInstance().getTaskId(downloadInfo.getDownload_url(), downloadInfo.getFile_path());
                DownloadItemView downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(taskId);
                if (downloadItemView == null) {
                    downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(downloadInfo.getOnlyone());
                }
                if (downloadItemView != null) {
                    mergePercents.remove(downloadInfo.getPackage_name());
                    unZipPercent.put(downloadInfo.getPackage_name(), percent);
                    unZipRefresh(zipType, percent, downloadItemView);

                }
            }

        }

        @Override//合并中增加小于100
        public void onRate(DownloadTask task, int percent) {
            if (task != null) {
                DownloadInfo downloadInfo = (DownloadInfo) task.getTag(0);
                DownloadItemView downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(task.getId());
                if (downloadItemView == null && downloadInfo != null) {
                    downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(downloadInfo.getOnlyone());
                }
                if (downloadItemView != null) {
                    // While this flag is set, a resume tap on a paused big-file row returns early.
                    downloadItemView.setIsClicked(true);
                    downloadItemView.setMergingText(mContext.getString(R.string.happymodmerging));
                    downloadItemView.setPause(false);
                    downloadItemView.setSpeedText("");
                    downloadItemView.setProgress(percent);
                    downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                    if (percent == 100) {
                        mergePercents.put(downloadInfo.getPackage_name(), percent);
                    } else {
                        mergePercents.put(downloadInfo.getPackage_name(), percent);
                    }
                }
            }
        }

    };

    /**
     * Registered on the app.download2 DownloadManager; shows fix progress and fix failure on rows
     * found by String or Integer id.
     */
    private app.download3.DownloadListener fixAutoTaskListenser = new app.download3.DownloadListener() {
        /*******
         * 通过Integer 的值可以获取当前播放或者下载的id，然后进行相应的变化
         * @param taskId
         * @param task_id
         * @param percent
         */
        @Override
        public void onProgress(int taskId, String task_id, double percent) {
            // Draws only when no onlyone has been recorded yet or task_id equals the recorded one,
            // and the recorded status is not 3. E.g. recorded "a" at status -1 skips an event for
            // "b"; recorded "a" at status 3 skips even "a".
            if ((currentDownloadingTaskId == null ||
                    (currentDownloadingTaskId != null && !("").equals(currentDownloadingTaskId) && currentDownloadingTaskId.equals(task_id)))
                    && (currentDownloadingType == null || currentDownloadingType != 3)
                    && task_id != null) {
                // The String id matches onlyone tags first, then the Integer id matches task-id
                // tags.
                DownloadItemView downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(task_id);
                if (downloadItemView == null) {
                    downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(taskId);

                }
                if (downloadItemView == null) {
                    return;
                }
                String percentString = mContext.getString(R.string.download_fix_task_title);
                // percent is a fraction: 0.456 gives 45 after truncation, shown after the fix
                // title text.
                int finishPercent = (int) (percent * 100);
                downloadItemView.setSpeedText(percentString + finishPercent + "%");
                // The row ignores taps during the fix and accepts them again once the shown value
                // reaches 99.
                downloadItemView.setClickable(false);
                if (finishPercent >= 99) {
                    downloadItemView.setClickable(true);
                }
            }

        }

        @Override
        public void onFailed(int Integer, String task_id) {
            DownloadItemView downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(task_id);
            if (downloadItemView == null) {
                downloadItemView = (DownloadItemView) recyclerView.findViewWithTag(Integer);
            }
            if (downloadItemView != null) {
                downloadItemView.setSpeedText(mContext.getResources().getString(R.string.download_state_pause));
                downloadItemView.setClickable(true);
            }

        }

        @Override
        public void onSuccess(String task_id, DownloadSource retryBean) {

        }
    };

    /*****
     * 给下载管理器添加一个回调回调出去设置进度
     */
    public DownloadingAdapter(Context context, RecyclerView mrecyclerView) {
        super(context);
        mContext = context;
        recyclerView = mrecyclerView;
        DownloadManager.getInstance().addListener(statusUpdater);
        addTeldeViaListener();
        // new Handler() binds to the constructing thread's looper. onFinished work runs
        // there, so build the adapter on the UI thread.
        handler = new Handler();
        paddingPx = DensityUtil.dip2px(8.0F);
    }


    private void addTeldeViaListener() {
        if (fixAutoTaskListenser != null) {
            app.download2.DownloadManager.getInstance().addListener(fixAutoTaskListenser);
        }
    }

    @Override/*正在下载的item*/
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BT) {
            return new TorrentItemHolder(inflater.inflate(R.layout.activity_downloading_item, parent, false));
        }
        return new DownloadItemHolder(inflater.inflate(R.layout.activity_downloading_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        if (viewholder instanceof DownloadItemHolder) {
            final DownloadItemHolder holder = (DownloadItemHolder) viewholder;
            if (holder != null) {
                final DownloadInfo info = (DownloadInfo) list.get(position);
                // Task id derived from URL and file path; it also feeds the size lookups and the
                // pause branch below.
                int taskId = DownloadManager.getInstance().getTaskId(info.getDownload_url(), info.getFile_path());
                // Tag rule all listeners rely on: big files get the onlyone String, others the
                // Integer task id. Changing either breaks the lookups in statusUpdater,
                // onFinished, onStateChanged, onRate and fixAutoTaskListenser.
                if(info.isBigFile()){
                    holder.downloadItemView.setTag(info.getOnlyone());

                }else{
                    holder.downloadItemView.setTag(taskId);
                }
                holder.downloadItemView.setTitleText(info.getTitle());
                holder.downloadItemView.loadIcon(mContext, info.getIcon());
                // A null or empty version shows no text.
                if (("").equals(info.getVersion()) || info.getVersion() == null) {
                    holder.downloadItemView.setVersionText("");

                } else {
                    holder.downloadItemView.setVersionText(mContext.getString(R.string.string_version) + " " + info.getVersion());
                }
                // Only the first row gets top padding.
                if(position==0){
                    holder.downloadItemView.setItemPadding(paddingPx,paddingPx,paddingPx,paddingPx);
                }else{
                    holder.downloadItemView.setItemPadding(paddingPx,0,paddingPx,paddingPx);
                }
                // Status, total size and loaded bytes are read from the download4 manager at bind
                // time, so a rebound row starts from current state.
                Byte status = DownloadManager.getInstance().getTaskStatus(info.getDownload_url(), info.getFile_path());
                long fullSize = DownloadManager.getInstance().getTaskSize(taskId);
                long downloadSize = DownloadManager.getInstance().getLoadedBytes(taskId);
                if (info.isBigFile()) {
                    // A big file flagged for retry is drawn paused with status -1 and no sizes.
                    if (info.getisRetry()) {
                        holder.downloadItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                        holder.downloadItemView.setSpeedText(mContext.getString(R.string.download_state_pause));
                        holder.downloadItemView.setPause(true);
                        holder.downloadItemView.setBtStatus((byte) -1);
                    } else {
                        long currentFullSize = 0;
                        try {
                            Long cacheFullSize = HappyApplication.getInstance().downloadSizeMap.get(info.getPackage_name());
                            if (cacheFullSize != null) {
                                currentFullSize = cacheFullSize;
                            }
                        } catch (Exception e) {

                        }
                        // Shown size is the task's loaded bytes plus the cached bytes, against the
                        // info's full size.
                        holder.bindDownloadInfo(info, status, fullSize, downloadSize, holder.downloadItemView, info.getFullsize(), currentFullSize, true);

                    }
                } else {

                    holder.bindDownloadInfo(info, status, fullSize, downloadSize, holder.downloadItemView, 0, 0, false);
                }

                holder.downloadItemView.setButonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while the stored download status is 5.
                        if (5 == info.getDownload_status()) {
                            return;
                        }

                        // The row's pause flag decides direction: paused rows resume, others
                        // pause.
                        if (holder.downloadItemView.isPause()) {
                            if (info.isBigFile()) {
                                // Drops the tap while the clicked flag is set, by a retry resume
                                // below or by onRate while merging; onComplete clears it.
                                if (holder.downloadItemView.getIsClicked()) {
                                    return;
                                }
                                if (info.getisRetry()) {
                                    holder.downloadItemView.setIsClicked(true);//取消暂停的时候重复点击
                                } else {
                                    holder.downloadItemView.setIsClicked(false);//取消暂停的时候重复点击

                                }
                                // Uses mContext as the activity, and
                                // passes the BT status last stored on the row.
                                BigFileDownloader.start((Activity) mContext, info, null, holder.downloadItemView.getBtStatus(), new BigFileDownloadCallback() {
                                    @Override
                                    public void onStateChanged(int state) {

                                    }

                                    @Override
                                    public void onCheckResult(boolean isDownload, boolean isInstall, int status) {

                                    }

                                    @Override
                                    public void onComplete(boolean isDownloadSuccess, boolean isNotPurChase) {
                                        holder.downloadItemView.setPause(false);
                                        holder.downloadItemView.setIsClicked(false);
                                        // The pause branch marks BigFilePauseState; if the user
                                        // paused while the start was running, the row returns to
                                        // the paused look.
                                        if (BigFilePauseState.isPaused(info.getOnlyone())) {
                                            holder.downloadItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                                            holder.downloadItemView.setSpeedText(mContext.getString(R.string.download_state_pause));
                                            holder.downloadItemView.setPause(true);
                                            holder.downloadItemView.setBtStatus((byte) -1);
                                        }
                                    }

                                    @Override
                                    public void onFailed(int status, String msg) {
                                        // The icon change is posted to the main looper so the view
                                        // is touched on the UI thread.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDownloadStarted(boolean isShowSpeedText) {
                                        holder.downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                                        holder.downloadItemView.setPause(false);
                                        // Shows the downloading text when no bytes are shown yet,
                                        // or when the callback asks for it below.
                                        if (info.isBigFile() && holder.downloadItemView.getDownloadedSize() == 0) {
                                            holder.downloadItemView.setSpeedText(mContext.getString(R.string.happydownloading));

                                        }
                                        if (info.isBigFile() && isShowSpeedText) {
                                            holder.downloadItemView.setSpeedText(mContext.getString(R.string.happydownloading));
                                        }

                                    }

                                    @Override
                                    public void onDownloadInfo(DownloadInfo downloadInfo) {

                                    }

                                    @Override
                                    public void onCancelled() {

                                    }
                                });

                            } else {
                                // Non-big files restart through the download4 manager with the
                                // same DownloadInfo.
                                DownloadManager.getInstance().startDownload(info);
                                holder.downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                                holder.downloadItemView.setPause(false);
                            }
                        } else {
                            if (info.isBigFile()) {
                                // Marked before cancelling, so BigFilePauseState.isPaused is
                                // already true for a start that is still completing.
                                BigFilePauseState.markPaused(info.getOnlyone());
                                try {
                                    // Each child part is its own download4 task, found by its
                                    // child URL and path and cancelled in turn.
                                    List<ChildBf> childBfs = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
                                    if (childBfs != null) {
                                        for (int i = 0; i < childBfs.size(); i++) {
                                            int id = DownloadManager.getInstance().getTaskId(childBfs.get(i).getBf_ChildUrl(), childBfs.get(i).getBf_ChildPath());
                                            DownloadManager.getInstance().cancelTask(id);
                                        }
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A plain file has a single task to cancel.
                                DownloadManager.getInstance().cancelTask(taskId);
                            }
                            holder.downloadItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                            holder.downloadItemView.setPause(true);

                        }
                    }
                });
                // A new listener each bind, capturing this position and holder.
                holder.downloadItemView.setDelectOnClickListener(new DeleteClickListener(this, info, holder, position));
            }
        } else if (viewholder instanceof TorrentItemHolder) {
            TorrentItemHolder torrentItemHolder = (TorrentItemHolder) viewholder;
            // Torrent rows take their state from the torrent object, not from the download4
            // manager.
            final ModTorrentUrlInfo torrentUrlInfo = (ModTorrentUrlInfo) list.get(position);
            if(position==0){
                torrentItemHolder.torrentItemView.setItemPadding(paddingPx,paddingPx,paddingPx,paddingPx);
            }else{
                torrentItemHolder.torrentItemView.setItemPadding(paddingPx,0,paddingPx,paddingPx);
            }
            torrentItemHolder.bindTorrentInfo(torrentUrlInfo, torrentItemHolder.torrentItemView, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Entries of any other class are treated as HTTP rows.
        Object o = list.get(position);
        if (o instanceof DownloadInfo) {
            return TYPE_HTTP;
        }
        if (o instanceof ModTorrentUrlInfo) {
            return TYPE_BT;
        }
        return TYPE_HTTP;
    }

    private class TorrentItemHolder extends RecyclerView.ViewHolder {
        private DownloadItemView torrentItemView;

        public TorrentItemHolder(View itemView) {
            super(itemView);
            torrentItemView = (DownloadItemView) itemView.findViewById(R.id.downloadline);
            // Starts with the pause icon; bindTorrentInfo sets the real one.
            torrentItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
        }

        public void bindTorrentInfo(final ModTorrentUrlInfo info, final DownloadItemView torrentItemView, final int position) {
            torrentItemView.setTitleText(info.getTitle());
            torrentItemView.loadIcon(mContext, info.getIcon());
            if (("").equals(info.getVersion()) || info.getVersion() == null) {
                torrentItemView.setVersionText("");

            } else {
                torrentItemView.setVersionText(mContext.getString(R.string.string_version) + " " + info.getVersion());
            }
            String fullSize = FileUtils.formatSize(info.getTotalSize(), false);
            String downloadSize = FileUtils.formatSize(info.getBittorrentDownload().getBytesReceived(), false);
            // Fraction received: 30 MB of 120 MB gives 0.25 and progress 25. A total of 0 gives
            // NaN, cast to 0, when nothing is received, or Infinity otherwise.
            float percent = (float) (info.getBittorrentDownload().getBytesReceived()) / (float) (info.getTotalSize());
            torrentItemView.setDownloadSize(info.getBittorrentDownload().getBytesReceived());
            final BittorrentDownload torrent = info.getBittorrentDownload();
            // Branch order matters: the transfer state is tested before isDownloading, isComplete
            // and isPaused, so a state TransferStates counts as paused always takes this branch.
            if (TransferStates.isPaused(torrent.getState())) {
                torrentItemView.setSizeText(downloadSize + "/" + fullSize);
                torrentItemView.setProgress((int) (percent * 100));
                torrentItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                torrentItemView.setSpeedText(mContext.getString(R.string.download_state_pause));
                torrentItemView.setPause(true);

            } else if (torrent.isDownloading()) {
                torrentItemView.setSizeText(downloadSize + "/" + fullSize);
                torrentItemView.setProgress((int) (percent * 100));
                torrentItemView.setSpeedText(FileUtils.formatSize(info.getBittorrentDownload().getDownloadSpeed(), false) + "/s");
                torrentItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                torrentItemView.setPause(false);

            } else if (torrent.isComplete()) {

                torrentItemView.setSizeText(downloadSize + "/" + fullSize);
                torrentItemView.setProgress((int) (percent * 100));
                torrentItemView.setSpeedText(mContext.getString(R.string.happymodsuccess));
                torrentItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                torrentItemView.setPause(false);

            } else if (torrent.isPaused()) {
                // Error text only once some torrent row was bound before; the first bind of a
                // paused torrent shows the waiting text.
                if (hasShowPause) {
                    torrentItemView.setSizeText(downloadSize + "/" + fullSize);
                    torrentItemView.setProgress((int) (percent * 100));
                    torrentItemView.setSpeedText(mContext.getString(R.string.downloaderror));
                    torrentItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                    torrentItemView.setPause(true);
                } else {
                    torrentItemView.setSpeedText(mContext.getString(R.string.btdownloadingwait));

                    torrentItemView.setPause(false);
                    torrentItemView.setSizeText(downloadSize + "/" + fullSize);
                    torrentItemView.setProgress((int) (percent * 100));

                    torrentItemView.setButtonImageResource(R.drawable.ic_download_item_pause);

                }

            } else {
                torrentItemView.setSpeedText(mContext.getString(R.string.btdownloadingwait));

                torrentItemView.setPause(false);
                torrentItemView.setSizeText(downloadSize + "/" + fullSize);
                torrentItemView.setProgress((int) (percent * 100));

                torrentItemView.setButtonImageResource(R.drawable.ic_download_item_pause);


            }
            hasShowPause = true;
            // Toggles by the row's pause flag, calling resume or pause on the captured torrent.
            torrentItemView.setButonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: ");
                    if (torrentItemView.isPause()) {
                        torrent.resume();
                        torrentItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                        torrentItemView.setPause(false);
                    } else {
                        torrent.pause();
                        torrentItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                        torrentItemView.setPause(true);

                    }
                }
            });
            torrentItemView.setDelectOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at this bind.
                    downLoadingDeleteWithBT(position, info);
                }
            });
        }

    }

    class DownloadItemHolder extends RecyclerView.ViewHolder {
        DownloadItemView downloadItemView;

        public DownloadItemHolder(View itemView) {
            super(itemView);
            downloadItemView = (DownloadItemView) itemView.findViewById(R.id.downloadline);
        }

        /**
         * For big files the shown size is downloadSize plus currentFullSize against totalSize,
         * e.g. 40 MB loaded plus 60 MB cached of 200 MB shows 50; other files use the task's
         * loaded and full sizes.
         */
        public void bindDownloadInfo(DownloadInfo info, Byte status, long fullSize, long downloadSize, DownloadItemView downloadItemView, long totalSize, long currentFullSize, boolean isBigFile) {
            downloadItemView.setBtStatus(status);
            String fullSizeInfo;
            String downloadSizeInfo;
            float percent;
            if (isBigFile) {
                downloadSize = downloadSize + currentFullSize;
                downloadSizeInfo = FileUtils.formatSize(downloadSize, false);
                fullSizeInfo = FileUtils.formatSize(totalSize, false);
                percent = (float) (downloadSize) / (float) (totalSize);
                downloadItemView.setDownloadSize(downloadSize);
            } else {
                fullSizeInfo = FileUtils.formatSize(fullSize, false);
                downloadSizeInfo = FileUtils.formatSize(downloadSize, false);
                downloadItemView.setDownloadSize(downloadSize);
                percent = (float) (downloadSize) / (float) (fullSize);
            }

            downloadItemView.setSizeText(downloadSizeInfo + "/" + fullSizeInfo);
            downloadItemView.setProgress((int) (percent * 100));
            // Unless refresh has stored a speed, the text starts as a formatted 0 with /s; the
            // status switch may replace it.
            if (download_speed == null || download_speed.equals("")) {
                downloadItemView.setSpeedText(FileUtils.formatSize(0, false) + "/s");
            } else {
                downloadItemView.setSpeedText(download_speed);
            }
            // The Byte status is unboxed; -4 keeps the defaults above, and values with no case
            // fall to default and are drawn paused.
            switch (status) {
                case -4:
                    break;
                case -3:
                    downloadItemView.setSpeedText(mContext.getString(R.string.happymodsuccess));
                    downloadItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                    downloadItemView.setPause(true);
                    downloadItemView.setProgress(100);
                    if (isBigFile) {
                        // For a completed big file a stored unzip percent wins over a merge
                        // percent; the row is drawn as unzipping and its view set to GONE.
                        if (unZipPercent.containsKey(info.getPackage_name())) {

                            // A null stored value is shown as 0.
                            Integer unCompressSetPercent = unZipPercent.get(info.getPackage_name());
                            int percent2 = 0;
                            if (unCompressSetPercent != null) {
                                percent2 = unCompressSetPercent;
                            }

                            downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                            downloadItemView.setPause(false);
                            downloadItemView.setSizeText(percent2 + "/100");
                            downloadItemView.setProgress(percent2);
                            downloadItemView.setSpeedText(mContext.getString(R.string.happy_uncompress));
                            downloadItemView.setVisibility(View.GONE);

                        } else if (mergePercents.containsKey(info.getPackage_name())) {

                            // Redraws the stored merge percent, or 0 when the entry is null.
                            downloadItemView.setIsClicked(true);
                            downloadItemView.setMergingText(mContext.getString(R.string.happymodmerging));
                            downloadItemView.setPause(false);
                            downloadItemView.setSpeedText("");
                            Integer mergePercent = mergePercents.get(info.getPackage_name());
                            if (mergePercent != null) {
                                downloadItemView.setProgress(mergePercent.intValue());
                            } else {
                                downloadItemView.setProgress(0);
                            }
                            downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                        }
                    } else {
                        unZipPercent.containsKey(info.getPackage_name());
                    }
                    break;
                case -2:
                    downloadItemView.setSpeedText(mContext.getString(R.string.downloaderror));
                    downloadItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                    downloadItemView.setPause(true);
                    break;
                case -1:
                    downloadItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                    downloadItemView.setSpeedText(mContext.getString(R.string.download_state_pause));
                    downloadItemView.setPause(true);
                    break;
                case 1:
                    downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                    downloadItemView.setSpeedText(mContext.getString(R.string.happydownloading));
                    downloadItemView.setPause(false);
                    break;
                // Status 2 keeps whatever button image the row already had.
                case 2:
                    downloadItemView.setSpeedText(mContext.getString(R.string.btdownloadingwait));
                    downloadItemView.setPause(false);
                    break;
                // Status 3 only clears the pause flag; the speed text set above stays.
                case 3:
                    downloadItemView.setPause(false);
                    break;
                case 5:
                    downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                    downloadItemView.setSpeedText(mContext.getString(R.string.happymodwaitinstall));
                    downloadItemView.setPause(false);
                    break;
                case 6:
                    downloadItemView.setSpeedText(mContext.getString(R.string.happydownloading));
                    downloadItemView.setPause(false);
                    break;
                default:
                    downloadItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                    downloadItemView.setPause(true);
                    break;
            }
        }

    }

    /*****
     * 根据下载状态刷新条目
     *
     */
    public void refresh(Byte status, DownloadTask task, DownloadItemView downloadItemView,
                        long totalSize, long currentFullSize, boolean isBigFile) {
        // Called by statusUpdater on each status change; draws size, progress, speed and button
        // from the task and the row's stored size.
        String fullSizeInfo;
        String downloadSizeInfo;
        float percent;
        downloadItemView.setBtStatus(status);
        if (isBigFile) {
            // At -2 on a big file, including the no-network pause, the task is not read; the row's
            // stored size is shown.
            if (-2 == (status)) {
                downloadSizeInfo = FileUtils.formatSize(downloadItemView.getDownloadedSize(), false);
                fullSizeInfo = FileUtils.formatSize(totalSize, false);
                percent = (float) (downloadItemView.getDownloadedSize()) / (float) (totalSize);
            } else {
                long currentSize = task.getSoFarBytes();
                long setDownloadSize = downloadItemView.getDownloadedSize();
                currentSize = currentSize + currentFullSize;
                // Shown size only grows: task bytes plus cached bytes replace the stored size only
                // when not smaller. E.g. stored 150 MB, task 20 MB plus cache 100 MB gives 120 MB,
                // so 150 MB stays.
                if (setDownloadSize <= currentSize) {
                    downloadItemView.setDownloadSize(currentSize);
                }
                downloadSizeInfo = FileUtils.formatSize(downloadItemView.getDownloadedSize(), false);
                fullSizeInfo = FileUtils.formatSize(totalSize, false);
                percent = (float) (downloadItemView.getDownloadedSize()) / (float) (totalSize);
            }

        } else {
            long fullSize = task.getTotalBytes();
            // 超过约2G时改用大文件的字节数
            if (fullSize < 2000000000) {
                long downloadSize = task.getSoFarBytes();
                fullSizeInfo = FileUtils.formatSize(fullSize, false);
                downloadSizeInfo = FileUtils.formatSize(downloadSize, false);
                percent = (float) (downloadSize) / (float) (fullSize);
                downloadItemView.setDownloadSize(downloadSize);
            } else {
                fullSize = task.getTotalBytes();
                long downloadSize = task.getSoFarBytes();
                fullSizeInfo = FileUtils.formatSize(fullSize, false);
                downloadSizeInfo = FileUtils.formatSize(downloadSize, false);
                percent = (float) (downloadSize) / (float) (fullSize);
                downloadItemView.setDownloadSize(downloadSize);
            }

        }
        // Statuses with no case, such as 0 or -4, leave texts and progress unchanged; only the
        // stored status and size above were updated.
        switch (status) {
            case -3:
                downloadItemView.setSizeText(downloadSizeInfo + "/" + fullSizeInfo);
                downloadItemView.setProgress((int) (percent * 100));
                downloadItemView.setSpeedText(mContext.getString(R.string.happymodsuccess));
                downloadItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                downloadItemView.setPause(true);
                break;
            case -2:
                downloadItemView.setSizeText(downloadSizeInfo + "/" + fullSizeInfo);
                downloadItemView.setProgress((int) (percent * 100));
                downloadItemView.setSpeedText(mContext.getString(R.string.downloaderror));
                downloadItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                downloadItemView.setPause(true);
                break;
            case -1:
                downloadItemView.setSizeText(downloadSizeInfo + "/" + fullSizeInfo);

                downloadItemView.setProgress((int) (percent * 100));
                downloadItemView.setButtonImageResource(R.drawable.ic_download_item_play);
                downloadItemView.setSpeedText(mContext.getString(R.string.download_state_pause));
                downloadItemView.setPause(true);
                break;
            case 1:
                downloadItemView.setSizeText(downloadSizeInfo + "/" + fullSizeInfo);
                downloadItemView.setProgress((int) (percent * 100));
                downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                downloadItemView.setSpeedText(mContext.getString(R.string.happydownloading));
                downloadItemView.setPause(false);
                break;
            case 2:
                downloadItemView.setSpeedText(mContext.getString(R.string.btdownloadingwait));
                downloadItemView.setPause(false);
                downloadItemView.setSizeText(downloadSizeInfo + "/" + fullSizeInfo);
                downloadItemView.setProgress((int) (percent * 100));
                // Only big files get the pause icon here; other rows keep their image.
                if (isBigFile) {
                    downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                }
                break;
            case 3:
                downloadItemView.setSizeText(downloadSizeInfo + "/" + fullSizeInfo);
                downloadItemView.setProgress((int) (percent * 100));
                // Task speed times 1000, formatted: a speed of 250 is shown as formatSize(250000)
                // plus /s. It is kept in download_speed for later binds and the delete report.
                download_speed = FileUtils.formatSize(task.getSpeed() * 1000, false) + "/s";
                downloadItemView.setSpeedText(download_speed);
                if (isBigFile) {
                    downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                }

                break;
            case 5:
                downloadItemView.setSizeText(downloadSizeInfo + "/" + fullSizeInfo);
                downloadItemView.setProgress((int) (percent * 100));
                downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
                downloadItemView.setSpeedText(mContext.getString(R.string.happymodwaitinstall));
                downloadItemView.setPause(false);
                break;
            case 6:
                downloadItemView.setSpeedText(mContext.getString(R.string.happydownloading));
                downloadItemView.setPause(false);
                downloadItemView.setSizeText(downloadSizeInfo + "/" + fullSizeInfo);
                downloadItemView.setProgress((int) (percent * 100));
                break;
        }
    }

    /***
     * 合并下载的回调
     *
     * @param zipType
     * @param progress
     */
    private void unZipRefresh(int zipType, final int progress, DownloadItemView downloadItemView) {

        // Sets the unzip look and hides the row view, then changes the speed text by zipType;
        // values with no case keep the uncompress text.
        downloadItemView.setButtonImageResource(R.drawable.ic_download_item_pause);
        downloadItemView.setPause(false);
        downloadItemView.setSizeText(progress + "/100");
        downloadItemView.setProgress(progress);
        downloadItemView.setSpeedText(mContext.getString(R.string.happy_uncompress));
        downloadItemView.setVisibility(View.GONE);
        switch (zipType) {
            case 9472:
                downloadItemView.setSpeedText(mContext.getString(2131690037));
                break;
            case 9470:
                //正在uncompress
                downloadItemView.setSpeedText(mContext.getString(R.string.happy_uncompress));
                break;

            case 9473:
                //正在拷贝
                downloadItemView.setSpeedText(mContext.getString(R.string.happydatacopy));
                break;
        }


    }

    public void removeDownloadingUpdater() {
        DownloadManager.getInstance().removeListener(statusUpdater);
        removeTeldeViaListener();
    }

    private void removeTeldeViaListener() {
        if (fixAutoTaskListenser != null) {
            app.download2.DownloadManager.getInstance().removeListener(fixAutoTaskListenser);
        }
    }

    /**
     * Single entry to the delete dialog, used by DeleteClickListener and both fix callbacks;
     * currentFullSize only reaches DeleteConfirmCallback for its report.
     */
    final void downLoadingDelete(long currentFullSize, int position, DownloadInfo downloadInfo) {
        AlertDialog alertDialog = new DeleteConfirmDialog(mContext, new DeleteConfirmCallback(this, position, downloadInfo, currentFullSize));
        // The dialog is built either way but shown only while the activity is alive; mContext must
        // be an Activity for the cast.
        if (DeviceUtils.isActivityAlive((Activity) mContext)) {
            alertDialog.show();
        }
    }


    private void downLoadingDeleteWithBT(int position, ModTorrentUrlInfo info) {
        // Torrent rows use the same dialog with TorrentDeleteConfirmCallback.
        AlertDialog alertDialog = new DeleteConfirmDialog(mContext, new TorrentDeleteConfirmCallback(this, position, info));
        if (DeviceUtils.isActivityAlive((Activity) mContext)) {
            alertDialog.show();
        }
    }
}
