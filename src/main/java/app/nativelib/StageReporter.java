/*
 * Sends stage events about loading and updating the native library to a logging endpoint, but only
 * while BtsoLibLoader.reportMode is 1. report wraps each event in an AsyncTask run on the shared
 * cached pool. The task builds a one-element JSON array with the stage, the URL, the message and
 * device details, posts it encoded, and parses the decoded reply. The task's Boolean result is not
 * used by anything shown.
 */
package app.nativelib;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import app.codec.StringCodec;
import app.download.stats.DownloadReporter;
import app.stats.ApiUrls;
import app.stats.CachedExecutor;
import app.util3.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SO加载和更新 阶段上报
 */
public class StageReporter {
    public static void report(String stage, String url, String msg) {
        if (BtsoLibLoader.reportMode == 1) {
            StageReportTask task = new StageReportTask(stage, url, msg);
            // The task is run on the cached pool rather than the default serial executor, so
            // reports do not wait behind one another.
            task.executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
        }
    }

    private static class StageReportTask extends AsyncTask<String, Void, Boolean> {
        private String stage;
        private String url;
        private String failMessage;

        StageReportTask(String stage, String url, String msg) {
            this.stage = stage;
            this.url = url;
            this.failMessage = msg;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("log_type", DownloadReporter.LOG_TYPE_STAGE_ELEVEN);
                jsonObject.put("stage", stage);
                jsonObject.put("failMessage", failMessage);
                // Stored in seconds: 1700000000123 ms becomes 1700000000.
                jsonObject.put("user_time", System.currentTimeMillis() / 1000);
                jsonObject.put("url", url);
                jsonObject.put("network_type", DeviceUtils.getNetworkType2(HappyApplication.getInstance()));
                jsonObject.put("country", DeviceUtils.getCountryCode());
                jsonObject.put("os_version", DeviceUtils.getSystemVersion());
                jsonObject.put("device", DeviceUtils.getDeviceManufacturer() + " " + DeviceUtils.getDeviceModel());
                jsonArray.put(jsonObject);
                String url = ApiUrls.buildLogUrl("/api/v2/download_stage.php");
                // The JSON is encoded before posting, and the response body is decoded before it
                // is parsed as JSON.
                String result = StringCodec.decodeText(OkHttpUtils.post()
                        .url(url)
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                        .addParams("content", StringCodec.encodeText(jsonArray.toString()))
                        .build()
                        .execute()
                        .body()
                        .string());
                JSONObject jsonObjectRes = new JSONObject(result);
                // Success requires a status field equal to 1; a missing field or non-JSON text
                // throws and is caught, yielding false.
                if (jsonObjectRes.getInt("status") == 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only calls the superclass; the result is neither checked nor retried.
            super.onPostExecute(result);
        }
    }
}
