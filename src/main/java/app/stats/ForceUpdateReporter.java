/*
 * Records progress through the force-update flow as named stages and delivers them to a log
 * endpoint. reportForceUpdateStage is gated by settings. It then either stores the stage through
 * LogDatabase on a single-thread executor, or posts it at once from a cached-thread executor.
 * uploadPendingLogs later reads the stored entries, sends them in batches of at most the
 * configured maximum, and deletes each batch only when the server answers with status 1. Both
 * upload paths send the same form fields, carrying a JSON array of entries encoded by StringCodec.
 */
package app.stats;

import android.os.AsyncTask;

import app.ads3.AdFetcher;
import app.codec.StringCodec;
import app.storage.LogDatabase;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.hmlog.ForceUpdateLog;
import com.evdabex.apk.utils.NativeHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reporters for force-update stages: direct HTTP upload, or local storage
 * followed by a later batch upload.
 */
public class ForceUpdateReporter {
    /**
     * Stage names for the stage argument of reportForceUpdateStage; they are public and non-final.
     */
    public static String checkNew = "check_new";
    public static String showDialog = "show_dialog";
    public static String clickInstall = "click_install";
    public static String headRequest = "head_request";
    public static String headFail = "head_fail";
    public static String downloadApk = "download_apk";
    public static String downloadSuccess = "download_success";
    public static String installOk = "install_ok";

    /**
     * Upload the force-update logs stored in the local log database.
     */
    public static void uploadPendingLogs() {
        // Runs only under the same settings that make reportForceUpdateStage store entries locally
        // (force-update level 1 and second setting 2). The upload-log level is not checked here.
        if (AppSettings.getForceUpdateLevel() != 1) {
            return;
        }
        if (AppSettings.getForceUpdateTwo() != 2) {
            return;
        }
        // Runs on the executor from SingleExecutor, the same call that is used for saving entries.
        new UploadStoredLogsTask().executeOnExecutor(SingleExecutor.getSingleThreadPool());
    }

