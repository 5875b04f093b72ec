/*
 * Reports download progress events, either uploading each one to a log server at once or saving it
 * to a local table for a later batched upload. reportDownloadStatus turns a DownloadInfo and a
 * numeric status into a reportStage call with a log type and an operating label. reportStage acts
 * only when the upload log level is 10, and then uses AppSettings levels to choose, per log type,
 * between DownloadLogSaveTask on SingleExecutor's pool, DownloadStageUploadTask on
 * CachedExecutor's pool, or dropping the event. Saved rows wait until uploadPendingLogs runs
 * PendingLogUploadTask, which sends them through toJson, in batches when needed, and deletes the
 * rows the server accepts. Both upload paths also post successful type 0 downloads to a second
 * endpoint, and all network and database work runs in doInBackground.
 */
package app.download.stats;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.hmlog.DownloadStatusLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.List;

import app.stats.AdLoader;
import app.stats.ApiUrls;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.stats.SingleExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.NetworkUtils;

import app.ads3.AdFetcher;
import app.codec.StringCodec;
import app.storage.LogDatabase;
import app.user.UserDatabase;
import downloadstore.DownloadDatabase;
import app.adid.AdIdProvider;

/**
 * Comprehensive reporter for all download-related user behavior logging,
 * including individual stage reporting, pending log uploads, and general
 * download status tracking.
 */
public class DownloadReporter {

    /**
     * Log type codes sent as log_type. reportStage's switches match on the raw numbers 0, 1, 2, 3,
     * 4, 7, 8, 9 and 15 rather than on these names, so a value changed here is routed by whichever
     * case matches its new number.
     */
    public static int   LOG_TYPE_DOWNLOAD = 1;
    public static int   LOG_TYPE_DOWNLOAD_FILE = 2;
    public static int   LOG_TYPE_STAGE_THREE = 3;
    public static int   LOG_TYPE_STAGE_FOUR = 4;
    /**
     * Log type reportDownloadStatus uses when getovDownloadHm() is true. At download status level
     * 10 it falls to the default case and is uploaded at once. At levels 0 to 3 it matches no case
     * and is dropped.
     */
    public static int   DOWNLOAD_TYPE_HM = 5;
    public static int   LOG_TYPE_STAGE_SEVEN = 7;
    public static int   LOG_TYPE_STAGE_EIGHT = 8;
    public static int   LOG_TYPE_STAGE_NINE = 9;
    public static int   LOG_TYPE_STAGE_ELEVEN =11;

    /**
     * Log type for downloads whose getmodUpdateTyle() is 15. At status level 10 it joins types 0
     * and 2, gated by getDownloadModAndMeLevel().
     */
    public static int MOD_UPDATE_TYPE = 15;
    /**
     * Has no initializer, so it holds 0. reportDownloadStatus uses it for ordinary downloads, and
     * 0 is the log type that the success-record endpoint and successOnly look for.
     */
    public static int FALLBACK_TYPE;

    /**
     * Also 0 by default, and passed as is_big_file in the known-package branch of
     * reportDownloadStatus.
     */
    public static int STAGE_ZERO;
    public static int STAGE_ONE =1;

    public static String SHOW_ACTION ="show";
    public static String INSTALL_OK_ACTION ="install_ok";
    public static String CLICK_INSTALL_ACTION ="click_install";
    public static String OPEN_GAME_ACTION = "open_game";

    /**
     * DOWNLOAD_SUCCESS_ACTION is the stage that triggers the second endpoint in
     * DownloadStageUploadTask and that successOnly keeps. DOWNLOAD_DEL_ACTION is the stage
     * reportDownloadStatus sends for downloads outside the known-package branch.
     */
    public static String CLICK_VIEW_ACTION ="click_view";
    public static String GET_DOWNLOAD_URL_ACTION ="get_downloadurl";
    public static String ENTER_DOWNLOADER_ACTION ="enter_downloader";
    public static String DOWNLOAD_SUCCESS_ACTION ="download_success";
    public static String DOWNLOAD_DEL_ACTION ="download_del";

    /**
     * Several stage labels share text with the action labels above. A URL is attached only for the
     * texts "download_success" and "enter_downloader", whichever constant supplies them.
     * DOWNLOADING_DEL_STAGE is the stage sent for known packages from publisher "ZT".
     */
    public static String CLICK_VIEW_STAGE ="click_view";
    public static String GET_DOWNLOAD_URL_STAGE ="get_downloadurl";
    public static String ENTER_DOWNLOADER_STAGE ="enter_downloader";
    public static String WAITING_IN_QUEUE_STAGE = "waitinginqueen";
    public static String START_DOWNLOAD_STAGE = "start_download";
    public static String DOWNLOADING_DEL_STAGE = "downloading_del";
    public static String DOWNLOAD_OK_STAGE = "download_ok";

