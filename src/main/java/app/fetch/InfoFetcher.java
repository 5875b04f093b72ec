/*
 * Posts a package id and mode, with device identifiers, to the app-info endpoint on a background
 * thread, decodes the reply with StringCodec, and hands non-empty text to a ResultCallback. fetch
 * returns the running task so the caller can cancel it. Cancellation is checked between steps, so
 * a cancelled task returns null and reports nothing.
 */
package app.fetch;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import app.stats.ServerUrls;

import app.util3.DeviceUtils;

import app.codec.StringCodec;

import okhttp3.Response;

public class InfoFetcher {

    public static InfoFetchTask fetch(String packageName, String mode, ResultCallback callback) {
        InfoFetchTask task = new InfoFetchTask(callback);
        // params[0] is the package name and params[1] is the mode, in the order doInBackground
        // reads them.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName, mode);

        return task;
    }

    public static class InfoFetchTask extends AsyncTask<String, Void, String> {
        private final ResultCallback callback;

        public InfoFetchTask(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (isCancelled()) return null;

                String packageName = params[0];
                String mode = params[1];
                String startAppInfoUrl = ServerUrls.buildSubdomainUrl("app") + ServerUrls.webStartAppInfoPath;
                Response response = OkHttpUtils
                        .post()
                        .url(startAppInfoUrl)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("url_id", packageName)
                        .addParams("type", mode)
                        .build()
                        .execute();
                String body = response.body().string();

                if (isCancelled()) return null;

                String result = StringCodec.decodeText(body);

                if (isCancelled()) return null;

                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Network, read or decode failures are printed and end in null, which onPostExecute
            // turns into onError(null).
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isCancelled()) return;
            // For a non-null result, "".endsWith(result) is true only when result is empty, so
            // only non-empty text reaches onSuccess. The callback is not null-checked.
            if (result != null && !"".endsWith(result)) {
                callback.onSuccess(result);
            } else {
                callback.onError(null);
            }
        }
    }
}