    /**
     * Convert a single update-log object to a JSONObject for batch upload.
     */
    private static JSONObject toJsonObject(ForceUpdateLog log) {
        // Field names match those UploadForceUpdateLogTask writes, plus user_time, so stored and
        // direct entries share one format. Any exception returns null, and the batch loop then
        // puts that null into its array.
        try {
            JSONObject json = new JSONObject();
            json.put("stage", log.getStage());
            json.put("scene", log.getScene());
            json.put("apk_url", log.getApk_url());
            json.put("result_content", log.getResult_content());
            json.put("new_version_code", log.getNew_version_code());
            json.put("size", log.getSize());
            json.put("duration", log.getDuration());
            json.put("country", log.getCountry());
            json.put("device", log.getDevice());
            json.put("version_code", log.getVersion_code());
            json.put("aid", log.getAid());
            json.put("os_version", log.getOs_version());
            json.put("package", log.getPackage_n());
            json.put("user_time", log.getUser_time());
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Report a single force-update stage.
     *
     * Only runs when the upload-log level is 10 and the force-update level is 1.
     * Stores the entry locally when the second force-update setting is 2,
     * otherwise uploads it directly.
     */
    public static void reportForceUpdateStage(String stage, String scene, String apkUrl,
                                               int newVersionCode, long size, long duration,
                                               String resultContent) {
        // Both gates must pass, or the stage is dropped without being stored or sent.
        if (AppSettings.getUploadLogLevel() != 10) {
            return;
        }
        if (AppSettings.getForceUpdateLevel() != 1) {
            return;
        }

        // A second setting of 2 means store the entry for a later batch; any other value sends it
        // now.
        if (AppSettings.getForceUpdateTwo() == 2) {
            new SaveForceUpdateLogTask(stage, scene, apkUrl, newVersionCode, size, duration, resultContent)
                    .executeOnExecutor(SingleExecutor.getSingleThreadPool());
        } else {
            new UploadForceUpdateLogTask(stage, scene, apkUrl, newVersionCode, size, duration, resultContent)
                    .executeOnExecutor(CachedExecutor.getCachedThreadPool());
        }
    }

    // ===== Async tasks =====

    /**
     * Save a single force-update stage entry to the local log database.
     */
    private static class SaveForceUpdateLogTask extends AsyncTask<String, Void, Void> {
        private final String stage;
        private final String scene;
        private final String apkUrl;
        private final int newVersionCode;
        private final long size;
        private final long duration;
        private final String resultContent;

        /**
         * All stage fields are captured at construction, while the device, version and identity
         * fields are read only when the task runs.
         */
        SaveForceUpdateLogTask(String stage, String scene, String apkUrl,
                                int newVersionCode, long size, long duration, String resultContent) {
            this.stage = stage;
            this.scene = scene;
            this.apkUrl = apkUrl;
            this.newVersionCode = newVersionCode;
            this.size = size;
            this.duration = duration;
            this.resultContent = resultContent;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Errors while building or saving are printed and the entry is lost; the execute
            // params are not used.
            try {
                ForceUpdateLog log = new ForceUpdateLog();
                log.setStage(stage);
                log.setScene(scene);
                log.setApk_url(apkUrl);
                log.setResult_content(resultContent);
                log.setNew_version_code(newVersionCode);
                log.setSize(size);
                log.setDuration(duration);
                log.setCountry(DeviceUtils.getCountryCode());
                // Device is manufacturer and model joined by one space.
                log.setDevice(DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());
                log.setVersion_code(DeviceUtils.getVersionCode(HappyApplication.f()));
                log.setAid(NativeHelper.getAid());
                log.setOs_version(DeviceUtils.getSystemVersion());
                log.setPackage_n(DeviceUtils.getAppPackageName(HappyApplication.f()));
                log.setUser_time(AdFetcher.getTimeOffsetSeconds());

                LogDatabase.getInstance().saveForceUpdateLog(log);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Immediately upload one force-update stage entry to the backend.
     */
    private static class UploadForceUpdateLogTask extends AsyncTask<String, Void, Void> {
        private final String stage;
        private final String scene;
        private final String apkUrl;
        private final int newVersionCode;
        private final long size;
        private final long duration;
        private final String resultContent;

        /**
         * Takes the same captured fields as SaveForceUpdateLogTask, but the entry is never stored,
         * so a failed send is not retried.
         */
        UploadForceUpdateLogTask(String stage, String scene, String apkUrl,
                                  int newVersionCode, long size, long duration, String resultContent) {
            this.stage = stage;
            this.scene = scene;
            this.apkUrl = apkUrl;
            this.newVersionCode = newVersionCode;
            this.size = size;
            this.duration = duration;
            this.resultContent = resultContent;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Unlike stored entries, this entry has no user_time field and carries the
                // hard-coded package string instead of the value DeviceUtils reports.
                JSONObject json = new JSONObject();
                json.put("stage", stage);
                json.put("scene", scene);
                json.put("apk_url", apkUrl);
                json.put("result_content", resultContent);
                json.put("new_version_code", newVersionCode);
                json.put("size", size);
                json.put("duration", duration);
                json.put("country", DeviceUtils.getCountryCode());
                json.put("device", DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());
                json.put("version_code", DeviceUtils.getVersionCode(HappyApplication.f()));
                json.put("aid", NativeHelper.getAid());
                json.put("os_version", DeviceUtils.getSystemVersion());
                json.put("package", "com.evdabex.apk");

                // A single entry is still wrapped in an array, so the server receives the same
                // shape as a batch upload.
                JSONArray array = new JSONArray();
                array.put(json);

                // The device id goes both into the query string and into the uid form field; the
                // response body is read and discarded.
                OkHttpUtils.post()
                        .url(ApiUrls.buildLogUrl("/api/v2/force_update_stage.php") + "?uid=" + DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("content", StringCodec.encodeText(array.toString()))
                        .build().execute().body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Background task: read locally persisted force-update stage logs and
     * bulk-upload them via chunked uploads.
     */
    private static class UploadStoredLogsTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The stored entries are read once, and every batch and deletion below works on
                // sublists of this snapshot.
                List<ForceUpdateLog> logs = LogDatabase.getInstance().getForceUpdateLogs();
                // limitNum is the largest batch size, so a list no longer than it goes out in one
                // request.
                int limitNum = AppSettings.getUploadMaxNum();
                if (logs == null || logs.size() <= 0) {
                    return null;
                }

                // Worked case with 7 entries and limitNum 3: indexes 0-2 are sent at i=2 and
                // deleted via subList(0,3), and 3-5 are sent at i=5 via subList(3,6). Index 6 is
                // sent alone at i=6 via subList(6,7). A limitNum of 0 makes the modulo throw
                // ArithmeticException, which the outer catch prints.
                if (logs.size() > limitNum) {
                    // Upload in chunks of limitNum entries each.
                    JSONArray array = null;
                    // A network or parse exception leaves the loop through the outer catch. Later
                    // batches then wait for the next run, while batches already deleted stay
                    // deleted.
                    for (int i = 0; i < logs.size(); i++) {
                        ForceUpdateLog log = logs.get(i);
                        // A new array starts at index 0 and at every multiple of limitNum, right
                        // after the previous full batch was sent.
                        if (i == 0) {
                            array = new JSONArray();
                        } else if (i % limitNum == 0) {
                            array = new JSONArray();
                        }

                        JSONObject json = ForceUpdateReporter.toJsonObject(log);
                        array.put(json);

                        if ((i + 1) % limitNum == 0) {
                            String resultLog = StringCodec.decodeText(OkHttpUtils.post()
                                    .url(ApiUrls.buildLogUrl("/api/v2/force_update_stage.php") + "?uid=" + DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                    .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                                    .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                    .addParams("stamp", DeviceUtils.getStamp())
                                    .addParams("content", StringCodec.encodeText(array.toString()))
                                    .build().execute().body().string());

                            // The response is decoded before parsing. Only status 1 deletes this
                            // chunk's own entries, and any other status keeps them for the next
                            // run.
                            JSONObject resultJson = new JSONObject(resultLog);
                            if (resultJson.getInt("status") == 1) {
                                LogDatabase.getInstance().deleteForceUpdateLogs(logs.subList(i + 1 - limitNum, i + 1));
                            }
                        } else if (i + 1 == logs.size()) {
                            // Flush the trailing chunk that didn't fill a full batch.
                            String resultLog = StringCodec.decodeText(OkHttpUtils.post()
                                    .url(ApiUrls.buildLogUrl("/api/v2/force_update_stage.php") + "?uid=" + DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                    .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                                    .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                                    .addParams("stamp", DeviceUtils.getStamp())
                                    .addParams("content", StringCodec.encodeText(array.toString()))
                                    .build().execute().body().string());

                            JSONObject resultJson = new JSONObject(resultLog);
                            if (resultJson.getInt("status") == 1) {
                                // The trailing chunk removes only its own entries.
                                LogDatabase.getInstance().deleteForceUpdateLogs(logs.subList(i - i % limitNum, logs.size()));
                            }
                        }
                    }
                } else {
                    // All entries fit in a single batch.
                    JSONArray array = new JSONArray();
                    // Here logs.size() is at most limitNum, including the case where the two are
                    // equal.
                    for (int i = 0; i < logs.size(); i++) {
                        JSONObject json = ForceUpdateReporter.toJsonObject(logs.get(i));
                        array.put(json);
                    }

                    String resultLog = StringCodec.decodeText(OkHttpUtils.post()
                            .url(ApiUrls.buildLogUrl("/api/v2/force_update_stage.php") + "?uid=" + DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.f()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("content", StringCodec.encodeText(array.toString()))
                            .build().execute().body().string());

                    JSONObject resultJson = new JSONObject(resultLog);
                    if (resultJson.getInt("status") == 1) {
                        // Status 1 deletes the whole list read at the start. Entries saved after
                        // that read are not in it and stay for the next run.
                        LogDatabase.getInstance().deleteForceUpdateLogs(logs);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
