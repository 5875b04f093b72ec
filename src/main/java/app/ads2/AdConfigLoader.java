/*
 * Fetches ad configuration JSON from the server and copies it into the AdConfigManager singleton.
 * loadAsync runs AdConfigFetchTask, which records request time, cache header state, HTTP code and
 * error text. The task returns the decoded body only when its status is 1 and it contains
 * "platform_list". It then reports success or failure to the callback on the main thread and sends
 * a report through LogUploader. applyConfig is called separately with such a body and stores
 * platform keys and per-position placements in AdConfigManager.
 */
package app.ads2;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.Executors;

import app.adconfig.AdConfigManager;
import app.codec.StringCodec;
import app.stats.LogUploader;
import app.util3.DeviceUtils;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adcallback.AdJsonCallback;

public class AdConfigLoader {
    public static void loadAsync(AdJsonCallback callback) {
        AdConfigFetchTask task = new AdConfigFetchTask(callback);
         // Creates a new cached thread pool on each call instead of using a shared one.
         task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Returns false if any required object or key is missing, because getJSONObject and getString
     * throw. Values set before the throw stay in AdConfigManager, so a failure can leave it partly
     * updated.
     */
    public static boolean applyConfig(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject platformList = json.getJSONObject("platform_list");
            JSONObject mtg = platformList.getJSONObject("mtg");
            JSONObject unity = platformList.getJSONObject("unity");
            JSONObject om = platformList.getJSONObject("om");

            AdConfigManager.getInstance().setAppId(mtg.getString("app_id"));
            AdConfigManager.getInstance().setAppKey(mtg.getString("app_key"));
            AdConfigManager.getInstance().setRewardUnitId(unity.getString("app_id"));
            AdConfigManager.getInstance().setAppSecret(om.getString("app_key"));

            JSONArray openAdList = json.getJSONArray("open_ad_list");
            for (int i = 0; i < openAdList.length(); i++) {
                JSONObject object = openAdList.getJSONObject(i);
                String positionId = object.getString("position_id");
                String adType = object.getString("ad_type");
                String adPlatform = object.getString("ad_platform");
                String unitId = object.getString("unit_id");
                // placement_id is the only optional field here and becomes "" when missing; a
                // missing required field aborts the loop and every later entry.
                String placementId = object.optString("placement_id");
                AdPlatformEntry entry = new AdPlatformEntry();
                entry.setAdPlatform(adPlatform);
                entry.setAdType(adType);
                entry.setPositionId(positionId);
                entry.setUnitId(unitId);
                entry.setPlacementId(placementId);
                AdConfigManager.getInstance().putPlacement(positionId, entry);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static class AdConfigFetchTask extends AsyncTask<Void, Void, String> {
        /**
         * -8000 marks a value that was never set. It stays in the report when the request fails
         * before that field is assigned.
         */
        private int status = -8000;
        private int ispop = -8000;
        private String err = "";
        private long duration = -8000;
        private String result = "";
        private String url = "";
        private int code = -8000;
        private String errHead = "";

        private final AdJsonCallback callback;

        public AdConfigFetchTask(AdJsonCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String errMsg = "";
            try {
                long startTime = System.currentTimeMillis();
                String version = DeviceUtils.getVersionName(HappyApplication.f());
                if (version == null) {
                    version = "";
                }
                // url is assigned just before use so that it holds the requested address even when
                // the request then throws.
                url = "=";
                Response response = OkHttpUtils.get().url(url)
                        .addParams("version", version)
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.f()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("app_url_id", "com.evdabex.apk")
                        .build().execute();
                Headers headers = response.headers();
                if (headers != null) {
                    // This local status shadows the field; the reported field status is set only
                    // from the JSON body further down.
                    String status = headers.get("CF-Cache-Status");
                    // ispop is 1 only when the CF-Cache-Status header ends with "HIT"; a missing
                    // header or any other value gives 0.
                    if (status != null && status.endsWith("HIT")) {
                        ispop = 1;
                    } else {
                        ispop = 0;
                    }
                } else {
                    ispop = 0;
                }
                // Measured before the body is read, so duration covers the time until the response
                // headers arrive.
                duration = System.currentTimeMillis() - startTime;
                result = response.body().string();
                code = response.code();
                // For an empty body the error-info header is kept in result and errHead, but the
                // method still returns null, so the callback sees a failure.
                if (result == null || "".equals(result)) {
                    if (headers != null) {
                        errHead = headers.get("error-info");
                        result = errHead;
                    }
                } else {
                    result = StringCodec.decodeText(result);
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    // Only status 1 with a "platform_list" key returns the body; every other path
                    // falls through to return null.
                    if (status == 1) {
                        if (jsonObject.has("platform_list")) {
                            return result;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // getMessage can be null, so err may be null in the report.
                errMsg = e.getMessage();
                err = errMsg;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // With a null callback neither the callback nor the report runs.
            if (callback != null) {
                if (result == null || result.equals("")) {
                    callback.onFailed();
                } else {
                    callback.onResult(result);
                }
                // The report is sent on both success and failure with the status, cache flag,
                // error text and duration gathered in doInBackground.
                LogUploader.reportEvent(status, ispop,
                        "open_ad_url_title", "=",
                        err, "", -8000, duration);
            }
        }
    }
}
