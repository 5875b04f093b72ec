/*
 * Loads the home-feed sections from a list server on background threads and hands the parsed items
 * to callbacks on the main thread. Each public static loader creates one AsyncTask subclass and
 * starts it on the CachedExecutor pool. The task's doInBackground builds a comma-joined URL from
 * the ListUrlBuilder base, the app version name, the language (default en) and, for most tasks,
 * the country code. It then fetches with OkHttpUtils, decodes the body with StringCodec, parses
 * the JSON and returns a list only when status is 1. onPostExecute sends a non-empty list to the
 * listener's success method and otherwise signals an error or completion. Several tasks also store
 * ad entries from ad_list in fields of HappyApplication before returning, and several pass timing,
 * a cache-header flag and the HTTP code to reportResult for logging.
 */
package app.home.feed;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.text.Html;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.Category;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import app.bottom.BottomListListener;
import app.list.CategoryCallback;
import app.list.EvdaBexCallback;
import app.stats.CachedExecutor;
import app.brisanor.BrisaNorReporter;
import app.brisanor.ListUrlBuilder;
import app.codec.StringCodec;
import downloadstore.DownloadDatabase;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FileUtils;
import app.util3.ShareUtils;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static entry points and private nested tasks, with no shared instance state, so each
 * call is independent. Each loader builds a fresh task because an AsyncTask can run only once.
 * Callers should start loaders from the main thread, as AsyncTask expects. Every result arrives
 * later through the listener, never as a return value.
 */
