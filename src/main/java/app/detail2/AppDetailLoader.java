/*
 * Fetches one app record from the server and delivers it to an AppDetailListener. fetchAppInfo
 * starts a FetchAppTask on AsyncTask's shared thread pool. The background step posts device model,
 * uid and stamp, decodes the body with StringCodec, and maps the the_pdt object into an EvdaBex on
 * status 1. Any other outcome yields null, which onPostExecute turns into onError, and status -20
 * can also trigger a time resync through AdFetcher.
 */
package app.detail2;

import android.os.AsyncTask;

import app.ads3.AdFetcher;
import app.codec.StringCodec;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.ShareUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.EvdaBex;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Loads a single mod entry from the server
 */
public class AppDetailLoader {

    public static void fetchAppInfo(AppDetailListener listener) {
        new FetchAppTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class FetchAppTask extends AsyncTask<String, Void, EvdaBex> {
        private final AppDetailListener listener;

        public FetchAppTask(AppDetailListener listener) {
            this.listener = listener;
        }

        @Override
        protected EvdaBex doInBackground(String... strings) {
            // The endpoint is the app subdomain URL joined with ServerUrls.obbDownloadPath.
            String url = ServerUrls.buildSubdomainUrl("app") + ServerUrls.obbDownloadPath;

            try {
                String uid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext());
                String deviceModel = DeviceUtils.getDeviceModel();
                String stamp = DeviceUtils.getStamp();

                String response = OkHttpUtils.post()
                        .url(url)
                        .addParams("device", deviceModel)
                        .addParams("uid", uid)
                        .addParams("stamp", stamp)
                        .build()
                        .execute()
                        .body()
                        .string();

                response = StringCodec.decodeText(response);

                JSONObject jsVal = new JSONObject(response);
                int status = jsVal.getInt("status");
                if (status == 1) {
                    EvdaBex evdaBex = new EvdaBex();
                    
                    // The getString fields are required. If the_pdt or any of url_id, title,
                    // title_id, author_id, icon or size is missing, an exception is thrown and the
                    // listener gets onError. The optString fields fall back to an empty string
                    // when absent.
                    JSONObject jo = jsVal.getJSONObject("the_pdt");
                    String packageName = jo.getString("url_id");
                    String appname = jo.getString("title");
                    String app_id = jo.getString("title_id");
                    String author = jo.getString("author_id");
                    String icon = jo.getString("icon");
                    String size = jo.getString("size");
                    String rating = jo.optString("rating");
                    String version = jo.optString("version");
                    String orginal_packagename = jo.optString("orginal_packagename");
                    String orginal_title_id = jo.optString("orginal_title_id");
                    String type = jo.optString("type");
                    
                    if (!icon.contains("http")) {
                        icon = "http:" + icon;
                    }
                    
                    // The display name always gets a " Mod" suffix, so "Chess" becomes "Chess
                    // Mod".
                    evdaBex.setAppname(appname + " Mod");
                    evdaBex.setAppname_id(app_id);
                    evdaBex.setPackagename(packageName);
                    evdaBex.setIcon(icon);
                    evdaBex.setRating(ShareUtils.normalizeVersion(rating));
                    evdaBex.setAuthor(author);
                    evdaBex.setSize(size);
                    evdaBex.setVersion(version);
                    evdaBex.setTypetitle(type);
                    evdaBex.setOrginal_packagename(orginal_packagename);
                    evdaBex.setOrginal_title_id(orginal_title_id);
                    return evdaBex;
                } else if (status == -20) {
                    // On status -20 the resync runs only when the stored save date differs from
                    // today's date formatted as yyyy-MM-dd in the English locale. The task still
                    // returns null in this case.
                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    String endDate = df2.format(new Date(System.currentTimeMillis())); //今天时间
                    String saveDate = AppSettings.getServerTimestampSaveDate();
                    if (!saveDate.equals(endDate)){
                        AdFetcher.forceSyncTime();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(EvdaBex evdaBex) {
            super.onPostExecute(evdaBex);
            // A null result, from either a status other than 1 or an exception, is reported as
            // onError with a null message.
            if (evdaBex != null) {
                listener.onSuccess(evdaBex);
            } else {
                listener.onError(null);
            }
        }
    }
}