    /**
     * Both tasks store fsize as the log's size and size as deleted_size, and store isfixedDwonload
     * as is_hit. A value of -998 there makes the task look up is_hit from the download table by
     * mod_app_id. When isKk is true, the tasks replace fileType with 2.
     */
    public  static void reportStage(boolean isKk,String imageUrl,int log_type, int is_big_file,String downloadSpeed,String durl, String stage, int fileType, String origin_app_id,
                                    String mod_app_id, String postion,String op_type, long fsize,long size,int isfixedDwonload){

        if("category_home".equals(postion) && origin_app_id != null){
            "".equals(origin_app_id);
        }

        // Any upload log level other than 10 makes this method do nothing.
        if(AppSettings.getUploadLogLevel() == 10){                    //按日志类型来
            // Level 10 routes every log type. Levels 0 to 3 each accept only the types listed
            // under them and drop the rest, so level 1 with log type 5 matches no case and records
            // nothing.
            int downloadStatusLevel = AppSettings.getDownloadStatusLevel();
            if( downloadStatusLevel == 10){
                // In each group a setting of 2 means save locally for a later batch, and any other
                // value means upload now. Saves are queued on SingleExecutor's pool and uploads on
                // CachedExecutor's pool.
                switch (log_type) {
                    case 0:
                    case 2:
                    case 15:
                        // Types 0, 2 and 15 share getDownloadModAndMeLevel() with types 8 and 9
                        // below.
                        if(AppSettings.getDownloadModAndMeLevel() == 2){
                            new DownloadReporter.DownloadLogSaveTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id, postion,op_type,fsize,size,isfixedDwonload).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                        }else {
                            new DownloadReporter.DownloadStageUploadTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id, postion,op_type,fsize,size,isfixedDwonload).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                        }
                        break;
                    case 7:
                    case 3:
                        // Types 3 and 7 follow getH5LogLevel().
                        if(AppSettings.getH5LogLevel() == 2){
                            new DownloadReporter.DownloadLogSaveTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id, postion,op_type,fsize,size,isfixedDwonload).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                        }else {
                            new DownloadReporter.DownloadStageUploadTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id, postion,op_type,fsize,size,isfixedDwonload).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                        }
                        break;
                    case 1:
                    case 4:
                        // Types 1 and 4 follow getDownloadAdStage().
                        if(AppSettings.getDownloadAdStage() == 2){
                            new DownloadReporter.DownloadLogSaveTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id, postion,op_type,fsize,size,isfixedDwonload).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                        }else {
                            new DownloadReporter.DownloadStageUploadTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id,postion, op_type,fsize,size,isfixedDwonload).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                        }
                        break;
                    case 8:
                    case 9:
                        if(AppSettings.getDownloadModAndMeLevel() == 2){
                            new DownloadReporter.DownloadLogSaveTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id, postion,op_type,fsize,size,isfixedDwonload).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                        }else {
                            new DownloadReporter.DownloadStageUploadTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id,postion, op_type,fsize,size,isfixedDwonload).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                        }
                        break;
                    // Unlisted types such as 5 or 11 are never saved locally and always go
                    // straight to the upload task.
                    default:
                        new DownloadReporter.DownloadStageUploadTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id,postion, op_type,fsize,size,isfixedDwonload).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                        break;
                }
            }else if(downloadStatusLevel == 0){
                // Level 0 handles only types 0 and 9, both gated by getDownloadModAndMeLevel().
                switch (log_type) {
                    case 0:
                    case 9:
                        if(AppSettings.getDownloadModAndMeLevel() == 2){
                            new DownloadReporter.DownloadLogSaveTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id, postion,op_type,fsize,size,isfixedDwonload).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                        }else {
                            new DownloadReporter.DownloadStageUploadTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id,postion, op_type,fsize,size,isfixedDwonload).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                        }
                        break;
                }
            }else if(downloadStatusLevel == 1){
                // Level 1 handles only type 1, gated by getDownloadAdStage().
                switch (log_type) {
                    case 1:
                        if(AppSettings.getDownloadAdStage() == 2){
                            new DownloadReporter.DownloadLogSaveTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id, postion,op_type,fsize,size,isfixedDwonload).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                        }else {
                            new DownloadReporter.DownloadStageUploadTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id,postion, op_type,fsize,size,isfixedDwonload).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                        }
                        break;
                }
            }else if(downloadStatusLevel == 2){
                // Level 2 handles only type 2.
                switch (log_type) {
                    case 2:
                        if(AppSettings.getDownloadModAndMeLevel() == 2){
                            new DownloadReporter.DownloadLogSaveTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id, postion,op_type,fsize,size,isfixedDwonload).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                        }else {
                            new DownloadReporter.DownloadStageUploadTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed,durl, stage, fileType, origin_app_id, mod_app_id,postion, op_type,fsize,size,isfixedDwonload).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                        }
                        break;
                }
            }else if(downloadStatusLevel == 3){
                // Level 3 handles only type 3, gated by getH5LogLevel().
                switch (log_type) {
                    case 3:
                        if(AppSettings.getH5LogLevel() == 2){
                            new DownloadReporter.DownloadLogSaveTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed, durl, stage, fileType, origin_app_id, mod_app_id, postion,op_type,fsize,size,isfixedDwonload).executeOnExecutor(SingleExecutor.getSingleThreadPool());
                        }else {
                            new DownloadReporter.DownloadStageUploadTask(isKk,imageUrl,log_type, is_big_file,downloadSpeed, durl, stage, fileType, origin_app_id, mod_app_id, postion,op_type,fsize,size,isfixedDwonload).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                        }
                        break;
                }
            }

        }
    }

    /**
     * Saved rows are flushed only when the slow-stage level is 1. Otherwise they stay in the
     * table, and nothing else in this class sends them.
     */
    public static void uploadPendingLogs(){
        if(AppSettings.getDownloadStageSlowLevel() == 1){
            new PendingLogUploadTask().executeOnExecutor(SingleExecutor.getSingleThreadPool());
        }
    }

    /**
     * Maps a download's status code to an operating label and passes it to reportStage with the
     * download's URL, package name and sizes. status must not be null, because the switches unbox
     * it.
     */
    public static void reportDownloadStatus(DownloadInfo downloadInfo,String downloadSpeed, Byte status,int isBig,long size){
        // getBoundle() becomes isKk, which makes both tasks report file_type 2.
        boolean isKk = downloadInfo.getBoundle();
        boolean isDownloadHm = downloadInfo.getovDownloadHm();
        String downUrl = downloadInfo.getDownload_url();
        String packageName = downloadInfo.getPackage_name();
        long fsize = downloadInfo.getFullsize();
        int isFixedDwonload = downloadInfo.getIs_hit();
        String publisher = downloadInfo.getPublisher();

        // isBig 1 turns is_hit into -3. This reaches the log only in the else branch, because the
        // known-package branch always passes -998.
        if(isBig == 1){
            isFixedDwonload = -3;
        }

        // Known packages from publisher "ZT" are logged as type 1 with stage
        // DOWNLOADING_DEL_STAGE, file type 0, is_big_file 0, no speed and is_hit -998, so the task
        // reads is_hit from the download table. At status level 10, type 1 follows
        // getDownloadAdStage().
        if(AdLoader.isKnownPackage(packageName) && "ZT".equals(publisher)){
            // -1 is sent as fail, -2 as paused, 1 as Waitinginqueue, 2 as connected, 3 as progress
            // and 6 as started. Every other code, including -3, -4 and 5, is sent as "weizhi".
            switch (status){
                case -1:
                    reportStage(isKk,null,LOG_TYPE_DOWNLOAD,STAGE_ZERO,"",downUrl,DOWNLOADING_DEL_STAGE, 0,packageName,packageName,"","fail", fsize,size,-998);
                    break;
                case -2:
                    reportStage(isKk,null,LOG_TYPE_DOWNLOAD,STAGE_ZERO,"",downUrl,DOWNLOADING_DEL_STAGE, 0,packageName,packageName,"","paused",fsize,size,-998);
                    break;
                case 1:
                    reportStage(isKk,null,LOG_TYPE_DOWNLOAD,STAGE_ZERO,"",downUrl,DOWNLOADING_DEL_STAGE, 0,packageName,packageName,"","Waitinginqueue",fsize,size,-998);
                    break;
                case 2:
                    reportStage(isKk,null,LOG_TYPE_DOWNLOAD,STAGE_ZERO,"",downUrl,DOWNLOADING_DEL_STAGE, 0,packageName,packageName,"","connected",fsize,size,-998);
                    break;
                case 3:
                    reportStage(isKk,null,LOG_TYPE_DOWNLOAD,STAGE_ZERO,"",downUrl,DOWNLOADING_DEL_STAGE, 0,packageName,packageName,"","progress",fsize,size,-998);
                    break;
                case 6:
                    reportStage(isKk,null,LOG_TYPE_DOWNLOAD,STAGE_ZERO,"",downUrl,DOWNLOADING_DEL_STAGE, 0,packageName,packageName,"","started",fsize,size,-998);
                    break;
                default:
                    reportStage(isKk,null,LOG_TYPE_DOWNLOAD,STAGE_ZERO,"",downUrl,DOWNLOADING_DEL_STAGE, 0,packageName,packageName,"","weizhi",fsize,size,-998);
                    break;
            }

        }else {
            // The log type is 5 when getovDownloadHm() is true, else 15 for mod update type 15,
            // else 0. For example, a plain download with mod update type 0 gets type 0, and at
            // status level 10 it lands in the 0/2/15 group.
            int module;
            if(isDownloadHm){
                module = DOWNLOAD_TYPE_HM;//5
            }else {
                if(downloadInfo.getmodUpdateTyle() == 15){
                    module = MOD_UPDATE_TYPE;
                }else{
                    module = FALLBACK_TYPE;
                }
            }
            // Uses the same labels as the branch above, but with stage DOWNLOAD_DEL_ACTION, file
            // type -1 and the caller's isBig and is_hit. Only status 3 carries downloadSpeed.
            switch (status){
                case -1:
                    reportStage(isKk,null,module,isBig,"",downUrl, DOWNLOAD_DEL_ACTION,  -1,packageName,packageName,"","fail",fsize,size,isFixedDwonload);
                    break;
                case -2:
                    reportStage(isKk,null,module,isBig,"",downUrl, DOWNLOAD_DEL_ACTION,  -1,packageName,packageName,"","paused",fsize,size,isFixedDwonload);
                    break;
                case 1:
                    reportStage(isKk,null,module,isBig,"",downUrl, DOWNLOAD_DEL_ACTION,  -1,packageName,packageName,"","Waitinginqueue",fsize,size,isFixedDwonload);
                    break;
                case 2:
                    reportStage(isKk,null,module,isBig,"",downUrl, DOWNLOAD_DEL_ACTION,  -1,packageName,packageName,"","connected",fsize,size,isFixedDwonload);
                    break;
                case 3:
                    reportStage(isKk,null,module,isBig,downloadSpeed,downUrl, DOWNLOAD_DEL_ACTION,  -1,packageName,packageName,"","progress",fsize,size,isFixedDwonload);
                    break;
                // -4 and 5 share the "weizhi" label with the default case.
                case -4:
                case 5:
                    reportStage(isKk,null,module,isBig,"",downUrl, DOWNLOAD_DEL_ACTION,  -1,packageName,packageName,"","weizhi",fsize,size,isFixedDwonload);
                    break;
                case 6:
                    reportStage(isKk,null,module,isBig,"",downUrl, DOWNLOAD_DEL_ACTION,  -1,packageName,packageName,"","started",fsize,size,isFixedDwonload);
                    break;
                case -3:
                    // status -3 is not reported
                    break;
                default:
                    reportStage(isKk,null,module,isBig,"",downUrl, DOWNLOAD_DEL_ACTION,  -1,packageName,packageName,"","weizhi",fsize,size,isFixedDwonload);
                    break;
            }
        }
    }

    /**
     * AsyncTask for saving download status logs to local database for later upload.
     */
    public static class DownloadLogSaveTask extends AsyncTask<String, Void, EvdaBex> {
        private final int logType;
        private final int isBigFile;
        private final String downloadUrl;
        private final String stage;
        /**
         * Not final because the constructor overwrites it with 2 when isKk is true.
         */
        private int fileType;
        private final String originAppUrlId;
        private final String modAppUrlId;
        private final String position;
        private final String operating;
        private final String downloadSpeed;
        /**
         * size holds the constructor's fsize, and deletedSize holds its size argument. They become
         * the row's size and deleted_size.
         */
        private final long size;
        private final long deletedSize;
        /**
         * Starts as the isfixedDwonload argument. doInBackground replaces a value of -998 with the
         * stored download's is_hit.
         */
        private int isHit;
        private int isFixedDownload;
        private final String imageUrl;

        /**
         * Only copies the arguments. No database or network work happens until the task runs on
         * its executor.
         */
        DownloadLogSaveTask(boolean isKk, String imageUrl,int log_type, int is_big_file,
                            String downloadSpeed,String durl, String stage, int fileType, String origin_app_id,
                            String mod_app_id, String postion,String op_type,long fsize,long size, int isfixedDwonload) {
            this.logType = log_type;
            this.isBigFile = is_big_file;
            this.downloadUrl = durl;
            this.stage = stage;
            this.fileType = fileType;
            this.originAppUrlId = origin_app_id;
            this.modAppUrlId = mod_app_id;
            this.position = postion;
            this.operating = op_type;
            this.downloadSpeed = downloadSpeed;
            this.size = fsize;
            this.deletedSize = size;
            this.isHit = isfixedDwonload;
            this.imageUrl = imageUrl;
            if(isKk){
                this.fileType = 2;
            }
        }

        @Override
        protected EvdaBex doInBackground(String... strings) {
            try {
                // reportDownloadStatus passes the package name as mod_app_id, so the lookup is by
                // package. If it yields null, getIs_hit throws and the catch below drops the log
                // with no trace.
                if(this.isHit == -998){
                    DownloadInfo downloadInfo = DownloadDatabase.getInstance().findByPackageNameOnly(modAppUrlId);
                    this.isHit = downloadInfo.getIs_hit();
                }

                // Network codes -1, 1, 2 and 3 get labels. Any other code leaves the label empty.
                int networkType = NetworkUtils.getNetworkType(HappyApplication.getAppContext());
                String network_type = "";
                switch (networkType) {
                    case -1:
                        network_type = "no_network";
                        break;
                    case 1:
                        network_type = "wap";
                        break;
                    case 2:
                        network_type = "wifi";
                        break;
                    case 3:
                        network_type = "net";
                        break;
                }
                // PendingLogUploadTask later turns this row back into JSON through toJson, so a
                // field stored here reaches the server only if toJson reads it.
                DownloadStatusLog likeUsersLog = new DownloadStatusLog();
                likeUsersLog.setLog_type(this.logType);
                likeUsersLog.setStage(this.stage);
                // The URL is stored only for stage download_success or enter_downloader, and never
                // for log type 1. Rows without it later produce no url key.
                if(this.logType != 1 && ("download_success".equals(this.stage) || "enter_downloader".equals(this.stage))){
                    likeUsersLog.setDownloadUrl(downloadUrl);
                }
                likeUsersLog.setFile_type(fileType);
                likeUsersLog.setOrigin_app_url_id(originAppUrlId);
                likeUsersLog.setMod_app_url_id(modAppUrlId);
                likeUsersLog.setPosition(position);
                likeUsersLog.setOperating(operating);
                likeUsersLog.setDownload_speed(downloadSpeed);
                likeUsersLog.setIsBigFile(isBigFile);

                likeUsersLog.setCountry(DeviceUtils.getCountryCode());
                likeUsersLog.setDevice(DeviceUtils.getDeviceManufacturer() +" "+ DeviceUtils.getDeviceModel());
                likeUsersLog.setSize(this.size);
                likeUsersLog.setDeleted_size(this.deletedSize);
                likeUsersLog.setIs_fixed_download(this.isFixedDownload);
                likeUsersLog.setIs_hit(this.isHit);
                likeUsersLog.setNetwork_type(network_type);

                if(this.imageUrl != null){
                    likeUsersLog.setImageUrl(this.imageUrl);
                }

                // A missing user is recorded as an empty username with is_login "0".
                User user = UserDatabase.getInstance().getUser();
                if(user==null){
                    likeUsersLog.setUsername("");
                    likeUsersLog.setIs_login("0");
                }else {
                    likeUsersLog.setUsername(user.getUsername());
                    likeUsersLog.setIs_login("1");
                }
                // Saved rows take their time from AdFetcher.getTimeOffsetSeconds(), not from the
                // wall clock that the immediate upload uses.
                likeUsersLog.setUser_time(AdFetcher.getTimeOffsetSeconds());
                // Any exception from the lookup to this save is ignored, so a failed save loses
                // the event silently.
                LogDatabase.getInstance().saveDownloadStatusLog(likeUsersLog);
            } catch (Exception ignored) {
            }
            return null;
        }

        /**
         * Adds nothing to AsyncTask's default handling. doInBackground always returns null, so the
         * result is always null.
         */
        @Override
        protected void onPostExecute(EvdaBex evdaBex) {
            super.onPostExecute(evdaBex);
        }
    }

    /**
     * AsyncTask for uploading download stage logs to server immediately.
     */
    public static class DownloadStageUploadTask extends AsyncTask<String, Void, EvdaBex> {
        private final int logType;
        private final int isBigFile;
        private final String downloadUrl;
        private final String stage;
        private int fileType;
        private final String originAppUrlId;
        private final String modAppUrlId;
        private final String position;
        private final String operating;
        private final String downloadSpeed;
        private final long size;
        private final long deletedSize;
        /**
         * As in the save task, -998 is resolved in doInBackground from the download table.
         */
        private int isHit;
        private int isFixedDownload;
        private int isBoundle;
        private final String imageUrl;

        DownloadStageUploadTask(boolean isKk, String imageUrl, int log_type, int is_big_file,
                                String downloadSpeed, String durl, String stage, int fileType, String origin_app_id,
                                String mod_app_id, String postion, String op_type, long fsize, long size, int isfixedDwonload) {
            this.logType = log_type;
            this.isBigFile = is_big_file;
            this.downloadUrl = durl;
            this.stage = stage;
            this.fileType = fileType;
            this.originAppUrlId = origin_app_id;
            this.modAppUrlId = mod_app_id;
            this.position = postion;
            this.operating = op_type;
            this.downloadSpeed = downloadSpeed;
            this.size = fsize;
            this.deletedSize = size;
            this.isHit = isfixedDwonload;
            this.imageUrl = imageUrl;
            if(isKk){
                this.fileType = 2;
            }
        }

        @Override
        protected EvdaBex doInBackground(String... strings) {
            try {
                // A failed lookup throws here, and the catch at the end prints it, so nothing is
                // sent for this event.
                if(this.isHit == -998){
                    DownloadInfo downloadInfo = DownloadDatabase.getInstance().findByPackageNameOnly(modAppUrlId);
                    this.isHit = downloadInfo.getIs_hit();
                }

                int networkType = NetworkUtils.getNetworkType(HappyApplication.getAppContext());
                String network_type = "";
                switch (networkType){
                    case -1:
                        network_type = "no_network";
                        break;
                    case 1:
                        network_type = "wap";
                        break;
                    case 2:
                        network_type = "wifi";
                        break;
                    case 3:
                        network_type = "net";
                        break;
                }

                // Builds one object with the keys toJson produces plus is_boundle. It is wrapped
                // in a one-element array, so the server gets the same shape as a pending batch.
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("stage",this.stage);
                jsonObj.put("is_boundle",isBoundle);
                // Same URL rule as the save task: only stage download_success or enter_downloader,
                // and never log type 1.
                if(this.logType != 1 && ("download_success".equals(this.stage) || "enter_downloader".equals(this.stage))){
                    jsonObj.put("url",downloadUrl);
                }
                jsonObj.put("file_type",fileType);
                jsonObj.put("origin_app_url_id",originAppUrlId);
                jsonObj.put("mod_app_url_id",modAppUrlId);
                jsonObj.put("position",position);
                jsonObj.put("operating",operating);
                jsonObj.put("download_speed",downloadSpeed);
                jsonObj.put("log_type",this.logType);
                jsonObj.put("is_big_file",isBigFile);
                jsonObj.put("country", DeviceUtils.getCountryCode());
                jsonObj.put("device",DeviceUtils.getDeviceManufacturer() +" "+ DeviceUtils.getDeviceModel());
                jsonObj.put("size",this.size);
                jsonObj.put("deleted_size",this.deletedSize);
                jsonObj.put("is_fixed_download",isFixedDownload);
                jsonObj.put("is_hit",isHit);
                jsonObj.put("network_type",network_type);

                if(this.imageUrl != null){
                    jsonObj.put("image_url", this.imageUrl);
                }

                User user = UserDatabase.getInstance().getUser();
                if(user==null){
                    jsonObj.put("username","");
                    jsonObj.put("is_login","0");
                }else {
                    jsonObj.put("username",user.getUsername());
                    jsonObj.put("is_login","1");
                }
                // Uses current epoch seconds, unlike saved rows.
                jsonObj.put("user_time", System.currentTimeMillis()/1000L);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObj);

                // body().string() blocks until the whole response is read. The response is not
                // examined, so a rejected upload is neither retried nor saved locally.
                OkHttpUtils.post()
                        .url(ApiUrls.buildLogUrl("/api/v2/download_stage.php"))
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp",DeviceUtils.getStamp())
                        .addParams("content",StringCodec.encodeText(jsonArray.toString()))
                        .addParams("ad_uid", AdIdProvider.getAdUid(HappyApplication.getAppContext()))
                        .build().execute().body().string();

                // Only type 0 with stage download_success also goes to the success-record
                // endpoint, carrying the same one-element array. This is the same rule successOnly
                // applies to pending batches.
                if(this.logType == 0 && DownloadReporter.DOWNLOAD_SUCCESS_ACTION.equals(this.stage)){
                    String url4 = ServerUrls.buildSubdomainUrl("app") + "/202010/api/user_download_success_log_record.php";
                    OkHttpUtils.post()
                            .url(url4)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                            .addParams("stamp",DeviceUtils.getStamp())
                            .addParams("content",StringCodec.encodeText(jsonArray.toString()))
                            .addParams("ad_uid", AdIdProvider.getAdUid(HappyApplication.getAppContext()))
                            .build().execute().body().string();
                }
            } catch (Exception e) {
                // Failures in the lookup or in either post are only printed. The event is not kept
                // for a later retry.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(EvdaBex evdaBex) {
            super.onPostExecute(evdaBex);
        }
    }

    /**
     * AsyncTask for uploading pending download status logs from local database to server.
     * This task processes all unuploaded logs and sends them in batches.
     */
    public static class PendingLogUploadTask extends AsyncTask<String, Void, EvdaBex> {

        @Override
        protected EvdaBex doInBackground(String... strings) {
            try {
                // Reads the saved rows once, and every later delete refers to this list. Rows
                // saved after the read are not in it and so are not deleted by this run.
                List<DownloadStatusLog> likeUsersLogs = LogDatabase.getInstance().getDownloadStatusLogs();
                // The batch size must be positive. With 0, the first modulo in the loop throws and
                // the catch ends the run with nothing sent.
                int uploadMaxNum = AppSettings.getUploadMaxNum();
                // A null or empty list sends nothing.
                if(null != likeUsersLogs && likeUsersLogs.size() > 0){
                    int logSize = likeUsersLogs.size();
                    // More rows than the batch size go through the batching loop. Otherwise a
                    // single request carries every row.
                    if(logSize > uploadMaxNum){
                        JSONArray jsonArray = null;
                        boolean allSent = true;
                        for (int i = 0; i < logSize; i++) {
                            DownloadStatusLog log = likeUsersLogs.get(i);
                            // A fresh array starts at index 0 and at each multiple of
                            // uploadMaxNum, right after the previous full batch was sent. With a
                            // batch size of 3 that happens at indexes 0, 3 and 6.
                            if(i == 0){
                                jsonArray = new JSONArray();
                            }else{
                                if(i%uploadMaxNum == 0){
                                    jsonArray = new JSONArray();
                                }
                            }
                            // toJson returns null when building a row fails, and that null is
                            // added to the batch unchanged. successOnly skips it.
                            jsonArray.put(DownloadReporter.toJson(log));
                            // Batches are sent whenever i+1 is a multiple of uploadMaxNum, and the
                            // remainder is sent on the last item. For example, with uploadMaxNum 3
                            // and 7 logs, items 0-2 and 3-5 go as full batches and item 6 goes
                            // alone. Each full batch deletes its own rows on success. The final
                            // send deletes the whole list that was read, or only its own batch
                            // when an earlier batch was rejected.
                            if((i+1)%uploadMaxNum == 0){
                                String response = OkHttpUtils.post()
                                        .url(ApiUrls.buildLogUrl("/api/v2/download_stage.php"))
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                                        .addParams("stamp",DeviceUtils.getStamp())
                                        .addParams("content",StringCodec.encodeText(jsonArray.toString()))
                                        .addParams("ad_uid", AdIdProvider.getAdUid(HappyApplication.getAppContext()))
                                        .build().execute().body().string();
                                // The second endpoint gets only the batch's successful type 0
                                // downloads. Its response is not examined.
                                DownloadReporter.postSuccessLogs(jsonArray);

                                // Decoding happens after the success post. An IOException from
                                // postSuccessLogs therefore skips the status check and leaves this
                                // batch's rows for the next run, even if the log server accepted
                                // them.
                                String result =  StringCodec.decodeText(response);
                                JSONObject jsonObject = new JSONObject(result);
                                // Only the first endpoint's decoded "status" decides whether rows
                                // are removed. The second response is ignored. An exception in any
                                // batch stops the loop, but batches already deleted stay deleted.
                                if (jsonObject.getInt("status") == 1) {
                                    // For i = 5 and a batch size of 3, the sublist is 3 to 6, so
                                    // rows 3, 4 and 5 are deleted: the batch just sent.
                                    LogDatabase.getInstance().deleteDownloadStatusLogs(likeUsersLogs.subList(i + 1 - uploadMaxNum, i + 1));
                                }else{
                                    // The rejected batch's rows stay saved for a later run.
                                    allSent = false;
                                }
                            }else if((i+1) == logSize){
                                String response = OkHttpUtils.post()
                                        .url(ApiUrls.buildLogUrl("/api/v2/download_stage.php"))
                                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                                        .addParams("stamp",DeviceUtils.getStamp())
                                        .addParams("content",StringCodec.encodeText(jsonArray.toString()))
                                        .addParams("ad_uid", AdIdProvider.getAdUid(HappyApplication.getAppContext()))
                                        .build().execute().body().string();
                                DownloadReporter.postSuccessLogs(jsonArray);

                                // For 7 rows and a batch size of 3, i is 6 here, so the narrowed
                                // delete runs from 6 - 6 % 3 = 6 up to 7 and covers row 6 only.
                                String result =  StringCodec.decodeText(response);
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("status") == 1) {
                                    // On success every log read at the start is deleted, including
                                    // those in batches already deleted above. If an earlier batch
                                    // was rejected, only this last batch is deleted.
                                    LogDatabase.getInstance().deleteDownloadStatusLogs(allSent ? likeUsersLogs : likeUsersLogs.subList(i - i % uploadMaxNum, logSize));
                                }
                            }
                        }
                    }else{
                        // With 5 rows and a batch size of 10, all five go out in this one request.
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < likeUsersLogs.size(); i++) {
                            DownloadStatusLog log = likeUsersLogs.get(i);
                            jsonArray.put(DownloadReporter.toJson(log));
                        }
                        String response = OkHttpUtils.post()
                                .url(ApiUrls.buildLogUrl("/api/v2/download_stage.php"))
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                                .addParams("stamp",DeviceUtils.getStamp())
                                .addParams("content",StringCodec.encodeText(jsonArray.toString()))
                                .addParams("ad_uid", AdIdProvider.getAdUid(HappyApplication.getAppContext()))
                                .build().execute().body().string();
                        // As in the batch path, the success post comes before the status check, so
                        // a failure there keeps every row for the next run.
                        DownloadReporter.postSuccessLogs(jsonArray);

                        String result =  StringCodec.decodeText(response);
                        JSONObject jsonObject = new JSONObject(result);
                        // Rows are deleted only when the decoded status is 1. Any other status
                        // keeps them all, and a missing status key throws and is caught below.
                        if (jsonObject.getInt("status") == 1) {
                            LogDatabase.getInstance().deleteDownloadStatusLogs(likeUsersLogs);
                        }
                    }
                }
            }catch (Exception e){
                // A failure ends the run with only a printed trace, and the remaining rows wait
                // until uploadPendingLogs is called again.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(EvdaBex evdaBex) {
            super.onPostExecute(evdaBex);
        }
    }

    /**
     * Rebuilds the upload JSON from a saved row, using the keys DownloadStageUploadTask sends
     * except is_boundle. Returns null if any put throws.
     */
    private static JSONObject toJson(DownloadStatusLog log) {
        try {
            JSONObject json = new JSONObject();
            json.put("stage", log.getStage());
            json.put("file_type", log.getFile_type());
            json.put("origin_app_url_id", log.getOrigin_app_url_id());
            json.put("mod_app_url_id", log.getMod_app_url_id());
            json.put("position", log.getPosition());
            json.put("operating", log.getOperating());
            json.put("download_speed", log.getDownload_speed());
            json.put("log_type", log.getLog_type());
            json.put("is_big_file", log.getIsBigFile());
            json.put("country", log.getCountry());
            json.put("device", log.getDevice());
            // Null and empty URLs are both left out, so rows saved without a URL produce no url
            // key.
            if(null != log.getDownloadUrl() && !"".equals(log.getDownloadUrl())){
                json.put("url", log.getDownloadUrl());
            }
            json.put("size", log.getSize());
            json.put("deleted_size", log.getDeleted_size());

            json.put("is_fixed_download", log.getIs_fixed_download());
            json.put("is_hit", log.getIs_hit());
            json.put("network_type", log.getNetwork_type());
            // image_url appears only when the row has one, matching the immediate upload.
            if(log.getImageUrl() != null){
                json.put("image_url", log.getImageUrl());
            }
            json.put("username", log.getUsername());
            json.put("is_login", log.getIs_login());
            // This is the time stored when the row was saved, not the time of upload.
            json.put("user_time", log.getUser_time());//时间
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends a batch's successful type 0 downloads to the success record endpoint; a batch with
     * none sends nothing.
     */
    private static void postSuccessLogs(JSONArray batch) throws IOException {
        JSONArray successLogs = successOnly(batch);
        if(successLogs.length() > 0){
            // Same endpoint and parameters as the immediate success post in
            // DownloadStageUploadTask.
            String url4 = ServerUrls.buildSubdomainUrl("app") + "/202010/api/user_download_success_log_record.php";
            // An IOException from this post goes to the caller, where it ends the pending run
            // before that batch's status is checked. The response body is read and discarded.
            OkHttpUtils.post()
                    .url(url4)
                    .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                    .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                    .addParams("stamp",DeviceUtils.getStamp())
                    .addParams("content",StringCodec.encodeText(successLogs.toString()))
                    .addParams("ad_uid", AdIdProvider.getAdUid(HappyApplication.getAppContext()))
                    .build().execute().body().string();
        }
    }

    /**
     * Keeps only the successful type 0 download logs of a batch.
     */
    private static JSONArray successOnly(JSONArray logs) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < logs.length(); i++) {
            // optJSONObject gives null for entries that are not objects, such as nulls left by
            // toJson, and those are skipped.
            JSONObject log = logs.optJSONObject(i);
            // A missing log_type defaults to -1, so such entries are never kept. Entries (0,
            // download_success), (1, download_success) and (0, download_del) yield only the first.
            if (log != null && log.optInt("log_type", -1) == 0 && DOWNLOAD_SUCCESS_ACTION.equals(log.optString("stage"))) {
                out.put(log);
            }
        }
        return out;
    }
}