public class RecommendLoader {
    //获取分类数据
    public static void loadCategories(CategoryCallback listener) {
        // Runs CategoryTask on the CachedExecutor pool rather than AsyncTask's default serial
        // executor, so this request does not wait behind other AsyncTasks. The listener receives
        // at most six categories through onCategories, or onComplete when nothing usable came
        // back.
        new CategoryTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    //专题列表数据
    public static void loadTopicList(int topicId, EvdaBexCallback listener) {
        // A topicId of -1 selects the recommended-topics page, and any other value asks for that
        // topic's list. The listener gets onSuccess with a non-empty list or onError("e").
        new TopicListTask(listener, topicId).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    // 专题内容页接口
    public static void loadTopicInfo(String orginal_id, int pageNumber, EvdaBexCallback listener) {
        // orginal_id is placed into the URL as the topic segment, followed by a fixed 0 and then
        // pageNumber. Each call fetches one page; collecting pages is left to the caller.
        new TopicInfoTask(listener, pageNumber, orginal_id).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    // 独家
    public static void loadExclusive(EvdaBexCallback listener) {
        // Fetches the list whose items are all labelled "Exclusive". It also reports timing and
        // status through reportResult once the listener has been called.
        new ExclusiveTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }
    // 付费转免费
    public static void loadPaidForFree(EvdaBexCallback listener) {
        // Fetches the list whose items are all labelled "Paid for free". It reports the outcome
        // under the feature name feature_free_recommend.
        new PaidForFreeTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    // 编辑推荐
    public static void loadEditorPick(EvdaBexCallback listener) {
        // Besides the app list, this call refills HappyApplication.editorPickAdList and
        // editorPickAdPackages when the response carries a non-empty ad_list. Those lists are
        // filled before the listener runs.
        new EditorPickTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }
    //最近更新
    public static void loadLatestUpdate(EvdaBexCallback listener) {
        // Besides the app list, this call refills HappyApplication.latestAdList and
        // latestAdPackages when the response carries a non-empty ad_list.
        new LatestUpdateTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    // 编辑标签
    public static void loadEditorTags(int pageSize, EvdaBexCallback listener) {
        // A pageSize of -1 asks for page 1, keeps at most six tags and also stores the first ad
        // from ad_list in HappyApplication.adInfo. Any other value is used as the page segment,
        // with no cap and no ad handling.
        new EditorTagTask(listener, pageSize).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    // 热门推荐
    public static void loadPopular(EvdaBexCallback listener) {
        // Fetches the popular list. Its mod_info text is stored as received, without HTML
        // conversion.
        new PopularTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    // 大洲分类
    public static void loadContinents(int pageSize, EvdaBexCallback listener) {
        // Each item handed to the listener is one continent with its title and id, and that
        // continent's apps sit in its happy list.
        new ContinentTask(listener, pageSize).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    //获取最底部推荐数据
    public static void loadBottomRecommend(String recommendKey, BottomListListener bottomListListener) {
        // recommendKey becomes one comma-separated URL segment. On success the BottomListListener
        // receives both the list and the top-level title from the response.
        new BottomRecommendTask(recommendKey, bottomListListener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    // 视频验证推荐
    public static void loadVideoVerified(EvdaBexCallback listener) {
        // Besides the app list, this call stores at most one ad from ad_list in
        // HappyApplication.videoVerifiedAds and videoVerifiedKeys.
        new VideoVerifiedTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }
    /** 上报请求结果日志 */
    private static void reportResult(int status, int code_status, String which_feat, String errorMsg, String responseBody, long timeSpend,String url,int httpcode){
        // Builds the message sent to BrisaNorReporter.sendLog. A non-empty errorMsg forces status
        // to -8000 and becomes the message, with the body appended after " Resopnse: " when there
        // is one. Otherwise the body is sent only when status is not 1. For example, errorMsg
        // "timeout" with an empty body gives status -8000 and message "timeout". Status 1 with no
        // error gives an empty message. Status 0 with body B gives message B. A null errorMsg,
        // which happens when an exception has no message, is treated like no error.
        String tmp;
        if(errorMsg != null && !"".equals(errorMsg)){
            status = -8000;
            tmp = (responseBody != null && !"".equals(responseBody)) ? errorMsg + " Resopnse: " + responseBody : errorMsg;
        }else {
            tmp = (status != 1 && responseBody != null && !responseBody.equals("")) ? responseBody : "";
        }
        BrisaNorReporter.sendLog(status,code_status,which_feat,url,tmp, httpcode,-8000, timeSpend);
    }

    /**
     * Fetches the category list and keeps at most the first six entries as Category objects of
     * type "subcat". Unlike the other tasks, its URL has no country segment.
     */
    private static class CategoryTask extends AsyncTask<String, Void, ArrayList<Category>> {
        private final CategoryCallback listener;
        // 统计日志数据
        private int status = -8000;
        /**
         * The logging fields start at -8000 or an empty string, and each step that succeeds
         * overwrites its own field. A request that fails before the response arrives leaves
         * httpcode and timeSpend at -8000. Since the task runs only once, these fields describe
         * exactly one request.
         */
        private int code_status = -8000;
        private String errorMsg = "";
        private long timeSpend = -8000;
        private String responseBody = "";
        private String errorInfo = "";
        private int httpcode = -8000;
        private String url = "";

        CategoryTask(CategoryCallback listener) {
            this.listener = listener;
        }

        /**
         * Runs on a pool thread. It builds the URL, makes a blocking GET, records the cache flag,
         * timing and HTTP code, decodes and parses the body, and returns the capped category list.
         * It returns null for an empty body, a status other than 1, an empty list or any
         * exception.
         */
        @Override
        protected ArrayList<Category> doInBackground(String... params) {
            long start_time = System.currentTimeMillis();
            try {
                // The stored language preference is used as a URL segment. When none is stored,
                // "en" is sent so the URL always has a language.
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                // A missing version name becomes an empty string, which leaves the URL with an
                // empty first segment, as in base + ",en,subcat,cat_list.html".
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }
                // With version name V and language en, the URL is the ListUrlBuilder base followed
                // by "V,en,subcat,cat_list.html". The false argument to getListUrl is the same in
                // every task here.
                url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + ",subcat,cat_list.html";
                // execute() blocks until the response headers arrive, which is acceptable only
                // because this runs on a pool thread. A network failure throws and ends in the
                // catch block below.
                Response response = OkHttpUtils.get().url(url).build().execute();
                Headers headers = response.headers();
                if( headers != null){
                    // code_status becomes 1 only when the CF-Cache-Status header ends with "HIT",
                    // and 0 for any other value, a missing header or missing headers.
                    String cfh = headers.get("CF-Cache-Status");
                    if(cfh != null && cfh.endsWith("HIT")) {
                                            code_status = 1;
                    }else {
                                            code_status = 0;
                    }
                }else {
                                        code_status = 0;
                }
                // Measured once the headers are in and before the body is read, so the logged time
                // does not include downloading the body.
                timeSpend = System.currentTimeMillis() - start_time;
                // A response body can be read only once, so the text is kept in responseBody for
                // both parsing and logging.
                responseBody = response.body().string();
                httpcode = response.code();
                if (responseBody != null && !"".equals(responseBody)) {
                    // The body arrives encoded and must pass through StringCodec.decodeText before
                    // it is JSON. responseBody is replaced with the decoded text, so any log shows
                    // the readable form.
                    String res = StringCodec.decodeText(responseBody);
                    responseBody = res;
                    JSONObject jsonObject = new JSONObject(res);
                    // optInt yields 0 when status is missing, so such a response counts as a
                    // failure instead of throwing. Most other tasks use getInt and fall into the
                    // catch block in that case.
                    status = jsonObject.optInt("status");
                    if (status == 1) {
                        // getJSONArray throws when list is missing or not an array, which ends in
                        // the catch block and a null result.
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        int len = jsonArray.length();
                        if (len > 0) {
                            ArrayList<Category> categoryList = new ArrayList<>();
                            // Caps the count at six. For example, ten categories give len 6, while
                            // four categories stay 4.
                            int maxItemCount = 6;
                            if (len >= maxItemCount) {
                                len = maxItemCount;
                            }
                            for (int i = 0; i < len; i++) {
                                JSONObject modObject = jsonArray.getJSONObject(i);
                                String title = modObject.optString("title");
                                String icon = modObject.optString("icon");
                                String url_id = modObject.optString("url_id");
                                Category category = new Category();
                                category.setUrl_id(url_id);
                                category.setTitle(title);
                                category.setIcon(icon);
                                // Every category from this endpoint is tagged "subcat", which
                                // matches the subcat segment in the request URL.
                                category.setType("subcat");                          
                                categoryList.add(category);
                            }
                            return categoryList;
                        }
                    }
                } else {
                    // 记录接口错误
                    if(headers != null){
                        // An empty body takes this branch. The server's error-info header is kept
                        // in both errorInfo and responseBody so it can be logged in place of a
                        // body.
                        String errorInfo = headers.get("error-info");
                        this.errorInfo = errorInfo;
                        responseBody = errorInfo;
                    }
                }
            } catch (Exception e) {
                // Catches every failure, including network, decoding and JSON errors. errorMsg
                // takes the exception message, which can be null.
                e.printStackTrace();
                // 记录接口错误
                errorMsg = e.getMessage();
            }
            // Reached after any failure and also when status is not 1 or the list is empty.
            // onPostExecute turns this null into onComplete.
            return null;
        }

        /**
         * Runs on the main thread after doInBackground. A null or empty result calls onComplete
         * rather than an error callback, so callers cannot tell an empty list from a failed
         * request.
         */
        @Override
        protected void onPostExecute(ArrayList<Category> categories) {
            super.onPostExecute(categories);
            if (categories != null && categories.size() > 0) {
                listener.onCategories(categories);
            } else {
                listener.onComplete();
            }
        }
    }

    /**
     * Fetches either the recommended topics or the list for one topic, turning each entry into an
     * EvdaBex with banner, title, title id and description.
     */
    private static class TopicListTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final EvdaBexCallback listener;
        private int topicId;
        // 统计日志数据
        private int status = -8000;
        private int code_status = -8000;
        private String errorMsg = "";
        private long timeSpend = -8000;
        private String responseBody = "";
        private String errorInfo = "";
        private int httpcode = -8000;
        private String url = "";

        TopicListTask(EvdaBexCallback listener, int topicId) {
            this.listener = listener;
            this.topicId = topicId;
        }

        /**
         * The start time is taken inside the try block, after which the flow matches CategoryTask:
         * blocking GET, cache flag, timing, HTTP code, decode, then parse. A status other than 1
         * or any exception gives null.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            try {
                long start_time = System.currentTimeMillis();
                String country = DeviceUtils.getCountryCode();
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }
                // -1 is the switch value. With version V, language en and country US, it gives
                // base + "V,en,US,0,pdt_list_by_topics_recommend.html". Topic 12 gives base +
                // "V,en,US,0,12,pdt_list_by_topics_list.html".
                if (topicId == -1) {
                    url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + ",0,pdt_list_by_topics_recommend.html";
                } else {
                    url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + ",0," + topicId + ",pdt_list_by_topics_list.html";
                }
                Response response = OkHttpUtils.get().url(url).build().execute();
                Headers headers = response.headers();
                if( headers != null){
                    String cfh = headers.get("CF-Cache-Status");
                    if(cfh != null && cfh.endsWith("HIT")) {
                                            code_status = 1;
                    }else {
                                            code_status = 0;
                    }
                }else {
                                        code_status = 0;
                }
                // Covers the time from task start until the response headers arrived, not the body
                // download.
                timeSpend = System.currentTimeMillis() - start_time;
                String responseString = response.body().string();
                httpcode = response.code();
                // The raw body stays in a local variable here, so responseBody keeps its initial
                // empty string for this task.
                if (responseString != null && !"".equals(responseString)) {
                    String netWorkString = StringCodec.decodeText(responseString);
                    JSONObject jsonObject = new JSONObject(netWorkString);
                    // getInt throws when status is missing or not numeric, ending in the catch
                    // block.
                    status = jsonObject.getInt("status");
                    if (status == 1) {
                        ArrayList<EvdaBex> happyMods = new ArrayList<>();
                        // optJSONArray returns null for a missing list, which yields an empty
                        // result list instead of an exception.
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        if (jsonArray != null) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                EvdaBex evdaBex = new EvdaBex();
                                JSONObject modObject = jsonArray.getJSONObject(i);
                                // getString throws when any of banner, title, title_id or
                                // title_desc is missing. One incomplete entry therefore fails the
                                // whole request.
                                String image = modObject.getString("banner");
                                String title = modObject.getString("title");
                                String title_id = modObject.getString("title_id");
                                String url_id_desc = modObject.getString("title_desc");
                                evdaBex.setAppname(title);
                                evdaBex.setOrginal_title_id(title_id);
                                evdaBex.setdmcaBanner(image);
                                evdaBex.setDescription(url_id_desc);
                                happyMods.add(evdaBex);
                            }
                        }
                        // Status 1 with an empty or missing list returns an empty list, which
                        // onPostExecute reports as onError("e").
                        return happyMods;
                    }
                } else {
                    // 记录接口错误
                    if(headers != null){
                        // An empty body stores the error-info header in errorInfo only. Unlike
                        // CategoryTask, this task does not copy it into responseBody.
                        String errorInfo = headers.get("error-info");
                        this.errorInfo = errorInfo;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 记录接口错误
                errorMsg = e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the main thread. onSuccess receives only a non-empty list, and every other
         * outcome, including status 1 with no entries, gives onError("e").
         */
        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null && happyMods.size() > 0) {
                listener.onSuccess(happyMods);
            } else {
                listener.onError("e");
            }

        }
    }

    /**
     * Fetches one page of apps for a topic. Each entry becomes an EvdaBex with icon, title, mod
     * keyword, version, size, description and package id. This task keeps only status and url, so
     * it records no timing or headers.
     */
    private static class TopicInfoTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final EvdaBexCallback listener;
        private int page;
        private String topicId;
        // 统计日志数据
        private int status = -8000;
        private String url = "";

        TopicInfoTask(EvdaBexCallback listener, int page, String topicId) {
            this.listener = listener;
            this.page = page;
            this.topicId = topicId;
        }

        /**
         * There is no empty-body check here. An empty or non-JSON body makes the JSONObject
         * constructor throw, and the catch block turns that into null and onError.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            try {
                long start_time = System.currentTimeMillis();
                String country = DeviceUtils.getCountryCode();
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }
                // With version V, language en, country US, topic id T and page 2, the URL is base
                // + "V,en,US,T,0,2,pdt_list_by_topics_info.html".
                url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + "," + topicId + ",0," + page + ",pdt_list_by_topics_info.html";
                Response response = OkHttpUtils.get().url(url).build().execute();
                // The status code and headers are not read, so an error page is simply decoded and
                // parsed like any other body.
                String responseString = response.body().string();
                String netWorkString = StringCodec.decodeText(responseString);
                JSONObject jsonObject = new JSONObject(netWorkString);
                // getInt throws when status is absent, which leads to a null result.
                status = jsonObject.getInt("status");
                if (status == 1) {
                    ArrayList<EvdaBex> happyMods = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            EvdaBex evdaBex = new EvdaBex();
                            JSONObject modObject = jsonArray.getJSONObject(i);
                            String image = modObject.getString("icon");
                            String title = modObject.getString("title");
                            // The mod keyword is stored through setMod_info, where the other tasks
                            // store a mod_info field.
                            String modinfo = modObject.getString("mod_keyword");
                            String version = modObject.getString("version");
                            String size = modObject.getString("size");
                            String url_id_desc = modObject.getString("url_id_desc");
                            String url_id = modObject.getString("app_url_id");
                            // getInt throws when mod_list is missing, unlike the optInt used by
                            // the other tasks. A value of 1 maps to 0 and anything else maps to -1
                            // in setHasModList.
                            if (modObject.getInt("mod_list") == 1) {
                                evdaBex.setHasModList(0);
                            } else {
                                evdaBex.setHasModList(-1);
                            }
                            // app_url_id becomes the package name, and icon is stored without
                            // adding the http: scheme that other tasks prepend.
                            evdaBex.setPackagename(url_id);
                            evdaBex.setAppname(title);
                            evdaBex.setIcon(image);
                            evdaBex.setDescription(url_id_desc);
                            evdaBex.setVersion(version);
                            evdaBex.setSize(size);
                            evdaBex.setMod_info(modinfo);
                            happyMods.add(evdaBex);
                        }
                    }
                    return happyMods;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread and sends a non-empty list to onSuccess, or onError("e")
         * otherwise.
         */
        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null && happyMods.size() > 0) {
                listener.onSuccess(happyMods);
            } else {
                listener.onError("e");
            }
        }
    }

    /**
     * Fetches the paid-for-free list. Each entry becomes an EvdaBex labelled "Paid for free" with
     * price, author, rating, size and ad flag, and the outcome is logged through reportResult.
     */
    private static class PaidForFreeTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final EvdaBexCallback listener;
        // 统计日志数据
        private int status = -8000;
        private int code_status = -8000;
        private String errorMsg = "";
        private long timeSpend = -8000;
        private String responseBody = "";
        private String errorInfo = "";
        private int httpcode = -8000;
        private String url = "";

        PaidForFreeTask(EvdaBexCallback listener) {
            this.listener = listener;
        }

        /**
         * Timing starts before the try block, so timeSpend also covers building the URL. The flow
         * is: blocking GET, cache flag, timing, HTTP code, decoded body kept in responseBody,
         * parse, then map the entries.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            long start_time = System.currentTimeMillis();
            try {
                String country = DeviceUtils.getCountryCode();
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }
                // With version V, language en and country US, the URL is base +
                // "V,en,US,0,feature_bottom,index_v2_paid_for_free_recommend.html".
                url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + ",0,feature_bottom,index_v2_paid_for_free_recommend.html";
                Response response = OkHttpUtils.get().url(url).build().execute();
                Headers headers = response.headers();
                if( headers != null){
                    String cfh = headers.get("CF-Cache-Status");
                    if(cfh != null && cfh.endsWith("HIT")) {
                                            code_status = 1;
                    }else {
                                            code_status = 0;
                    }
                }else {
                                        code_status = 0;
                }
                timeSpend = System.currentTimeMillis() - start_time;
                responseBody = response.body().string();
                httpcode = response.code();
                // A null or empty body skips parsing and goes to the error-info branch, leaving
                // status at -8000 for the log.
                if (responseBody != null && !"".equals(responseBody)) {
                    String netWorkString = StringCodec.decodeText(responseBody);
                    responseBody = netWorkString;
                    JSONObject jsonObject = new JSONObject(netWorkString);
                    // getInt throws when status is missing. The catch block then records the
                    // exception message, which reportResult logs with status forced to -8000.
                    status = jsonObject.getInt("status");
                    if (status == 1) {
                        ArrayList<EvdaBex> happyMods = new ArrayList<>();
                        // A missing list yields an empty ArrayList, which ends as onError("e") in
                        // onPostExecute.
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        if (jsonArray != null) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject modObject = jsonArray.getJSONObject(i);
                                // url_id, title, title_id, icon and size are required because
                                // getString throws on a missing key. author, rating and price fall
                                // back to an empty string through optString.
                                String url_id = modObject.getString("url_id");
                                String title = modObject.getString("title");
                                String title_id = modObject.getString("title_id");
                                String icon = modObject.getString("icon");
                                String size = modObject.getString("size");
                                String author = modObject.optString("author");
                                String rating = modObject.optString("rating");
                                String price = modObject.optString("price");
                                // optInt gives 0 when mod_list is missing, so such entries take
                                // the -1 branch below.
                                int mod_list = modObject.optInt("mod_list");
                                // Adds a scheme to icons that lack one. An icon value starting
                                // with two slashes gets "http:" in front, while any value
                                // containing "http" anywhere is left unchanged.
                                if (!icon.contains("http")) {
                                    icon = "http:" + icon;
                                }
                                int is_ad = modObject.optInt("is_ad");

                                EvdaBex evdaBex = new EvdaBex();
                                // Only the first three entries, with indexes 0, 1 and 2, get
                                // setShowRecommendSixDp(true), and the rest keep the EvdaBex
                                // default.
                                int showRecommendSix = 3;
                                if (i < showRecommendSix) {
                                    evdaBex.setShowRecommendSixDp(true);
                                }
                                // The label is fixed here rather than read from the response, so
                                // every item in this list shows "Paid for free".
                                evdaBex.setMod_info("Paid for free");
                                // An is_ad of 1 marks the entry through setIamZhiTou, and a
                                // missing or different value leaves the default.
                                if (is_ad == 1) {
                                    evdaBex.setIamZhiTou(true);
                                }
                                evdaBex.setPrice(price);
                                // Reads author a second time. The same string is stored both as
                                // developer and, further down, as author.
                                String developer = modObject.optString("author");
                                evdaBex.setDevelper(developer);
                                evdaBex.setAppname(title);
                                evdaBex.setAppname_id(title_id);
                                evdaBex.setPackagename(url_id);
                                evdaBex.setIcon(icon);
                                // The rating string passes through ShareUtils.normalizeVersion
                                // before it is stored, so any format rules for ratings live in
                                // that method.
                                rating = ShareUtils.normalizeVersion(rating);
                                evdaBex.setRating(rating);
                                evdaBex.setAuthor(author);
                                evdaBex.setSize(size);
                                // Every entry from this endpoint gets type 1000.
                                int largeType = 1000;
                                evdaBex.setType(largeType);
                                int isact = 1;
                                int rp = -1;
                                // A mod_list of 1 is stored as 0, and anything else is stored as
                                // -1. For example, 1 gives setHasModList(0), while 0 or a missing
                                // value gives setHasModList(-1).
                                if (mod_list == isact) {
                                    evdaBex.setHasModList(0);
                                } else {
                                    evdaBex.setHasModList(rp);
                                }
                                happyMods.add(evdaBex);
                            }
                        }
                        return happyMods;
                    }
                } else {
                    // 记录接口错误
                    if(headers != null){
                        // For an empty body, the error-info header replaces responseBody so
                        // reportResult logs it as the body text when status is not 1.
                        String errorInfo = headers.get("error-info");
                        this.errorInfo = errorInfo;
                        responseBody = errorInfo;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 记录接口错误
                errorMsg = e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the main thread. The listener is told first, and the log is sent afterwards, so
         * reporting cannot delay or block the callback.
         */
        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null && happyMods.size() > 0) {
                listener.onSuccess(happyMods);
            } else {
                listener.onError("e");
            }
            // Sends the request's final status, cache flag, error message, decoded body or
            // error-info text, time, URL and HTTP code under feature name feature_free_recommend.
            reportResult(status, code_status, "feature_free_recommend",errorMsg,responseBody,timeSpend, url, httpcode);
        }
    }

