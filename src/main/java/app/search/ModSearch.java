/*
 * Runs paged mod searches against the app server and saves searched keywords to local history.
 * search() starts a ModSearchTask on the cached thread pool. Its background step posts form
 * parameters, records the CDN cache status and timing, decodes the body and parses the list into
 * EvdaBex items. The main-thread step then passes the items or an error to the EvdaBexCallback,
 * reports the outcome through LogUploader, and pings any url the server returned. The task fields
 * are written in doInBackground and read in onPostExecute, and AsyncTask makes those writes
 * visible across the two threads.
 */
package app.search;

import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.SearchHistory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.ads3.AdFetcher;
import app.codec.StringCodec;
import app.list.EvdaBexCallback;
import localcache.SearchHistoryDatabase;
import app.stats.CachedExecutor;
import app.stats.FirebaseEventLogger;
import app.stats.LogUploader;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModSearch {
    /**
     * typed marks typed input. When typed is false, input_word is sent empty and is_input is 1. Page 1 is
     * the first page.
     */
    public static void search(boolean typed, String inputWord, String keyword, int page, EvdaBexCallback evdaBexCallback) {
        ModSearchTask task = new ModSearchTask(typed, inputWord, keyword, page, evdaBexCallback);
        // The cached pool lets several searches run at once, instead of queueing behind each other
        // on AsyncTask's default serial executor.
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
    }

    /**
     * One instance serves exactly one request. Its mutable fields carry results and diagnostics
     * from the background step to onPostExecute.
     */
    private static class ModSearchTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final int inputType;

        private final EvdaBexCallback listener;
        private String keyword;
        private final int page;
        private String inputWord;
        private String uid;

        private String urlBuilder = null;
        /**
         * status, cacheHit and durationMs keep -8000 when the request fails before they are
         * assigned, and they are reported with that value.
         */
        private int status = -8000;
        private int cacheHit = -8000;
        private String errorMessage = "";
        private long durationMs = -8000;
        private String responseBody = "";
        /**
         * isNewUser stays 2 unless the install-time check below sets it to 1. If the package
         * lookup throws, it also stays 2.
         */
        private int isNewUser = 2;

        ModSearchTask(boolean typed, String inputWord, String keyword, int page, EvdaBexCallback evdaBexCallback) {
            this.listener = evdaBexCallback;
            this.keyword = keyword;
            this.page = page;
            this.inputWord = inputWord;
            if (typed) {
                this.inputType = 2;
            } else {
                this.inputType = 1;
                this.inputWord = "";
            }
        }

        @Override
        protected ArrayList<EvdaBex> doInBackground(String... strArr) {
            try {
                // An install time of 0 is treated the same as an install that happened today, so
                // both count as a new user.
                long firstInstallTime = HappyApplication.getAppContext().getPackageManager().getPackageInfo(HappyApplication.getAppContext().getPackageName(), 0).firstInstallTime;
                if (firstInstallTime == 0) {
                    isNewUser = 1;
                } else if (DateUtils.isToday(firstInstallTime)) {
                    isNewUser = 1;
                }
            } catch (Exception e) {
            }
            // The keyword is trimmed once here, so the request and the notify URL in onPostExecute
            // both use the trimmed form.
            keyword = keyword.trim();
            try {
                long currentTimeMillis = System.currentTimeMillis();
                uid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext());
                Response response = null;
                // is_new_user, is_input and input_word go only with the first page. Later pages
                // send just the base paging parameters.
                if (page == 1) {
                    response = OkHttpUtils.post().url(ServerUrls.buildSubdomainUrl("app") + ServerUrls.searchListPath).addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext())).addParams("uid", uid).addParams("stamp", DeviceUtils.getStamp()).addParams("page", page + "").addParams("keywords", keyword).addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext())).addParams("is_new_user", isNewUser + "").addParams("is_input", inputType + "").addParams("input_word", inputWord).build().execute();
                } else {
                    response = OkHttpUtils.post().url(ServerUrls.buildSubdomainUrl("app") + ServerUrls.searchListPath).addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext())).addParams("uid", uid).addParams("stamp", DeviceUtils.getStamp()).addParams("page", page + "").addParams("keywords", keyword).addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext())).build().execute();
                }


                // search_num is logged for every page that gets a response, while search_keyworld
                // is logged only for page 1.
                FirebaseEventLogger.logEventNoParams("search_num");
                if (page == 1) {
                    FirebaseEventLogger.logEventNoParams("search_keyworld");
                }


                Headers headers = response.headers();
                // 1 when the response was served from the CDN cache
                if (headers != null) {
                    String cacheStatus = headers.get("CF-Cache-Status");
                    // A header value such as "HIT" ends with HIT and gives 1. "MISS", "DYNAMIC" or
                    // a missing header gives 0.
                    if (cacheStatus == null || !cacheStatus.endsWith("HIT")) {
                        cacheHit = 0;
                    } else {
                        cacheHit = 1;
                    }
                } else {
                    cacheHit = 0;
                }

                // The body stream can be consumed only once, so its text is kept in responseBody
                // for error reports. The duration measured below includes reading and decoding the
                // body.
                responseBody = response.body().string();
                String decodedBody = StringCodec.decodeText(responseBody);
                durationMs = System.currentTimeMillis() - currentTimeMillis;

                ArrayList<EvdaBex> arrayList = new ArrayList<>();
                JSONObject jSONObject = new JSONObject(decodedBody);
                status = jSONObject.getInt("status");
                // optString returns "" when the key is absent, and an empty url skips the notify
                // request in onPostExecute.
                urlBuilder = jSONObject.optString("url");
                if (status == 1) {
                    // has_next_page is read once per page and copied onto every item. It defaults
                    // to 0 when absent.
                    int optInt = jSONObject.optInt("has_next_page");
                    JSONArray jSONArray = jSONObject.getJSONArray("list");
                    int length = jSONArray.length();
                    for (int i = 0; i < length; i++) {
                        EvdaBex evdaBex = new EvdaBex();
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                        // getString throws on any missing field, so one malformed item makes the
                        // whole page return null and reach onError. The page never comes back
                        // partly filled.
                        evdaBex.setMod_info(jSONObject2.getString("mod_info"));
                        evdaBex.setAppname(jSONObject2.getString("title"));
                        evdaBex.setIcon(jSONObject2.getString("icon"));
                        evdaBex.setPackagename(jSONObject2.getString("url_id"));
                        evdaBex.setRating(jSONObject2.getString("rating"));
                        evdaBex.setSize(jSONObject2.getString("size"));
                        evdaBex.setAuthor(jSONObject2.getString("author"));
                        int optInt2 = jSONObject2.optInt("data_type");
                        if (jSONObject2.optInt("is_ad") == 1) {
                            evdaBex.setIamZhiTou(true);
                        }
                        // A data_type of 1 marks the item with -1 for hasModList, and any other or
                        // missing value gives 0.
                        if (optInt2 == 1) {
                            evdaBex.setHasModList(-1);
                        } else {
                            evdaBex.setHasModList(0);
                        }
                        evdaBex.setHasnextpage(optInt);
                        arrayList.add(evdaBex);
                    }
                } else if (status == -20) {
                    String format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));

                    // resync the server time at most once a day
                    if (!AppSettings.getServerTimestampSaveDate().equals(format)) {
                        AdFetcher.forceSyncTime();
                    }
                }
                // Any status other than 1, including -20, returns an empty list, which
                // onPostExecute handles like no result.
                return arrayList;
            } catch (Exception e) {
                e.printStackTrace();
                // getMessage can be null, and the report strings below treat null the same as
                // empty.
                errorMessage = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<EvdaBex> arrayList) {
            super.onPostExecute(arrayList);
            // Both null (an exception) and an empty list take the error branch.
            if (arrayList != null && arrayList.size() > 0) {
                FirebaseEventLogger.logEventNoParams("search_has_result");
                listener.onSuccess(arrayList);
                // For example, errorMessage "timeout" with an empty body gives "timeout", and with
                // body "{}" gives "timeout Resopnse: {}". With no errorMessage the string is "".
                String str = (errorMessage == null || "".equals(errorMessage)) ? "" : (responseBody == null || "".equals(responseBody)) ? errorMessage : errorMessage + " Resopnse: " + responseBody;
                LogUploader.reportEvent(status, cacheHit, "search_result", ServerUrls.searchListPath, str, "", page, durationMs);
            } else {
                // onError always receives null here. Empty results on pages after the first are
                // not reported, so running off the end of paging is not logged as a failure.
                listener.onError(null);
                if (page == 1) {

                    FirebaseEventLogger.logEventNoParams("search_no_result");

                    String error = (errorMessage == null || "".equals(errorMessage)) ? "" : (responseBody == null || "".equals(responseBody)) ? errorMessage : errorMessage + " Resopnse: " + responseBody;
                    LogUploader.reportEvent(status, cacheHit, "search_result", ServerUrls.searchListPath, error, "", page, durationMs);
                }
            }

            // notify the url returned by the server about this search
            if (urlBuilder != null && !"".equals(urlBuilder) && keyword != null) {
                try {
                    // Parameters are appended with "&", so they join whatever query string the
                    // returned url already has. This runs whether the search succeeded or not, as
                    // long as a url was parsed.
                    String notifyUrl = urlBuilder + "&search_keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&uid=" + uid;
                    // The request is asynchronous and its outcome is ignored: both callbacks are
                    // empty.
                    OkHttpUtils.get().url(notifyUrl).build().execute(new StringCallback() {
                        @Override
                        public void onResponse(String str, int i) {
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }

    public static void saveHistory(final String keyword) {
        // "".equals is null-safe, and the null check then rejects null, so both null and empty
        // keywords are skipped.
        if (!"".equals(keyword) && keyword != null) {
            // Each call starts its own thread, where the save and the trim run in that order, off
            // the caller's thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setSearch_key(keyword);
                    searchHistory.setSearch_time(System.currentTimeMillis());
                    SearchHistoryDatabase.getInstance().saveSearchHistory(searchHistory);
                    SearchHistoryDatabase.getInstance().trimHistory();
                }
            }.start();
        }
    }
}
