/*
 * Loads the two pre-search lists for the search screen, each on the cached thread pool with
 * results delivered on the main thread. RecommendLoader sends the typed keyword to the search
 * server and returns its suggested words, each with the keyword highlighted in green.
 * SearchKeyLoader fetches a cached hot-word page, builds grouped entries (hot words, a tag marker,
 * then local history) and can clear history instead of reading it. Both loaders log events as they
 * go, and SearchKeyLoader reports its request diagnostics after delivering.
 */
package app.search;

import android.graphics.Color;
import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.SearchHistory;
import com.evdabex.apk.bean.SearchKey;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringCodec;
import app.community.SearchKeyCallback;
import app.community.SearchKeyResultCallback;
import localcache.SearchHistoryDatabase;
import app.stats.CachedExecutor;
import app.stats.FirebaseEventLogger;
import app.stats.ServerUrls;
import app.text.KeywordHighlighter;
import app.brisanor.BrisaNorReporter;
import app.brisanor.ListUrlBuilder;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSuggest {

    public static void loadRecommendations(String str, SearchKeyResultCallback searchKeyResultCallback) {
        new RecommendLoader(str, searchKeyResultCallback).executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
    }

    /**
     * When clearHistory is true, the stored history is deleted and no history group is returned.
     */
    public static void loadHistory(boolean clearHistory, SearchKeyCallback searchKeyCallback) {
        new SearchKeyLoader(clearHistory, searchKeyCallback).executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
    }

    /**
     * Returns null, not an empty list, when the status is not 1, the suggestion array is empty or
     * missing, or any step throws.
     */
    private static class RecommendLoader extends AsyncTask<String, Void, List<SearchKey>> {
        private final String keyword;
        private final SearchKeyResultCallback listener;

        RecommendLoader(String str, SearchKeyResultCallback searchKeyResultCallback) {
            this.listener = searchKeyResultCallback;
            this.keyword = str;
            // This event is logged on the calling thread when the loader is created, so it counts
            // every request, including ones that later fail.
            FirebaseEventLogger.logSearchEveryTimeKeyInput(str);
        }

        @Override
        protected List<SearchKey> doInBackground(String... strArr) {
            ArrayList arrayList = null;
            try {
                // The body is decoded with StringCodec before JSON parsing. Any network, decode or
                // parse failure falls into the catch and yields null.
                JSONObject jSONObject = new JSONObject(StringCodec.decodeText(OkHttpUtils.post().url(ServerUrls.buildSubdomainUrl("search") + "/202003/api/search_recommend_list.php").addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext())).addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext())).addParams("stamp", DeviceUtils.getStamp()).addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext())).addParams("keyword", this.keyword).build().execute().body().string()));
                if (jSONObject.getInt("status") == 1) {
                    // The output event is logged whenever the status is 1, even if no suggestions
                    // follow.
                    FirebaseEventLogger.logAssociativeWordOutput(this.keyword);
                    JSONArray optJSONArray = jSONObject.optJSONArray("keyword_recommend_list");
                    if (optJSONArray != null && optJSONArray.length() > 0) {
                        arrayList = new ArrayList();
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            SearchKey searchKey = new SearchKey();
                            // toString turns non-string array entries into text instead of
                            // failing.
                            String recommendWord = optJSONArray.get(i).toString();
                            String str = this.keyword;
                            // highlight the typed keyword inside the suggestion
                            ArrayList arrayList2 = new ArrayList();
                            // Each suggestion gets one highlight rule built from the whole typed
                            // keyword and the colour #00b80c.
                            arrayList2.add(new KeywordHighlighter.Highlight(str, -1, Color.parseColor("#00b80c"), true));
                            searchKey.setSpannableStringBuilder(KeywordHighlighter.highlight(HappyApplication.getAppContext(), recommendWord, arrayList2));
                            arrayList.add(searchKey);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(List<SearchKey> searchKeys) {
            super.onPostExecute(searchKeys);
            // The listener is called on every outcome, including null. The keyword is passed back
            // with the result.
            this.listener.onResult(searchKeys, this.keyword);
            if (searchKeys != null && searchKeys.size() > 0) {
                FirebaseEventLogger.logAssociativeWordShow(this.keyword);
            }
        }
    }

    /**
     * The result list is never null: on failure it is empty, or it holds whatever groups were
     * added before the exception.
     */
    private static class SearchKeyLoader extends AsyncTask<String, Void, List<SearchKey>> {
        private final boolean clearHistory;
        private String errorInfo = "";
        private final SearchKeyCallback listener;

        /**
         * These fields keep -8000 or "" when their step never runs, and are reported with those
         * values.
         */
        private int status = -8000;
        private int cacheHit = -8000;
        private String errorMessage = "";
        private long durationMs = -8000;
        private String responseBody = "";
        private String requestUrl = "";
        private int responseCode = -8000;


        SearchKeyLoader(boolean clearHistory, SearchKeyCallback searchKeyCallback) {
            this.listener = searchKeyCallback;
            this.clearHistory = clearHistory;
        }

        @Override
        protected List<SearchKey> doInBackground(String... strArr) {
            ArrayList<SearchKey> arrayList = new ArrayList<>();
            try {
                long currentTimeMillis = System.currentTimeMillis();
                String countryCode = DeviceUtils.getCountryCode();
                String switchLanguage = AppSettings.getSwitchLanguage(HappyApplication.getAppContext());
                if (switchLanguage == null) {
                    // A null language falls back to "en" and a null version to "", so those
                    // segments never become the text "null".
                    switchLanguage = "en";
                }
                String versionName = DeviceUtils.getVersionName(HappyApplication.getAppContext());
                if (versionName == null) {
                    versionName = "";
                }


                // For example, version "3.1", language "en" and country "US" give the list URL
                // followed by "3.1,en,US,search_word_top_list.html".
                requestUrl = ListUrlBuilder.getListUrl(false) + versionName + "," + switchLanguage + "," + countryCode + ",search_word_top_list.html";
                Response execute = OkHttpUtils.get().url(requestUrl).build().execute();
                Headers headers = execute.headers();
                // 1 when the response was served from the CDN cache
                if (headers != null) {
                    String cacheStatus = headers.get("CF-Cache-Status");
                    if (cacheStatus == null || !cacheStatus.endsWith("HIT")) {
                        cacheHit = 0;
                    } else {
                        cacheHit = 1;
                    }
                } else {
                    cacheHit = 0;
                }
                // Unlike ModSearch, the duration here stops before the body is read.
                durationMs = System.currentTimeMillis() - currentTimeMillis;

                responseBody = execute.body().string();
                responseCode = execute.code();
                // An empty body leaves status at -8000 and replaces responseBody with the
                // error-info header, which may be null, for the report. The history group is still
                // added afterwards.
                if (responseBody == null || "".equals(responseBody)) {

                    if (headers != null) {

                        responseBody = headers.get("error-info");
                        errorInfo = responseBody;

                    }
                } else {
                    // The decoded text replaces the raw body, so the report carries readable JSON.
                    responseBody = StringCodec.decodeText(responseBody);
                    JSONObject jSONObject = new JSONObject(responseBody);
                    // A missing status throws, which skips the history group as well.
                    status = jSONObject.getInt("status");

                    if (status
                            == 1) {
                        JSONArray optJSONArray = jSONObject.optJSONArray("list");
                        // The hot group is added only when the list has at least one word.
                        if (optJSONArray != null && optJSONArray.length() > 0) {
                            ArrayList arrayList3 = new ArrayList();
                            for (int i = 0; i < optJSONArray.length(); i++) {
                                SearchKey searchKey = new SearchKey();
                                searchKey.setKeyWord(optJSONArray.get(i).toString());
                                arrayList3.add(searchKey);
                            }
                            if (arrayList3.size() > 0) {
                                SearchKey searchKey2 = new SearchKey();
                                searchKey2.setList(arrayList3);
                                searchKey2.setKeyType("hot");
                                arrayList.add(searchKey2);
                            }
                        }
                        // This tag entry has no word or list. It is appended whenever the status
                        // is 1, so it follows the hot group when one exists.
                        SearchKey searchKey3 = new SearchKey();
                        searchKey3.setKeyType("tag");
                        arrayList.add(searchKey3);
                    }
                }
                if (clearHistory) {
                    SearchHistoryDatabase.getInstance().clearHistory();
                } else {
                    ArrayList<SearchKey> arrayList2 = null;
                    // History rows become keywords in the order the database returns them, wrapped
                    // in one group of type history.
                    List<SearchHistory> history = SearchHistoryDatabase.getInstance().getHistory();
                    if (history != null && history.size() > 0) {
                        arrayList2 = new ArrayList<>();
                        for (int i2 = 0; i2 < history.size(); i2++) {
                            SearchKey searchKey4 = new SearchKey();
                            searchKey4.setKeyType("history");
                            searchKey4.setKeyWord(history.get(i2).getSearch_key());
                            arrayList2.add(searchKey4);
                        }
                    }
                    if (arrayList2 != null && arrayList2.size() > 0) {
                        SearchKey searchKey5 = new SearchKey();
                        searchKey5.setList(arrayList2);
                        searchKey5.setKeyType("history");
                        arrayList.add(searchKey5);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                // A requested clear is still attempted after an exception, so a failed network
                // call does not stop history from being cleared.
                if (clearHistory) {
                    try {
                        SearchHistoryDatabase.getInstance().clearHistory();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(List<SearchKey> list) {
            super.onPostExecute(list);
            // The listener gets the list even when it is empty, before the diagnostics are
            // reported.
            listener.onResult(list);


            // The first argument is always -8000, and the other values come from the fields set
            // during doInBackground.
            BrisaNorReporter.reportLog(-8000, status, cacheHit, "search_recommend_key", errorMessage, responseBody, durationMs, requestUrl, responseCode);
        }
    }
}
