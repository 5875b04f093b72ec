/*
 * Pings a config endpoint on one of two mirror domains, retries once on the other domain after any
 * failure, and passes a JSON reply to NetTestManager.applyConfig. When neither attempt yields
 * parsable JSON, uploadLog reports the last attempt's url, error, HTTP code, timing and body
 * through BrisaNorReporter. PingTask's fields carry those details from the background step to
 * onPostExecute.
 */
package app.stats;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Random;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import app.brisanor.BrisaNorReporter;
import app.download2.NetTestManager;
import app.util3.DeviceUtils;

// ping 统计
public class NetworkPinger {

    /**
     * Normalises status and error before sending. An exception message forces status -8000 and has
     * any body appended, so error timeout with body abc becomes timeout Resopnse: abc. Without an
     * exception, a failed status uses the body as the error, and status 1 sends an empty error.
     */
    private static void uploadLog(int status, int downloadType, String jsonUrl, String error, String result,
                                  long timeConsuming, final String url, int code) {
        if (error != null && !"".equals(error)) {
            status = -8000;
            if (result != null && !"".equals(result)) {
                error = error + " Resopnse: " + result;
            }
        } else {
            if (status != 1) {
                if (!(result == null || result.equals(""))) {
                    error = result;
                } else {
                    error = "";
                }
            } else {
                error = "";
            }
        }
        BrisaNorReporter.sendLog(status, downloadType, jsonUrl, url, error, code, -8000, timeConsuming);
    }

    public static void pingServers() {
        new PingTask().executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
    }

    private static class PingTask extends AsyncTask<String, Void, JSONObject> {
        private String error = "";
        private String url = "";
        /**
         * -8000 marks a code or duration that was never measured.
         */
        private int code = -8000;
        private long timeTaken = -8000;
        private String result = "";
        private String domain = "";

        PingTask() {

        }

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONObject object = null;
            try {

                Random random = new Random();
                // nextInt(1000) gives 0–999, so 501–999 pick mirror-one and 0–500 pick mirror-two,
                // a near even split.
                int index = random.nextInt(1000);
                if (index > 500) {
                    domain = "mirror-one.example";
                } else {
                    domain = "mirror-two.example";
                }

            } catch (Exception e) {
                domain = "mirror-one.example";
            }
            try {
                long startTime = System.currentTimeMillis();

                url = "https://info." + domain + "/gonglue_xilie/ping.php?id=com.evdabex.apk&version=" + DeviceUtils.getVersionName(HappyApplication.f()) + "&is_android=1" + "&jlibtorrent_version=" + "1.2.15.2";
                Response response = OkHttpUtils.get()
                        .url(url)
                        .build()
                        .execute();
                // A non-2xx reply does not throw here; its body is still parsed, and only
                // unparsable content or a network error leads to the retry.
                code = response.code();
                ResponseBody body = response.body();
                result = body.string();
                long endTime = System.currentTimeMillis();
                // The duration includes reading the full body.
                timeTaken = endTime - startTime;
                object = new JSONObject(result);

            } catch (Exception e) {
                // This also catches a reply that is not JSON.
                e.printStackTrace();
                String msg = e.getMessage();
                error = msg;
                // One retry on the other domain. If it also fails, url, error, code, timing and
                // result (the body of a reply that is not JSON) describe the retry.
                code = -8000;
                timeTaken = -8000;
                result = "";
                try {
                    // 换另一个域名重试
                    if ("mirror-one.example".equals(domain)) {
                        domain = "mirror-two.example";
                    } else {
                        domain = "mirror-one.example";
                    }
                    url = "https://info." + domain + "/gonglue_xilie/ping.php?id=com.evdabex.apk&version=" + DeviceUtils.getVersionName(HappyApplication.f()) + "&is_android=1" + "&jlibtorrent_version=" + "1.2.15.2";
                    long retryStartTime = System.currentTimeMillis();
                    Response response = OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute();
                    code = response.code();
                    ResponseBody body = response.body();
                    result = body.string();
                    timeTaken = System.currentTimeMillis() - retryStartTime;
                    // A retry that parses fills object, so the failure of the first attempt is not
                    // reported.
                    object = new JSONObject(result);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    error = e1.getMessage();
                }

            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            // Runs on the main thread, so applyConfig and the failure report both start from it.
            super.onPostExecute(object);

            if (object != null) {
                NetTestManager.getInstance().applyConfig(object);
            } else {
                // Status -8000 here means a failed ping; code may still be a real HTTP code when
                // the reply was not JSON.
                uploadLog(-8000, 0, "ping", error, result, timeTaken, url, code);

            }
        }
    }

}