    /**
     * Fetches the exclusive list. The parsing is the same as in PaidForFreeTask, except that the
     * fixed label is "Exclusive" and the URL differs.
     */
    private static class ExclusiveTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final EvdaBexCallback listener;
        // 统计日志数据
        private int status = -8000;
        private int code_status = -8000;
        private String errorMsg = "";
        private long timeSpend = -8000;
        private String responseBody = "";
        private String errorInfo = "";
        private int httpcode = -8000;
        private String url = "";

        ExclusiveTask(EvdaBexCallback listener) {
            this.listener = listener;
        }

        /**
         * Same flow as PaidForFreeTask: timing starts before the try, the decoded body is kept in
         * responseBody, and failures record errorMsg for reportResult.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            long start_time = System.currentTimeMillis();
            try {
                String country = DeviceUtils.getCountryCode();
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }
                // With version V, language en and country US, the URL is base +
                // "V,en,US,1,list,is_off_shelf,new,pdt_list_by_cat_recommend.html".
                url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + ",1,list,is_off_shelf,new,pdt_list_by_cat_recommend.html";
                Response response = OkHttpUtils.get().url(url).build().execute();
                Headers headers = response.headers();
                if( headers != null){
                    String cfh = headers.get("CF-Cache-Status");
                    if(cfh != null && cfh.endsWith("HIT")) {
                                            code_status = 1;
                    }else {
                                            code_status = 0;
                    }
                }else {
                                        code_status = 0;
                }
                timeSpend = System.currentTimeMillis() - start_time;
                responseBody = response.body().string();
                httpcode = response.code();
                if (responseBody != null && !"".equals(responseBody)) {
                    String netWorkString = StringCodec.decodeText(responseBody);
                    responseBody = netWorkString;
                    JSONObject jsonObject = new JSONObject(netWorkString);
                    status = jsonObject.getInt("status");
                    if (status == 1) {
                        ArrayList<EvdaBex> happyMods = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        if (jsonArray != null) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject modObject = jsonArray.getJSONObject(i);
                                String url_id = modObject.getString("url_id");
                                String title = modObject.getString("title");
                                String title_id = modObject.getString("title_id");
                                String icon = modObject.getString("icon");
                                String size = modObject.getString("size");
                                String author = modObject.optString("author");
                                String rating = modObject.optString("rating");
                                String price = modObject.optString("price");
                                int mod_list = modObject.optInt("mod_list");
                                // Adds "http:" in front of icons that do not contain "http"
                                // anywhere, as in PaidForFreeTask.
                                if (!icon.contains("http")) {
                                    icon = "http:" + icon;
                                }
                                int is_ad = modObject.optInt("is_ad");

                                EvdaBex evdaBex = new EvdaBex();
                                // Only indexes 0 to 2 get setShowRecommendSixDp(true).
                                int showRecommendSix = 3;
                                if (i < showRecommendSix) {
                                    evdaBex.setShowRecommendSixDp(true);
                                }
                                // Every entry gets the fixed label "Exclusive", whatever the
                                // server sends.
                                evdaBex.setMod_info("Exclusive");
                                if (is_ad == 1) {
                                    evdaBex.setIamZhiTou(true);
                                }
                                evdaBex.setPrice(price);
                                String developer = modObject.optString("author");
                                evdaBex.setDevelper(developer);
                                evdaBex.setAppname(title);
                                evdaBex.setAppname_id(title_id);
                                evdaBex.setPackagename(url_id);
                                evdaBex.setIcon(icon);
                                rating = ShareUtils.normalizeVersion(rating);
                                evdaBex.setRating(rating);
                                evdaBex.setAuthor(author);
                                evdaBex.setSize(size);
                                int largeType = 1000;
                                evdaBex.setType(largeType);
                                int isact = 1;
                                int rp = -1;
                                // A mod_list of 1 maps to 0, and a missing or other value maps to
                                // -1.
                                if (mod_list == isact) {
                                    evdaBex.setHasModList(0);
                                } else {
                                    evdaBex.setHasModList(rp);
                                }
                                happyMods.add(evdaBex);
                            }
                        }
                        return happyMods;
                    }
                } else {
                    // 记录接口错误
                    if(headers != null){
                        String errorInfo = headers.get("error-info");
                        this.errorInfo = errorInfo;
                        responseBody = errorInfo;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 记录接口错误
                errorMsg = e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the main thread, notifies the listener first and then sends the log under
         * feature name feature_google_del.
         */
        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null && happyMods.size() > 0) {
                listener.onSuccess(happyMods);
            } else {
                listener.onError("e");
            }
            reportResult(status, code_status, "feature_google_del",errorMsg,responseBody,timeSpend, url, httpcode);
        }
    }

    /**
     * Fetches the editor-pick list and converts the HTML in each mod_info to plain text. It also
     * rebuilds HappyApplication.editorPickAdList and editorPickAdPackages from ad_list, checking
     * whether each ad's package is installed or already downloaded.
     */
    private static class EditorPickTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final EvdaBexCallback listener;

        // 统计日志数据
        private int status = -8000;
        private int code_status = -8000;
        private String errorMsg = "";
        private long timeSpend = -8000;
        private String responseBody = "";
        private String errorInfo = "";
        private int httpcode = -8000;
        private String url = "";

        EditorPickTask(EvdaBexCallback listener) {
            this.listener = listener;
        }

        /**
         * The start time is taken inside the try block. The raw body stays in a local variable, so
         * responseBody keeps its initial empty string and reportResult sends an empty body for
         * this task. The ad lists are filled before the return, so they are already complete when
         * onSuccess runs on the main thread.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            try {
                long start_time = System.currentTimeMillis();
                String country = DeviceUtils.getCountryCode();
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }
                // With version V, language en and country US, the URL is base +
                // "V,en,US,1,feature_top,index_v2_editor_pick_recommend.html".
                url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + ",1,feature_top,index_v2_editor_pick_recommend.html";
                Response response = OkHttpUtils.get().url(url).build().execute();
                Headers headers = response.headers();
                if( headers != null){
                    String cfh = headers.get("CF-Cache-Status");
                    if(cfh != null && cfh.endsWith("HIT")) {
                                            code_status = 1;
                    }else {
                                            code_status = 0;
                    }
                }else {
                                        code_status = 0;
                }
                timeSpend = System.currentTimeMillis() - start_time;
                String responseString = response.body().string();
                httpcode = response.code();
                if (responseString != null && !"".equals(responseString)) {
                    String netWorkString = StringCodec.decodeText(responseString);
                    JSONObject jsonObject = new JSONObject(netWorkString);
                    // getInt throws when status is missing, and the outer catch then records
                    // errorMsg.
                    status = jsonObject.getInt("status");
                    if (status == 1) {
                        ArrayList<EvdaBex> happyMods = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        if (jsonArray != null) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject modObject = jsonArray.getJSONObject(i);
                                String url_id = modObject.getString("url_id");
                                String title = modObject.getString("title");
                                String title_id = modObject.getString("title_id");
                                String icon = modObject.getString("icon");
                                String size = modObject.getString("size");
                                String author = modObject.optString("author");
                                String rating = modObject.optString("rating");
                                // optString gives an empty string when mod_info is absent, so the
                                // Html conversion below always receives a string.
                                String mod_info = modObject.optString("mod_info");
                                int mod_list = modObject.optInt("mod_list");
                                if (!icon.contains("http")) {
                                    icon = "http:" + icon;
                                }
                                int is_ad = modObject.optInt("is_ad");
                                EvdaBex evdaBex = new EvdaBex();
                                // Indexes 0 to 2 get setShowRecommendSixDp(true).
                                int showRecommendSix = 3;
                                if (i < showRecommendSix) {
                                    evdaBex.setShowRecommendSixDp(true);
                                }
                                // optString returns an empty string rather than null for a missing
                                // key, so this branch runs for every item. Html.fromHtml turns
                                // markup and entities into plain text; for example, "Unlimited
                                // &amp; coins" becomes "Unlimited & coins".
                                if (null != mod_info) {
                                    evdaBex.setMod_info(Html.fromHtml(mod_info).toString());
                                }
                                if (is_ad == 1) {
                                    evdaBex.setIamZhiTou(true);
                                }
                                String developer = modObject.optString("author");
                                evdaBex.setDevelper(developer);
                                evdaBex.setAppname(title);
                                evdaBex.setAppname_id(title_id);
                                evdaBex.setPackagename(url_id);
                                evdaBex.setIcon(icon);
                                rating = ShareUtils.normalizeVersion(rating);
                                evdaBex.setRating(rating);
                                evdaBex.setAuthor(author);
                                evdaBex.setSize(size);
                                int largeType = 1000;
                                evdaBex.setType(largeType);
                                int isact = 1;
                                int rp = -1;
                                // A mod_list of 1 maps to 0, and anything else, including a
                                // missing value, maps to -1.
                                if (mod_list == isact) {
                                    evdaBex.setHasModList(0);
                                } else {
                                    evdaBex.setHasModList(rp);
                                }
                                happyMods.add(evdaBex);
                            }
                        }
                        // The ad section is optional. When ad_list is missing or empty, the two
                        // shared lists keep whatever an earlier run stored in them.
                        JSONArray adArray = jsonObject.optJSONArray("ad_list");
                    if (adArray != null && adArray.length() > 0) {
                            // Each list is created on first use and cleared on later runs, so it
                            // holds only the ads from this response. The clearing happens on this
                            // pool thread.
                            if (HappyApplication.getInstance().editorPickAdPackages == null) {
                                HappyApplication.getInstance().editorPickAdPackages = new ArrayList<>();
                            } else {
                                HappyApplication.getInstance().editorPickAdPackages.clear();
                            }
                            if (HappyApplication.getInstance().editorPickAdList == null) {
                                HappyApplication.getInstance().editorPickAdList = new ArrayList<>();
                            } else {
                                HappyApplication.getInstance().editorPickAdList.clear();
                            }
                            // The installed-package list is read once for all ads. If
                            // PackageManager throws, packages stays null and that null is passed
                            // to DeviceUtils.containsPackage.
                            List<PackageInfo> packages = null;
                            try {
                                packages = HappyApplication.getInstance().getPackageManager().getInstalledPackages(0);
                            } catch (Exception ignored) {
                            }
                            // Exceptions in this loop are not caught locally, so one bad ad entry
                            // ends in the outer catch. The task then returns null and the listener
                            // gets onError, even though the app list was built, and the shared
                            // lists keep the ads added so far.
                            for (int j = 0; j < adArray.length(); j++) {
                                JSONObject adObject = adArray.getJSONObject(j);
                                int is_ad_Show = adObject.optInt("is_show");
                                AdInfo adInfo = new AdInfo();
                                // Only is_show 1 fills the AdInfo. Any other value still adds an
                                // AdInfo marked with setRmptyAd(true), so editorPickAdList has one
                                // entry per ad_list element, in the same order.
                                if (is_ad_Show == 1) {
                                    String bundle_id = adObject.optString("bundle_id");
                                    String game_url = adObject.optString("game_url");
                                    String game_screen_type = adObject.optString("game_screen_type");
                                    String headline = adObject.optString("headline");
                                    String description = adObject.optString("description");
                                    String img_url = adObject.optString("img_url");
                                    String thumb_url = adObject.optString("thumb_url");
                                    String url_scheme = adObject.optString("url_scheme");
                                    long all_size = adObject.optLong("size");
                                    String rating_num = adObject.optString("rating");
                                    String link_url = adObject.optString("link_url");
                                    String ad_type = adObject.optString("ad_type");
                                    String link_url_type = adObject.optString("link_url_type");
                                    String game_resources_url = adObject.optString("game_resources_url");
                                    // Types "1" and "2" take the richest field set, including link
                                    // and URL scheme. They skip the install and download check and
                                    // never add to editorPickAdPackages.
                                    if ("1".equals(ad_type) || "2".equals(ad_type)) {
                                        adInfo.setGameScreenType(game_screen_type);
                                        adInfo.setGameUrl(game_url);
                                        adInfo.setBundleId(bundle_id);
                                        adInfo.setlinkUrlType(link_url_type);
                                        adInfo.setlinkUrl(link_url);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setHeadline(headline);
                                        adInfo.setDescription(description);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setRatingnums(rating_num);
                                        adInfo.setUrlScheme(url_scheme);
                                    } else if ("4".equals(ad_type)) {
                                        adInfo.setBundleId(bundle_id);
                                        adInfo.setHeadline(headline);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setRatingnums(rating_num);
                                        adInfo.setGameUrl(game_url);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setGameScreenType(game_screen_type);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setGameResourcesUrl(game_resources_url);
                                    } else if ("3".equals(ad_type)) {
                                        adInfo.setBundleId(bundle_id);
                                        adInfo.setHeadline(headline);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setRatingnums(rating_num);
                                        adInfo.setGameUrl(game_url);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setGameScreenType(game_screen_type);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setDescription(description);
                                    } else {
                                        // Every other ad_type, including an empty or unknown one,
                                        // is treated as an app ad. It stores size and URL scheme
                                        // and then checks the device for the package named by
                                        // url_scheme.
                                        adInfo.setlinkUrlType(link_url_type);
                                        adInfo.setlinkUrl(link_url);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setHeadline(headline);
                                        adInfo.setDescription(description);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setAll_size(all_size);
                                        adInfo.setRatingnums(rating_num);
                                        adInfo.setUrlScheme(url_scheme);
                                        adInfo.setUrlScheme(url_scheme);
                                        // An installed package marks the ad with setInstall(true)
                                        // and skips the download lookup.
                                        if (DeviceUtils.containsPackage(packages, url_scheme)) {
                                            adInfo.setInstall(true);
                                        } else {
                                            // For an ad that is not installed, the download
                                            // database record for url_scheme decides whether a
                                            // finished file can be offered.
                                            DownloadInfo downloadInfo = DownloadDatabase.getInstance().findOnlyoneInfo(url_scheme);
                                            if (downloadInfo != null) {
                                                int doneSucc = 1;
                                                // A download status of 1 with the file still on disk
                                                // marks the ad as downloaded and stores the path.
                                                // Status 1 with the file gone deletes the stale
                                                // database record by its path, so the ad then looks
                                                // not downloaded.
                                                if(downloadInfo.getDownload_status() == doneSucc) {
                                                    boolean fe = FileUtils.exists(downloadInfo.getFile_path());
                                                    if (fe) {
                                                        adInfo.setDwonloaded(true);
                                                        adInfo.setFile_path(downloadInfo.getFile_path());
                                                    } else {
                                                        if (downloadInfo.getFile_path() != null) {
                                                            DownloadDatabase.getInstance().deleteByFilePath(downloadInfo.getFile_path());
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                        // Only app-style ads, meaning those outside types 1 to 4,
                                        // add their url_scheme to editorPickAdPackages, whatever
                                        // their install or download state.
                                        HappyApplication.getInstance().editorPickAdPackages.add(url_scheme);
                                    }
                                    // Set for every shown ad of any type, marking it as a real
                                    // entry as opposed to a hidden placeholder.
                                    adInfo.setRmptyAd(false);
                                } else {
                                    adInfo.setRmptyAd(true);
                                }
                                HappyApplication.getInstance().editorPickAdList.add(adInfo);
                            }
                        }
                        // Reached after both the app list and the optional ads are processed. If
                        // the app list is empty, onPostExecute still reports onError, though the
                        // ad lists were already refilled.
                        return happyMods;
                    }
                } else {
                    // 记录接口错误
                    if(headers != null){
                        String errorInfo = headers.get("error-info");
                        this.errorInfo = errorInfo;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 记录接口错误
                errorMsg = e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the main thread, notifies the listener, then logs under feature name
         * feature_editor_pick.
         */
        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null && happyMods.size() > 0) {
                listener.onSuccess(happyMods);
            } else {
                listener.onError("e");
            }
            reportResult(status, code_status, "feature_editor_pick",errorMsg,responseBody,timeSpend, url, httpcode);
        }
    }

    /**
     * Fetches the latest-update list and rebuilds HappyApplication.latestAdList and
     * latestAdPackages from ad_list. Ad parsing failures are contained, so they never cost the app
     * list.
     */
    private static class LatestUpdateTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final EvdaBexCallback listener;

        // 统计日志数据
        private int status = -8000;
        private int code_status = -8000;
        private String errorMsg = "";
        private long timeSpend = -8000;
        private String responseBody = "";
        private String errorInfo = "";
        private int httpcode = -8000;
        private String url = "";

        LatestUpdateTask(EvdaBexCallback listener) {
            this.listener = listener;
        }

        /**
         * Timing starts before the try block, and the decoded body is kept in responseBody for the
         * log. A status other than 1, an empty body or an exception outside the ad block yields
         * null.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            long start_time = System.currentTimeMillis();
            try {
                String country = DeviceUtils.getCountryCode();
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }
                // With version V, language en and country US, the URL is base +
                // "V,en,US,1,latest_update_home_2_9_3a,index_v3_latest_update_recommend.html".
                url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + ",1,latest_update_home_2_9_3a,index_v3_latest_update_recommend.html";
                Response response = OkHttpUtils.get().url(url).build().execute();
                Headers headers = response.headers();
                if( headers != null){
                    String cfh = headers.get("CF-Cache-Status");
                    if(cfh != null && cfh.endsWith("HIT")) {
                                            code_status = 1;
                    }else {
                                            code_status = 0;
                    }
                }else {
                                        code_status = 0;
                }
                timeSpend = System.currentTimeMillis() - start_time;
                responseBody = response.body().string();
                httpcode = response.code();
                if (responseBody != null && !"".equals(responseBody)) {
                    String netWorkString = StringCodec.decodeText(responseBody);
                    responseBody = netWorkString;
                    JSONObject jsonObject = new JSONObject(netWorkString);
                    status = jsonObject.getInt("status");
                    if (status == 1) {
                        // getJSONArray throws when list is absent, so for this task a missing list
                        // is a failure rather than an empty result.
                        JSONArray array_List = jsonObject.getJSONArray("list");
                        int len = array_List.length();
                        ArrayList<EvdaBex> happyMods = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            JSONObject modObject = array_List.getJSONObject(i);
                            String url_id = modObject.getString("url_id");
                            String title = modObject.getString("title");
                            String title_id = modObject.getString("title_id");
                            String icon = modObject.getString("icon");
                            String size = modObject.getString("size");
                            String author = modObject.optString("author");
                            String rating = modObject.optString("rating");
                            String mod_info = modObject.optString("mod_info");
                            int mod_list = modObject.optInt("mod_list");
                            int is_ad = modObject.optInt("is_ad");
                            if (!icon.contains("http")) {
                                icon = "http:" + icon;
                            }
                            EvdaBex evdaBex = new EvdaBex();
                            // optString gives an empty string for a missing key, so this always
                            // runs and converts any markup to plain text. No entry here gets
                            // setShowRecommendSixDp.
                            if (null != mod_info) {
                                evdaBex.setMod_info(Html.fromHtml(mod_info).toString());
                            }
                            if (is_ad == 1) {
                                evdaBex.setIamZhiTou(true);
                            }
                            int isact = 1;
                            int rp = -1;
                            // A mod_list of 1 maps to 0, and anything else maps to -1.
                            if (mod_list == isact) {
                                evdaBex.setHasModList(0);
                            } else {
                                evdaBex.setHasModList(rp);
                            }
                            String developer = modObject.optString("author");
                            evdaBex.setDevelper(developer);
                            evdaBex.setAppname(title);
                            evdaBex.setAppname_id(title_id);
                            evdaBex.setPackagename(url_id);
                            evdaBex.setIcon(icon);
                            rating = ShareUtils.normalizeVersion(rating);
                            evdaBex.setRating(rating);
                            evdaBex.setAuthor(author);
                            evdaBex.setSize(size);
                            evdaBex.setType(1000);
                            happyMods.add(evdaBex);
                        }
                        JSONArray adArray = jsonObject.optJSONArray("ad_list");
                    // Returning here leaves latestAdPackages and latestAdList exactly as an
                    // earlier run left them.
                    if (adArray == null || adArray.length() <= 0) {
                            return happyMods;
                        }
                        // Any exception in the ad block is swallowed by the catch at its end. The
                        // app list is still returned, and ads already added stay in the shared
                        // lists.
                        try {
                            if (HappyApplication.getInstance().latestAdPackages == null) {
                                HappyApplication.getInstance().latestAdPackages = new ArrayList<>();
                            } else {
                                HappyApplication.getInstance().latestAdPackages.clear();
                            }
                            if (HappyApplication.getInstance().latestAdList == null) {
                                HappyApplication.getInstance().latestAdList = new ArrayList<>();
                            } else {
                                HappyApplication.getInstance().latestAdList.clear();
                            }
                            // If PackageManager throws, packages stays null and is passed to
                            // DeviceUtils.containsPackage for type "0" ads.
                            List<PackageInfo> packages = null;
                            try {
                                packages = HappyApplication.getInstance().getPackageManager().getInstalledPackages(0);
                            } catch (Exception ignored) {
                            }
                            // Each ad_list element adds exactly one AdInfo, with hidden ones
                            // flagged by setRmptyAd(true), so list positions match the response
                            // order.
                            for (int j = 0; j < adArray.length(); j++) {
                                JSONObject adObject = adArray.getJSONObject(j);
                                int is_ad_Show = adObject.optInt("is_show");
                                AdInfo adInfo = new AdInfo();
                                if (is_ad_Show == 1) {
                                    String bundle_id = adObject.optString("bundle_id");
                                    String headline = adObject.optString("headline");
                                    String description = adObject.optString("description");
                                    String img_url = adObject.optString("img_url");
                                    String thumb_url = adObject.optString("thumb_url");
                                    String url_scheme = adObject.optString("url_scheme");
                                    long all_size = adObject.optLong("size");
                                    String rating_num = adObject.optString("rating");
                                    String link_url = adObject.optString("link_url");
                                    String ad_type = adObject.optString("ad_type");
                                    String link_url_type = adObject.optString("link_url_type");
                                    String game_url = adObject.optString("game_url");
                                    String game_screen_type = adObject.optString("game_screen_type");
                                    String game_resources_url = adObject.optString("game_resources_url");
                                    // Type "4" keeps game fields plus game_resources_url.
                                    boolean showAdCard = "4".equals(ad_type);
                                    if (showAdCard) {
                                        adInfo.setBundleId(bundle_id);
                                        adInfo.setHeadline(headline);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setRatingnums(rating_num);
                                        adInfo.setGameUrl(game_url);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setGameScreenType(game_screen_type);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setGameResourcesUrl(game_resources_url);
                                    } else if ("1".equals(ad_type) || "2".equals(ad_type)) {
                                        adInfo.setGameScreenType(game_screen_type);
                                        adInfo.setGameUrl(game_url);
                                        adInfo.setBundleId(bundle_id);
                                        adInfo.setlinkUrlType(link_url_type);
                                        adInfo.setlinkUrl(link_url);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setHeadline(headline);
                                        adInfo.setDescription(description);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setRatingnums(rating_num);
                                        adInfo.setUrlScheme(url_scheme);
                                    } else if ("3".equals(ad_type)) {
                                        adInfo.setBundleId(bundle_id);
                                        adInfo.setHeadline(headline);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setRatingnums(rating_num);
                                        adInfo.setGameUrl(game_url);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setGameScreenType(game_screen_type);
                                        adInfo.setAdType(ad_type);
                                    } else if ("0".equals(ad_type)) {
                                        adInfo.setlinkUrlType(link_url_type);
                                        adInfo.setlinkUrl(link_url);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setHeadline(headline);
                                        adInfo.setDescription(description);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setAll_size(all_size);
                                        adInfo.setRatingnums(rating_num);
                                        adInfo.setUrlScheme(url_scheme);
                                        adInfo.setUrlScheme(url_scheme);
                                        // Installed means setInstall(true). Otherwise the download
                                        // record is checked, and a status of 1 with the file
                                        // present marks the ad downloaded, while a missing file
                                        // deletes the stale record by path.
                                        if (DeviceUtils.containsPackage(packages, url_scheme)) {
                                            adInfo.setInstall(true);
                                        } else {
                                            DownloadInfo downloadInfo = DownloadDatabase.getInstance().findOnlyoneInfo(url_scheme);
                                            if (downloadInfo != null) {
                                                int doneSuc = 1;
                                                if(downloadInfo.getDownload_status() == doneSuc) {
                                                    boolean fe = FileUtils.exists(downloadInfo.getFile_path());
                                                    if (fe) {
                                                        adInfo.setDwonloaded(true);
                                                        adInfo.setFile_path(downloadInfo.getFile_path());
                                                    } else {
                                                        if (downloadInfo.getFile_path() != null) {
                                                            DownloadDatabase.getInstance().deleteByFilePath(downloadInfo.getFile_path());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Sits outside the type branches, so every shown ad of any
                                    // type adds its url_scheme. For types other than "0",
                                    // optString makes that an empty string when the field is
                                    // absent.
                                    HappyApplication.getInstance().latestAdPackages.add(url_scheme);
                                    adInfo.setRmptyAd(false);
                                } else {
                                    adInfo.setRmptyAd(true);
                                }
                                HappyApplication.getInstance().latestAdList.add(adInfo);
                            }
                        } catch (Exception ignored) {
                        }
                        // Returned whether or not ad parsing succeeded, since ad errors never
                        // reach the outer catch.
                        return happyMods;
                    }
                } else {
                    // 记录接口错误
                    if(headers != null){
                        String errorInfo = headers.get("error-info");
                        this.errorInfo = errorInfo;
                        responseBody = errorInfo;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 记录接口错误
                errorMsg = e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the main thread, notifies the listener, then logs under feature name
         * feature_google_del, the same name ExclusiveTask uses.
         */
        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null && happyMods.size() > 0) {
                listener.onSuccess(happyMods);
            } else {
                listener.onError("e");
            }
            reportResult(status, code_status, "feature_google_del",errorMsg,responseBody,timeSpend, url, httpcode);
        }
    }

    /**
     * Fetches editor tags as EvdaBex entries with tag id, banner and tag name. In preview mode,
     * when pageSize is -1, it also replaces HappyApplication.adInfo and adUrlScheme from the first
     * ad. It logs nothing.
     */
    private static class EditorTagTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final EvdaBexCallback listener;
        private int pageSize;
        // 统计日志数据
        private int status = -8000;
        private String url = "";

        EditorTagTask(EvdaBexCallback listener, int pageSize) {
            this.listener = listener;
            this.pageSize = pageSize;
        }

        /**
         * An empty body returns null at once. A status other than 1 or any exception also gives
         * null, which onPostExecute reports as onError.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            try {
                long start_time = System.currentTimeMillis();
                String country = DeviceUtils.getCountryCode();
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }
                // -1 selects preview mode, which asks for page 1. With version V, language en and
                // country US, -1 gives
                // "...V,en,US,all_editor_tags,0,1,pdt_list_by_editor_tags.html", and pageSize 3
                // gives "...,0,3,pdt_list_by_editor_tags.html".
                if (pageSize == -1) {
                    url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + ",all_editor_tags,0,1,pdt_list_by_editor_tags.html";
                } else {
                    url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + ",all_editor_tags,0," + pageSize + ",pdt_list_by_editor_tags.html";
                }
                Response response = OkHttpUtils.get().url(url).build().execute();
                String responseString = response.body().string();
                // Checked before decoding, so an empty body never reaches StringCodec or the JSON
                // parser.
                if (responseString == null || "".equals(responseString)) {
                    return null;
                }
                String netWorkString = StringCodec.decodeText(responseString);
                JSONObject jsonObject = new JSONObject(netWorkString);
                status = jsonObject.getInt("status");
                if (status == 1) {
                    ArrayList<EvdaBex> happyMods = new ArrayList<>();
                    JSONArray array_List = jsonObject.optJSONArray("list");
                    if (array_List != null) {
                        int len = array_List.length();
                        // In preview mode at most six tags are kept; for example, nine tags give
                        // six. Paged requests keep every tag.
                        int tagGroupSize = 6;
                        if (pageSize == -1) {
                            if (len > tagGroupSize) {
                                len = tagGroupSize;
                            }
                        }
                        for (int i = 0; i < len; i++) {
                            EvdaBex evdaBex = new EvdaBex();
                            JSONObject modObject = array_List.getJSONObject(i);
                            // banner is required through getString, so one entry without it fails
                            // the whole request. tag_id and tag default to an empty string.
                            String banner = modObject.getString("banner");
                            String tag_id = modObject.optString("tag_id");
                            String tag = modObject.optString("tag");
                            evdaBex.setOrginal_title_id(tag_id);
                            evdaBex.setdmcaBanner(banner);
                            evdaBex.setOrginal_title(tag);
                            happyMods.add(evdaBex);
                        }
                    }

                    // Only preview mode touches the shared ad fields. Paged requests leave
                    // HappyApplication.adInfo and adUrlScheme unchanged.
                    if (pageSize == -1) {
                        JSONArray adArray = jsonObject.optJSONArray("ad_list");
                        if (adArray != null && adArray.length() > 0) {
                            // Only the first ad_list element is used, and any further ads are
                            // ignored. is_show is not checked here.
                            JSONObject adObject = adArray.getJSONObject(0);
                            String bundle_id = adObject.optString("bundle_id");
                            String headline = adObject.optString("headline");
                            String description = adObject.optString("description");
                            String img_url = adObject.optString("img_url");
                            String thumb_url = adObject.optString("thumb_url");
                            String ratingnum = adObject.optString("rating");
                            String ad_type = adObject.optString("ad_type");
                            String game_url = adObject.optString("game_url");
                            String game_screen_type = adObject.optString("game_screen_type");
                            String link_url = adObject.optString("link_url");
                            String link_url_type = adObject.optString("link_url_type");
                            String url_scheme = adObject.optString("url_scheme");
                            long all_size = adObject.optLong("size");
                            String game_resources_url = adObject.optString("game_resources_url");
                            // Both shared fields are cleared before the type checks. An ad whose
                            // type is not 0 to 4 therefore leaves adInfo and adUrlScheme null.
                            HappyApplication.getInstance().adInfo = null;
                            HappyApplication.getInstance().adUrlScheme = null;
                            // Each early return inside the type branches gives back the same
                            // happyMods as the final return. They only skip the remaining checks.
                            if ("4".equals(ad_type)) {
                                HappyApplication.getInstance().adInfo = new AdInfo();
                                HappyApplication.getInstance().adInfo.setBundleId(bundle_id);
                                HappyApplication.getInstance().adInfo.setHeadline(headline);
                                HappyApplication.getInstance().adInfo.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().adInfo.setRatingnums(ratingnum);
                                HappyApplication.getInstance().adInfo.setGameUrl(game_url);
                                HappyApplication.getInstance().adInfo.setImgUrl(img_url);
                                HappyApplication.getInstance().adInfo.setGameScreenType(game_screen_type);
                                HappyApplication.getInstance().adInfo.setAdType(ad_type);
                                HappyApplication.getInstance().adInfo.setGameResourcesUrl(game_resources_url);
                                return happyMods;
                            }
                            // Type "1" keeps game, link, description and URL-scheme fields.
                            if ("1".equals(ad_type)) {
                                HappyApplication.getInstance().adInfo = new AdInfo();
                                HappyApplication.getInstance().adInfo.setGameScreenType(game_screen_type);
                                HappyApplication.getInstance().adInfo.setGameUrl(game_url);
                                HappyApplication.getInstance().adInfo.setBundleId(bundle_id);
                                HappyApplication.getInstance().adInfo.setlinkUrlType(link_url_type);
                                HappyApplication.getInstance().adInfo.setlinkUrl(link_url);
                                HappyApplication.getInstance().adInfo.setAdType(ad_type);
                                HappyApplication.getInstance().adInfo.setHeadline(headline);
                                HappyApplication.getInstance().adInfo.setDescription(description);
                                HappyApplication.getInstance().adInfo.setImgUrl(img_url);
                                HappyApplication.getInstance().adInfo.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().adInfo.setRatingnums(ratingnum);
                                HappyApplication.getInstance().adInfo.setUrlScheme(url_scheme);
                                return happyMods;
                            }
                            // Type "2" stores game_url both as the game URL and through setUrl,
                            // and carries no headline or description.
                            if ("2".equals(ad_type)) {
                                HappyApplication.getInstance().adInfo = new AdInfo();
                                HappyApplication.getInstance().adInfo.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().adInfo.setUrlScheme(url_scheme);
                                HappyApplication.getInstance().adInfo.setGameUrl(game_url);
                                HappyApplication.getInstance().adInfo.setUrl(game_url);
                                HappyApplication.getInstance().adInfo.setImgUrl(img_url);
                                HappyApplication.getInstance().adInfo.setAdType(ad_type);
                                HappyApplication.getInstance().adInfo.setlinkUrl(link_url);
                                HappyApplication.getInstance().adInfo.setlinkUrlType(link_url_type);
                            } else if ("3".equals(ad_type)) {
                                HappyApplication.getInstance().adInfo = new AdInfo();
                                HappyApplication.getInstance().adInfo.setBundleId(bundle_id);
                                HappyApplication.getInstance().adInfo.setHeadline(headline);
                                HappyApplication.getInstance().adInfo.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().adInfo.setRatingnums(ratingnum);
                                HappyApplication.getInstance().adInfo.setGameUrl(game_url);
                                HappyApplication.getInstance().adInfo.setImgUrl(img_url);
                                HappyApplication.getInstance().adInfo.setGameScreenType(game_screen_type);
                                HappyApplication.getInstance().adInfo.setAdType(ad_type);
                            } else if ("0".equals(ad_type)) {
                                // The package list is read only for type "0", the only type that
                                // checks installation. A PackageManager failure leaves it null.
                                List<PackageInfo> packages = null;
                                try {
                                    packages = HappyApplication.getInstance().getPackageManager().getInstalledPackages(0);
                                } catch (Exception ignored) {
                                }
                                HappyApplication.getInstance().adInfo = new AdInfo();
                                // adUrlScheme is set only for type "0" ads, so for every other
                                // type it stays null.
                                HappyApplication.getInstance().adUrlScheme = url_scheme;
                                HappyApplication.getInstance().adInfo.setlinkUrlType(link_url_type);
                                HappyApplication.getInstance().adInfo.setlinkUrl(link_url);
                                HappyApplication.getInstance().adInfo.setAdType(ad_type);
                                HappyApplication.getInstance().adInfo.setHeadline(headline);
                                HappyApplication.getInstance().adInfo.setDescription(description);
                                HappyApplication.getInstance().adInfo.setImgUrl(img_url);
                                HappyApplication.getInstance().adInfo.setThumbUrl(thumb_url);
                                HappyApplication.getInstance().adInfo.setAll_size(all_size);
                                HappyApplication.getInstance().adInfo.setRatingnums(ratingnum);
                                HappyApplication.getInstance().adInfo.setUrlScheme(url_scheme);
                                // Installed means setInstall(true) and an immediate return.
                                // Otherwise a finished download with its file present marks the ad
                                // downloaded, while a missing file deletes the stale record by
                                // path.
                                if (DeviceUtils.containsPackage(packages, url_scheme)) {
                                    HappyApplication.getInstance().adInfo.setInstall(true);
                                    return happyMods;
                                } else {
                                    DownloadInfo downloadInfo = DownloadDatabase.getInstance().findOnlyoneInfo(url_scheme);
                                    if (downloadInfo != null) {
                                        int downeSuc = 1;
                                        if(downloadInfo.getDownload_status() == downeSuc) {
                                            boolean fe = FileUtils.exists(downloadInfo.getFile_path());
                                            if (fe) {
                                                HappyApplication.getInstance().adInfo.setDwonloaded(true);
                                                HappyApplication.getInstance().adInfo.setFile_path(downloadInfo.getFile_path());
                                            } else {
                                                if (downloadInfo.getFile_path() != null) {
                                                    DownloadDatabase.getInstance().deleteByFilePath(downloadInfo.getFile_path());
                                                }
                                            }
                                        }
                                        return happyMods;
                                    } else {
                                        return happyMods;
                                    }
                                }
                            }
                        }
                    }
                    // Reached in paged mode, with no ad_list, or after a type "2" or "3" ad.
                    return happyMods;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread. A non-empty tag list goes to onSuccess, and anything else gives
         * onError("e").
         */
        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null && happyMods.size() > 0) {
                listener.onSuccess(happyMods);
            } else {
                listener.onError("e");
            }

        }
    }

    /**
     * Fetches the popular list. It maps entries like the other app lists, keeps mod_info as raw
     * text, and logs under feature name feature_popular_recommend.
     */
    private static class PopularTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final EvdaBexCallback listener;
        // 统计日志数据
        private int status = -8000;
        private int code_status = -8000;
        private String errorMsg = "";
        private long timeSpend = -8000;
        private String responseBody = "";
        private String errorInfo = "";
        private int httpcode = -8000;
        private String url = "";

        PopularTask(EvdaBexCallback listener) {
            this.listener = listener;
        }

        /**
         * Timing starts before the try block, and the decoded body replaces responseBody so the
         * log shows readable text.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            long start_time = System.currentTimeMillis();
            try {
                String country = DeviceUtils.getCountryCode();
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }
                // With version V, language en and country US, the URL is base +
                // "V,en,US,1,home_popular,index_v2_popular_recommend.html".
                url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + ",1,home_popular,index_v2_popular_recommend.html";
                Response response = OkHttpUtils.get().url(url).build().execute();
                Headers headers = response.headers();
                if( headers != null){
                    String cfh = headers.get("CF-Cache-Status");
                    if(cfh != null && cfh.endsWith("HIT")) {
                    code_status = 1;
                    }else {
                    code_status = 0;
                    }
                }else {
                    code_status = 0;
                }
                timeSpend = System.currentTimeMillis() - start_time;
                responseBody = response.body().string();
                httpcode = response.code();
                if (responseBody != null && !"".equals(responseBody)) {
                    String netWorkString = StringCodec.decodeText(responseBody);
                    responseBody = netWorkString;
                    JSONObject jsonObject = new JSONObject(netWorkString);
                    status = jsonObject.getInt("status");
                    if (status == 1) {
                        ArrayList<EvdaBex> happyMods = new ArrayList<>();
                        JSONArray array_List = jsonObject.optJSONArray("list");
                        // A missing list gives an empty result, which ends as onError("e").
                        if (array_List != null) {
                            int len = array_List.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject modObject = array_List.getJSONObject(i);
                                String url_id = modObject.getString("url_id");
                                String title = modObject.getString("title");
                                String title_id = modObject.getString("title_id");
                                String icon = modObject.getString("icon");
                                String size = modObject.getString("size");
                                String author = modObject.optString("author");
                                String rating = modObject.optString("rating");
                                String mod_info = modObject.optString("mod_info");
                                int mod_list = modObject.optInt("mod_list");
                                // Adds "http:" in front of icons that do not already contain
                                // "http".
                                if (!icon.contains("http")) {
                                    icon = "http:" + icon;
                                }
                                int is_ad = modObject.optInt("is_ad");
                                EvdaBex evdaBex = new EvdaBex();
                                // Indexes 0 to 2 get setShowRecommendSixDp(true).
                                int showSix = 3;
                                if (i < showSix) {
                                    evdaBex.setShowRecommendSixDp(true);
                                }
                                // Unlike the editor-pick and latest-update tasks, mod_info is
                                // stored without Html.fromHtml, so markup or entities reach the UI
                                // unchanged.
                                if (null != mod_info) {
                                    evdaBex.setMod_info(mod_info);
                                }
                                if (is_ad == 1) {
                                    evdaBex.setIamZhiTou(true);
                                }
                                String developer = modObject.optString("author");
                                evdaBex.setDevelper(developer);
                                evdaBex.setAppname(title);
                                evdaBex.setAppname_id(title_id);
                                evdaBex.setPackagename(url_id);
                                evdaBex.setIcon(icon);
                                rating = ShareUtils.normalizeVersion(rating);
                                evdaBex.setRating(rating);
                                evdaBex.setAuthor(author);
                                evdaBex.setSize(size);
                                int largeType = 1000;
                                evdaBex.setType(largeType);
                                int isact = 1;
                                int rp = -1;
                                // A mod_list of 1 maps to 0, and any other value maps to -1.
                                if (mod_list == isact) {
                                    evdaBex.setHasModList(0);
                                } else {
                                    evdaBex.setHasModList(rp);
                                }
                                happyMods.add(evdaBex);
                            }
                        }
                        return happyMods;
                    }
                } else {
                    // 记录接口错误
                    if(headers != null){
                        String errorInfo = headers.get("error-info");
                        this.errorInfo = errorInfo;
                        responseBody = errorInfo;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 记录接口错误
                errorMsg = e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the main thread, notifies the listener, then sends the log.
         */
        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null && happyMods.size() > 0) {
                listener.onSuccess(happyMods);
            } else {
                listener.onError("e");
            }
            reportResult(status, code_status, "feature_popular_recommend",errorMsg,responseBody,timeSpend, url, httpcode);
        }
    }

    /**
     * Fetches the continent sections. Each continent becomes a parent EvdaBex whose happy list
     * holds that continent's apps.
     */
    private static class ContinentTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final EvdaBexCallback listener;
        private int index;
        // 统计日志数据
        private int status = -8000;
        private String url = "";

        ContinentTask(EvdaBexCallback listener, int index) {
            this.listener = listener;
            this.index = index;
        }

        /**
         * An empty body returns null. Any missing required key, missing list or status other than
         * 1 also ends in null and onError.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            try {
                String country = DeviceUtils.getCountryCode();
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }
                // The paging segments are fixed. With version V, language en and country US, the
                // URL is base + "V,en,US,recommend,all,0,1,pdt_list_by_continent.html".
                url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + ",recommend,all,0,1,pdt_list_by_continent.html";
                Response response = OkHttpUtils.get().url(url).build().execute();
                String str = response.body().string();
                if (str == null || "".equals(str)) {
                    return null;
                }
                String netWorkString = StringCodec.decodeText(str);
                JSONObject jsonObject = new JSONObject(netWorkString);
                status = jsonObject.getInt("status");
                if (status == 1) {
                    ArrayList<EvdaBex> happyMods = new ArrayList<>();
                    JSONArray array_List = jsonObject.optJSONArray("list");
                    // A missing list leaves array_List null, and calling length() then throws into
                    // the catch block, so the listener gets onError.
                    int len = array_List.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject modObject = array_List.getJSONObject(i);
                        String continent_id = modObject.getString("continent_id");
                        String continent_title = modObject.getString("continent_title");
                        // A continent without its own list gets a null here, which throws at
                        // ja.length() below and fails the whole request.
                        JSONArray ja = modObject.optJSONArray("list");
                        EvdaBex evdaBex = new EvdaBex();
                        // Each continent becomes one EvdaBex with its title and id, and holds its
                        // apps through setHappyList.
                        evdaBex.setAppname(continent_title);
                        evdaBex.setOrginal_title_id(continent_id);
                        ArrayList<EvdaBex> happyMods1 = new ArrayList<>();
                        // Apps keep the server's order within each continent, and continents keep
                        // theirs in the outer list.
                        for (int k = 0; k < ja.length(); k++) {
                            JSONObject jsonObject1 = ja.getJSONObject(k);
                            EvdaBex evdaBex1 = new EvdaBex();
                            // Every app field is read with getString, so an app missing title,
                            // icon, url_id, author or mod_info fails the whole request. mod_info
                            // is stored without HTML conversion.
                            String title = jsonObject1.getString("title");
                            String icon = jsonObject1.getString("icon");
                            String url_id = jsonObject1.getString("url_id");
                            String developer = jsonObject1.getString("author");
                            String mod_info = jsonObject1.getString("mod_info");
                            evdaBex1.setAppname(title);
                            evdaBex1.setIcon(icon);
                            evdaBex1.setPackagename(url_id);
                            evdaBex1.setAuthor(developer);
                            evdaBex1.setMod_info(mod_info);
                            happyMods1.add(evdaBex1);
                        }
                        evdaBex.setHappyList(happyMods1);
                        happyMods.add(evdaBex);
                    }
                    return happyMods;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread and sends the list of continents to onSuccess when at least one
         * continent was parsed. A continent with no apps still counts.
         */
        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null && happyMods.size() > 0) {
                listener.onSuccess(happyMods);
            } else {
                listener.onError("e");
            }
        }
    }

    /**
     * Fetches a bottom recommendation list chosen by recommendKey, along with a section title. It
     * records log fields but passes them nowhere.
     */
    private static class BottomRecommendTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final BottomListListener listener;
        private String recommendKey;
        /**
         * Holds the response's top-level title for onPostExecute. Inside the item loop a local
         * variable of the same name shadows it, so that loop never changes this field.
         */
        private String title = "";
        // 统计日志数据
        private int status = -8000;
        private int code_status = -8000;
        private String errorMsg = "";
        private long timeSpend = -8000;
        private String responseBody = "";
        private String errorInfo = "";
        private int httpcode = -8000;
        private String url = "";


        BottomRecommendTask(String recommendKey, BottomListListener bottomListListener) {
            this.listener = bottomListListener;
            this.recommendKey = recommendKey;
        }

        /**
         * Timing starts before the try block. On success it returns the mapped list and keeps the
         * title. An empty body, a status other than 1 or an exception gives null.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            long start_time = System.currentTimeMillis();
            try {
                String country = DeviceUtils.getCountryCode();
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }

                // With version V, language en, country US and key K, the URL is base +
                // "V,en,US,K,index_v3_bottom_recommend.html". A null key would appear in the URL
                // as the text "null".
                url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + "," + recommendKey + ",index_v3_bottom_recommend.html";
                Response response = OkHttpUtils.get().url(url).build().execute();
                Headers headers = response.headers();
                if(headers != null){
                    String cfh = headers.get("CF-Cache-Status");
                    if(cfh != null && cfh.endsWith("HIT")) {
                    code_status = 1;
                    }else {
                    code_status = 0;
                    }
                }else {
                    code_status = 0;
                }
                timeSpend = System.currentTimeMillis() - start_time;
                responseBody = response.body().string();
                httpcode = response.code();
                if (responseBody != null && !"".equals(responseBody)) {
                    String netWorkString = StringCodec.decodeText(responseBody);
                    responseBody = netWorkString;
                    JSONObject jsonObject = new JSONObject(netWorkString);
                    status = jsonObject.getInt("status");
                    if (status == 1) {
                        // optString gives an empty string when title is missing, so the listener
                        // never receives a null title.
                        title = jsonObject.optString("title");
                        JSONArray array_List = jsonObject.optJSONArray("list");
                        ArrayList<EvdaBex> happyMods = new ArrayList<>();
                        if (array_List != null) {
                            int len = array_List.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject modObject = array_List.getJSONObject(i);
                                String url_id = modObject.getString("url_id");
                                // This title is the entry's own name and goes to setAppname. It is
                                // a local variable distinct from the title field above.
                                String title = modObject.getString("title");
                                String title_id = modObject.getString("title_id");
                                String icon = modObject.getString("icon");
                                String size = modObject.getString("size");
                                String author = modObject.optString("author");
                                String rating = modObject.optString("rating");
                                String mod_info = modObject.optString("mod_info");
                                String price = modObject.optString("price");
                                int mod_list = modObject.optInt("mod_list");
                                if (!icon.contains("http")) {
                                    icon = "http:" + icon;
                                }
                                int is_ad = modObject.optInt("is_ad");
                                EvdaBex evdaBex = new EvdaBex();
                                int showSix = 3;
                                if (i < showSix) {
                                    evdaBex.setShowRecommendSixDp(true);
                                }
                                // optString never returns null here, so each mod_info goes through
                                // Html.fromHtml and reaches the entry as plain text.
                                if (null != mod_info) {
                                    evdaBex.setMod_info(Html.fromHtml(mod_info).toString());
                                }
                                if (is_ad == 1) {
                                    evdaBex.setIamZhiTou(true);
                                }
                                evdaBex.setPrice(price);
                                String developer = modObject.optString("author");
                                evdaBex.setDevelper(developer);
                                evdaBex.setAppname(title);
                                evdaBex.setAppname_id(title_id);
                                evdaBex.setPackagename(url_id);
                                evdaBex.setIcon(icon);
                                rating = ShareUtils.normalizeVersion(rating);
                                evdaBex.setRating(rating);
                                evdaBex.setAuthor(author);
                                evdaBex.setSize(size);
                                int largeType = 1000;
                                evdaBex.setType(largeType);
                                int isact = 1;
                                int rp = -1;
                                if (mod_list == isact) {
                                    evdaBex.setHasModList(0);
                                } else {
                                    evdaBex.setHasModList(rp);
                                }
                                happyMods.add(evdaBex);
                            }
                        }
                        return happyMods;
                    }
                } else {
                    // 记录接口错误
                    if(headers != null){
                        String errorInfo = headers.get("error-info");
                        this.errorInfo = errorInfo;
                        responseBody = errorInfo;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 记录接口错误
                errorMsg = e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the main thread. A non-empty list is passed together with the section title to
         * onSuccess, and otherwise onError("e") is called.
         */
        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null && happyMods.size() > 0) {
                listener.onSuccess(happyMods, title);
            } else {
                listener.onError("e");
            }
        }
    }


    /**
     * Fetches the video-verified list and keeps at most the first ad from ad_list in
     * HappyApplication.videoVerifiedAds and videoVerifiedKeys. It logs under feature name
     * feature_video_verified.
     */
    private static class VideoVerifiedTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final EvdaBexCallback listener;

        private int status = -8000;
        private int code_status = -8000;
        private String errorMsg = "";
        private long timeSpend = -8000;
        private String responseBody = "";
        private String errorInfo = "";
        private int httpcode = -8000;
        private String url = "";

        VideoVerifiedTask(EvdaBexCallback listener) {
            this.listener = listener;
        }

        /**
         * Timing starts before the try block. The ad block has its own catch, so an ad failure
         * never costs the app list, while other failures end in null and record errorMsg.
         */
        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            long start_time = System.currentTimeMillis();
            try {
                String country = DeviceUtils.getCountryCode();
                String languge = AppSettings.getSwitchLanguage(HappyApplication.getInstance());
                if (languge == null) {
                    languge = "en";
                }
                String version_name = DeviceUtils.getVersionName(HappyApplication.getInstance());
                if (version_name == null) {
                    version_name = "";
                }
                // With version V, language en and country US, the URL is base +
                // "V,en,US,1,pdt_list_by_video_verify_recommend.html".
                url = ListUrlBuilder.getListUrl(false) + version_name + "," + languge + "," + country + ",1,pdt_list_by_video_verify_recommend.html";
                Response response = OkHttpUtils.get().url(url).build().execute();
                Headers headers = response.headers();
                if( headers != null){
                    String cfh = headers.get("CF-Cache-Status");
                    if(cfh != null && cfh.endsWith("HIT")) {
                                            code_status = 1;
                    }else {
                                            code_status = 0;
                    }
                }else {
                                        code_status = 0;
                }
                timeSpend = System.currentTimeMillis() - start_time;
                responseBody = response.body().string();
                httpcode = response.code();
                if (responseBody != null && !"".equals(responseBody)) {
                    String netWorkString = StringCodec.decodeText(responseBody);
                    responseBody = netWorkString;
                    JSONObject jsonObject = new JSONObject(netWorkString);
                    status = jsonObject.getInt("status");
                    if (status == 1) {
                        ArrayList<EvdaBex> happyMods = new ArrayList<>();
                        JSONArray array_List = jsonObject.optJSONArray("list");
                        if (array_List != null) {
                            int len = array_List.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject modObject = array_List.getJSONObject(i);
                                String url_id = modObject.getString("url_id");
                                String title = modObject.getString("title");
                                String title_id = modObject.getString("title_id");
                                String icon = modObject.getString("icon");
                                String size = modObject.getString("size");
                                String author = modObject.optString("author");
                                String rating = modObject.optString("rating");
                                String mod_info = modObject.optString("mod_info");
                                String price = modObject.optString("price");
                                int mod_list = modObject.optInt("mod_list");
                                if (!icon.contains("http")) {
                                    icon = "http:" + icon;
                                }
                                int is_ad = modObject.optInt("is_ad");
                                EvdaBex evdaBex = new EvdaBex();
                                // Indexes 0 to 2 get setShowRecommendSixDp(true).
                                int showSix = 3;
                                if (i < showSix) {
                                    evdaBex.setShowRecommendSixDp(true);
                                }
                                // Called without a null check. optString yields an empty string
                                // for a missing key, so this still gets a string and stores plain
                                // text.
                                evdaBex.setMod_info(Html.fromHtml(mod_info).toString());
                                if (is_ad == 1) {
                                    evdaBex.setIamZhiTou(true);
                                }
                                evdaBex.setPrice(price);
                                String developer = modObject.optString("author");
                                evdaBex.setDevelper(developer);
                                evdaBex.setAppname(title);
                                evdaBex.setAppname_id(title_id);
                                evdaBex.setPackagename(url_id);
                                evdaBex.setIcon(icon);
                                rating = ShareUtils.normalizeVersion(rating);
                                evdaBex.setRating(rating);
                                evdaBex.setAuthor(author);
                                evdaBex.setSize(size);
                                int largeType = 1000;
                                evdaBex.setType(largeType);
                                int isact = 1;
                                int rp = -1;
                                if (mod_list == isact) {
                                    evdaBex.setHasModList(0);
                                } else {
                                    evdaBex.setHasModList(rp);
                                }
                                happyMods.add(evdaBex);
                            }
                        }
                        // When ad_list is missing or empty, the shared video-verified lists keep
                        // what an earlier run stored.
                        JSONArray adArray = jsonObject.optJSONArray("ad_list");
                        if (adArray != null && adArray.length() > 0) {
                            try {
                                // Each list is created on first use and cleared otherwise, so
                                // after this block it holds at most the one ad from this response.
                                if (HappyApplication.getInstance().videoVerifiedKeys == null) {
                                    HappyApplication.getInstance().videoVerifiedKeys = new ArrayList<>();
                                } else {
                                    HappyApplication.getInstance().videoVerifiedKeys.clear();
                                }
                                if (HappyApplication.getInstance().videoVerifiedAds == null) {
                                    HappyApplication.getInstance().videoVerifiedAds = new ArrayList<>();
                                } else {
                                    HappyApplication.getInstance().videoVerifiedAds.clear();
                                }
                                // A PackageManager failure leaves packages null for the installed
                                // check below.
                                List<PackageInfo> packages = null;
                                try {
                                    packages = HappyApplication.getInstance().getPackageManager().getInstalledPackages(0);
                                } catch (Exception ignored) {
                                }

                                // 只处理第一条广告
                                int j = 0;
                                // Only index 0 is read, so a longer ad_list still produces a
                                // single AdInfo.
                                JSONObject adObject = adArray.getJSONObject(j);
                                int is_ad_Show = adObject.optInt("is_show");

                                AdInfo adInfo = new AdInfo();

                                // A hidden ad, where is_show is not 1, is still added, flagged
                                // with setRmptyAd(true), so videoVerifiedAds always gains exactly
                                // one entry when ad_list is non-empty.
                                if (is_ad_Show == 1) {
                                    String bundle_id = adObject.optString("bundle_id");
                                    String game_url = adObject.optString("game_url");
                                    String game_screen_type = adObject.optString("game_screen_type");
                                    String headline = adObject.optString("headline");
                                    String description = adObject.optString("description");
                                    String img_url = adObject.optString("img_url");
                                    String thumb_url = adObject.optString("thumb_url");
                                    String url_scheme = adObject.optString("url_scheme");
                                    long all_size = adObject.optLong("size");
                                    String rating_num = adObject.optString("rating");
                                    String link_url = adObject.optString("link_url");
                                    String ad_type = adObject.optString("ad_type");
                                    String link_url_type = adObject.optString("link_url_type");
                                    String game_resources_url = adObject.optString("game_resources_url");
                                    // Type "4" keeps game fields plus game_resources_url.
                                    if ("4".equals(ad_type)) {
                                        adInfo.setBundleId(bundle_id);
                                        adInfo.setHeadline(headline);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setRatingnums(rating_num);
                                        adInfo.setGameUrl(game_url);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setGameScreenType(game_screen_type);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setGameResourcesUrl(game_resources_url);
                                    } else if ("3".equals(ad_type)) {
                                        adInfo.setBundleId(bundle_id);
                                        adInfo.setHeadline(headline);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setRatingnums(rating_num);
                                        adInfo.setGameUrl(game_url);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setGameScreenType(game_screen_type);
                                        adInfo.setAdType(ad_type);
                                    } else {
                                        // Every other type, including "1", "2" and unknown values,
                                        // takes the app-ad path with link, size and URL scheme,
                                        // followed by the installed and download checks.
                                        adInfo.setlinkUrlType(link_url_type);
                                        adInfo.setlinkUrl(link_url);
                                        adInfo.setAdType(ad_type);
                                        adInfo.setHeadline(headline);
                                        adInfo.setDescription(description);
                                        adInfo.setImgUrl(img_url);
                                        adInfo.setThumbUrl(thumb_url);
                                        adInfo.setAll_size(all_size);
                                        adInfo.setRatingnums(rating_num);
                                        adInfo.setUrlScheme(url_scheme);
                                        adInfo.setUrlScheme(url_scheme);
                                        // Installed means setInstall(true). Otherwise a finished
                                        // download with its file on disk marks the ad downloaded
                                        // with its path, while a missing file deletes the stale
                                        // record by path.
                                        if (DeviceUtils.containsPackage(packages, url_scheme)) {
                                            adInfo.setInstall(true);
                                        } else {
                                            DownloadInfo downloadInfo = DownloadDatabase.getInstance().findOnlyoneInfo(url_scheme);
                                            if (downloadInfo != null) {
                                                int downeSuc = 1;
                                                if(downloadInfo.getDownload_status() == downeSuc) {
                                                    boolean fe = FileUtils.exists(downloadInfo.getFile_path());
                                                    if (fe) {
                                                        adInfo.setDwonloaded(true);
                                                        adInfo.setFile_path(downloadInfo.getFile_path());
                                                    } else {
                                                        if (downloadInfo.getFile_path() != null) {
                                                            DownloadDatabase.getInstance().deleteByFilePath(downloadInfo.getFile_path());
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                        // Only app-path ads add their url_scheme to
                                        // videoVerifiedKeys, so the list of keys can stay empty
                                        // while videoVerifiedAds holds a type "3" or "4" ad.
                                        HappyApplication.getInstance().videoVerifiedKeys.add(url_scheme);
                                    }
                                    adInfo.setRmptyAd(false);
                                } else {
                                    adInfo.setRmptyAd(true);
                                }

                                // Added after the branches, so shown and hidden ads both occupy
                                // the single slot.
                                HappyApplication.getInstance().videoVerifiedAds.add(adInfo);
                            } catch (Exception ignored) {
                            }
                        }
                        // Returned whether or not the ad block failed, because its exceptions are
                        // swallowed locally.
                        return happyMods;
                    }
                } else {
                    // 记录接口错误
                    if(headers != null){
                        String errorInfo = headers.get("error-info");
                        this.errorInfo = errorInfo;
                        responseBody = errorInfo;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 记录接口错误
                errorMsg = e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the main thread, notifies the listener, then sends the log with the decoded body
         * or error-info text.
         */
        @Override
        protected void onPostExecute(ArrayList<EvdaBex> happyMods) {
            super.onPostExecute(happyMods);
            if (happyMods != null && happyMods.size() > 0) {
                listener.onSuccess(happyMods);
            } else {
                listener.onError("e");
            }
            reportResult(status, code_status, "feature_video_verified",errorMsg,responseBody,timeSpend, url, httpcode);
        }
    }
}
