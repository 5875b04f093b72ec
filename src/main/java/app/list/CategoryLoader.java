/*
 * Fetches home-screen category tags and paged product lists over HTTP on a shared cached thread
 * pool using AsyncTasks, decoding each body with StringCodec and parsing the JSON into Category or
 * EvdaBex beans. Every request URL is a comma-joined string of app version name, language and
 * request parameters appended to ListUrlBuilder's base. Each task writes status, cache-hit flag,
 * elapsed time, body, URL and HTTP code into its own fields during doInBackground, and
 * onPostExecute reads them to report a log entry. Results reach callers on the main thread through
 * CategoryCallback or EvdaBexCallback. ProductListTask picks between a category URL and several
 * special-tag URLs by the category's url_id.
 */
package app.list;

import android.os.AsyncTask;
import android.text.Html;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.Category;
import com.evdabex.apk.bean.EvdaBex;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.ads3.AdFetcher;
import app.brisanor.BrisaNorReporter;
import app.brisanor.ListUrlBuilder;
import app.codec.StringCodec;
import app.stats.CachedExecutor;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.ShareUtils;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Category loader + product list loader.
 *
 * <ul>
 *   <li>{@link #loadCategories} — fetches parent or child category tags.</li>
 *   <li>{@link #loadProducts} — fetches a paged product list for the selected
 *       category (including hot-feature autoone/autotwo/autothree and
 *       special tag cases).</li>
 * </ul>
 */
public class CategoryLoader {

    /**
     * Load home-screen category tags. Pass {@code isSubCategory=true} to
     * load the child categories (type "subcat"), false for the parent
     * categories (type "cat").
     */
    public static void loadCategories(boolean isSubCategory, final CategoryCallback listener) {
        // Runs on the cached pool rather than AsyncTask's serial default, so several loads can run
        // at once; no params are passed because doInBackground ignores them.
        new CategoryTask(isSubCategory, listener)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * Load a product list for the selected category tag.
     */
    public static void loadProducts(String parentTitleId,
                                    final Category category,
                                    final EvdaBexCallback listener,
                                    int page) {
        // The page travels as the task's single String param and is parsed back to an int in
        // doInBackground; page 2 becomes "2", which is also spliced verbatim into the URL.
        new ProductListTask(parentTitleId, category, listener)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool(), page + "");
    }


    // ── Category fetch task ──────────────────────────────────────────
    /**
     * Loads the category list (subcategory = true for child-level categories).
     */
    private static class CategoryTask extends AsyncTask<String, Void, ArrayList<Category>> {

        /**
         * Invoked on the main thread from onPostExecute, never from the background thread.
         */
        private final CategoryCallback listener;
        /**
         * Selects both the URL segment ("subcat" or "cat") and the type stamped on each returned
         * Category.
         */
        private boolean isSubCategory;

        // Request tracking
        private int status = -8000;
        /**
         * 1 when the cache-status response header ends in HIT, 0 otherwise; keeps -8000 if no
         * response arrives.
         */
        private int cacheHit = -8000;
        /**
         * Holds the exception message on failure and stays empty on success.
         */
        private String errorMessage = "";
        /**
         * Measured from before the URL is built until headers arrive, so body download and parsing
         * are excluded.
         */
        private long elapsedTime = -8000;
        /**
         * Holds the decoded body, or the error-info header value when the body is empty; reported
         * as-is.
         */
        private String responseBody = "";
        private int responseCode = -8000;
        private String requestUrl = "";
        private String errorInfo = "";

        /**
         * Tracking fields keep their -8000 or empty defaults until doInBackground overwrites them.
         */
        public CategoryTask(boolean isSubCategory, final CategoryCallback listener) {
            this.listener = listener;
            this.isSubCategory = isSubCategory;
        }


        @Override
        protected ArrayList<Category> doInBackground(String... params) {
            // Returned even on failure, so onPostExecute gets an empty list instead of null.
            ArrayList<Category> categories = new ArrayList<>();
            try {
                long startTime = System.currentTimeMillis();
                // Falls back to "en" so the language segment of the URL is never null.
                String language = AppSettings.getSwitchLanguage(HappyApplication.getAppContext());
                if (language == null) {
                    language = "en";
                }
                // An unknown version name becomes an empty first segment, e.g.
                // ",en,cat,cat_list.html" after the base.
                String versionCode = DeviceUtils.getVersionName(HappyApplication.getAppContext());
                if (versionCode == null) {
                    versionCode = "";
                }
                // With version "1.2" and language "en" the tail is "1.2,en,subcat,cat_list.html"
                // for child categories and "1.2,en,cat,cat_list.html" for parents.
                if (isSubCategory) {
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + ",subcat,cat_list.html";
                } else {
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + ",cat,cat_list.html";
                }
                // A blocking execute is acceptable here because doInBackground runs off the main
                // thread.
                final Response resp = OkHttpUtils.get().url(requestUrl).build().execute();
                Headers headers = resp.headers();

                // Detect CDN cache hit
                if (headers != null) {
                    String cf = headers.get("CF-Cache-Status");
                    // Uses endsWith, so any header value ending in HIT counts as a hit; a missing
                    // header counts as a miss.
                    cacheHit = (cf != null && cf.endsWith("HIT")) ? 1 : 0;
                } else {
                    cacheHit = 0;
                }
                // Taken before the body is read, so the timing covers only the wait for headers.
                elapsedTime = System.currentTimeMillis() - startTime;
                // An OkHttp body can be consumed only once, so the string is kept in a field for
                // both parsing and logging.
                responseBody = resp.body().string();
                responseCode = resp.code();

                if (responseBody != null && !"".equals(responseBody)) {
                    // The body must be decoded before it is valid JSON; a decode failure lands in
                    // the catch below.
                    responseBody = StringCodec.decodeText(responseBody);
                    final JSONObject jsonobj = new JSONObject(responseBody);
                    // optInt yields 0 for a missing status, which skips parsing and leaves the
                    // list empty.
                    status = jsonobj.optInt("status");
                    if (status == 1) {
                        // getJSONArray throws when "list" is absent; the catch then returns the
                        // empty list.
                        JSONArray listData = jsonobj.getJSONArray("list");
                        if (listData != null && listData.length() > 0) {
                            // An exception part-way through the loop still returns the categories
                            // already added.
                            for (int i = 0; i < listData.length(); i++) {
                                JSONObject temp = listData.getJSONObject(i);
                                // optString gives "" for missing keys, so a Category is never
                                // built with null fields.
                                String title = temp.optString("title");
                                String icon = temp.optString("icon");
                                String url_id = temp.optString("url_id");
                                Category category1 = new Category();
                                category1.setUrl_id(url_id);
                                category1.setTitle(title);
                                category1.setIcon(icon);
                                // ProductListTask later puts this type into its request URL, so it
                                // must match the endpoint that produced the category.
                                if (isSubCategory) {
                                    category1.setType("subcat");
                                } else {
                                    category1.setType("cat");
                                }
                                categories.add(category1);
                            }
                        }
                    }
                } else {
                    // Capture error-info header on empty or error responses
                    if (headers != null) {
                        // On an empty body the error-info header replaces the body so the log
                        // still carries a reason.
                        errorInfo = headers.get("error-info");
                        responseBody = errorInfo;
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
                // Only the message is kept; the partly filled or empty list still goes to
                // onPostExecute.
                errorMessage = e.getMessage();
            }
            return categories;
        }


        @Override
        protected void onPostExecute(ArrayList<Category> categories) {
            super.onPostExecute(categories);
            // An empty result calls onComplete rather than an error callback, so callers cannot
            // tell failure from an empty list here.
            if (categories != null && categories.size() > 0) {
                listener.onCategories(categories);
            } else {
                listener.onComplete();
            }
            // Logged after the callback; -8000 fills the page slot since category loads have no
            // page.
            BrisaNorReporter.reportLog(-8000, status, cacheHit, "home_caretory", errorMessage, responseBody, elapsedTime, requestUrl, responseCode);
        }
    }


    // ── Product list task (category filter / hot-feature buckets) ────

    private static class ProductListTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        /**
         * Receives onSuccess with the page or onError("e") on the main thread.
         */
        private final EvdaBexCallback listener;
        private final String categoryId;
        private final Category category;
        /**
         * Set true only when the special-tag branch runs; selects the log label in onPostExecute.
         */
        private boolean isTopCategory = false;

        // Request tracking
        private int status = -8000;
        /**
         * Stays 0 when the page text is not a number; used only for logging.
         */
        private int page;
        private int cacheHit = -8000;
        private String errorMessage = "";
        private long elapsedTime = -8000;
        private String responseBody = "";
        private String requestUrl = "";
        private int responseCode = -8000;
        private String errorInfo = "";

        /**
         * categoryId is the caller's parentTitleId and is placed in every URL form below.
         */
        ProductListTask(final String categoryId, final Category category, final EvdaBexCallback listener) {
            this.listener = listener;
            this.categoryId = categoryId;
            this.category = category;
        }

        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            // The page text from loadProducts; the raw string, not the parsed int, goes into the
            // URLs.
            String page1 = params[0];
            try {
                // A non-numeric page is ignored here and still reaches the URL unchanged.
                page = Integer.valueOf(page1);
            } catch (Exception e) {
            }
            // Stays empty; every failure and non-success path returns it.
            ArrayList<EvdaBex> products = new ArrayList<>();
            try {
                // These ten url_ids fall through both empty branches to the second try block,
                // which builds their own URL forms; every other url_id is handled in the final
                // else and returns inside this block.
                if ("autoone".equals(category.getUrl_id()) || "autotwo".equals(category.getUrl_id()) || "autothree".equals(category.getUrl_id()) || "vodeoverified".equals(category.getUrl_id()) || "googledel".equals(category.getUrl_id())) {
                    // handled below by the special-list request (different URL format)
                } else if ("offline".equals(category.getUrl_id()) || "single-player".equals(category.getUrl_id()) || "without-cache".equals(category.getUrl_id()) || "unlimited-money".equals(category.getUrl_id()) || "free-purchase".equals(category.getUrl_id())) {
                    // handled below by the special-list request
                } else {
                    long startTime = System.currentTimeMillis();
                    String language = AppSettings.getSwitchLanguage(HappyApplication.getAppContext());
                    if (language == null) {
                        language = "en";
                    }
                    String versionCode = DeviceUtils.getVersionName(HappyApplication.getAppContext());
                    if (versionCode == null) {
                        versionCode = "";
                    }
                    // For version "1.2", language "en", page "3", type "cat", categoryId "55" and
                    // url_id "action" the tail is "1.2,en,3,cat,55,action,pdt_list_by_cat.html".
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + "," + page1 + "," + category.getType() + "," + categoryId + "," + category.getUrl_id() + ",pdt_list_by_cat.html";
                    final Response responseStr = OkHttpUtils.get().url(requestUrl).build().execute();
                    Headers headers = responseStr.headers();
                    if (headers != null) {
                        String cf = headers.get("CF-Cache-Status");
                        // Same hit rule as CategoryTask: only a header ending in HIT gives 1.
                        cacheHit = (cf != null && cf.endsWith("HIT")) ? 1 : 0;
                    } else {
                        cacheHit = 0;
                    }
                    elapsedTime = System.currentTimeMillis() - startTime;
                    responseBody = responseStr.body().string();
                    responseCode = responseStr.code();

                    if (responseBody != null && !"".equals(responseBody)) {
                        responseBody = StringCodec.decodeText(responseBody);
                        final JSONObject responseObj = new JSONObject(responseBody);
                        // getInt throws when status is missing, unlike CategoryTask's optInt; the
                        // catch then returns the empty list.
                        status = responseObj.getInt("status");
                        if (status == 1) {
                            JSONArray listarray = responseObj.getJSONArray("list");
                            // Required; the same value is copied onto every item so the caller can
                            // read paging from any element.
                            int nextPage = responseObj.getInt("has_next_page");
                            int size = listarray.length();
                            ArrayList<EvdaBex> pageProducts = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                JSONObject temp = listarray.getJSONObject(i);
                                // These five fields are required: one missing key throws and the
                                // whole page is dropped, since pageProducts is never returned.
                                String urlId = temp.getString("url_id");
                                String title = temp.getString("title");
                                String titleId = temp.getString("title_id");
                                String icon = temp.getString("icon");
                                String size1 = temp.getString("size");
                                String author = temp.optString("author");
                                String rating = temp.optString("rating");
                                String mod_info = temp.optString("mod_info");
                                String author_temp = temp.optString("author");
                                int modex = temp.optInt("mod_list");
                                int iamzhitou = temp.optInt("is_ad");
                                if (!icon.contains("http")) {
                                    icon = "http:" + icon;
                                }
                                EvdaBex evdaBex = new EvdaBex();
                                // optString returns "" rather than null, so this always runs; HTML
                                // markup in mod_info is reduced to plain text.
                                if (mod_info != null) {
                                    mod_info = Html.fromHtml(mod_info).toString();
                                    evdaBex.setMod_info(mod_info);
                                }
                                if (author_temp != null) {
                                    evdaBex.setDevelper(author_temp);
                                }
                                // Only an is_ad value of exactly 1 sets the flag; optInt gives 0
                                // when the key is missing.
                                if (iamzhitou == 1) {
                                    evdaBex.setIamZhiTou(true);
                                }
                                // mod_list 1 maps to 0 and any other value, including a missing
                                // key, to -1.
                                if (modex == 1) {
                                    evdaBex.setHasModList(0);
                                } else {
                                    evdaBex.setHasModList(-1);
                                }
                                evdaBex.setAppname(title);
                                evdaBex.setAppname_id(titleId);
                                evdaBex.setPackagename(urlId);
                                evdaBex.setIcon(icon);
                                evdaBex.setRating(ShareUtils.normalizeVersion(rating));
                                evdaBex.setAuthor(author);
                                evdaBex.setSize(size1);
                                evdaBex.setHasnextpage(nextPage);
                                // Every item gets type 1001 regardless of endpoint.
                                evdaBex.setType(1001);
                                pageProducts.add(evdaBex);
                            }
                            // A success returns the freshly built page; products is used only for
                            // the other outcomes.
                            return pageProducts;
                        }
                        // Status -20 triggers a time sync only when today's date, formatted
                        // yyyy-MM-dd in English so digits stay ASCII on any device locale, differs
                        // from the saved server-timestamp date.
                        if (status == -20) {
                            Date dt = new Date(System.currentTimeMillis());
                            SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            String tempdate = sp.format(dt);
                            if (!AppSettings.getServerTimestampSaveDate().equals(tempdate)) {
                                AdFetcher.forceSyncTime();
                            }
                        }
                    } else {
                        // Capture error-info header on empty or error responses
                        if (headers != null) {
                            errorInfo = headers.get("error-info");
                            responseBody = errorInfo;
                        }
                    }
                    // Returning here keeps ordinary categories out of the special-tag request
                    // below.
                    return products;
                }
            } catch (final Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                // Returning inside the catch stops an ordinary-category failure from falling into
                // the second request.
                return products;
            }

            // Hot-feature buckets and special tags — each has its own URL format
            try {
                // Set before the request so even a failed special-tag load is logged under the
                // feature label.
                isTopCategory = true;
                long startTime = System.currentTimeMillis();
                String language = AppSettings.getSwitchLanguage(HappyApplication.getAppContext());
                if (language == null) {
                    language = "en";
                }
                String versionCode = DeviceUtils.getVersionName(HappyApplication.getAppContext());
                if (versionCode == null) {
                    versionCode = "";
                }
                // vodeoverified and the three auto buckets add the device country code; the auto
                // buckets share one endpoint, differ only by the bucket number 1, 2 or 3, and
                // place the page after categoryId instead of before it.
                if ("vodeoverified".equals(category.getUrl_id())) {
                    String country = DeviceUtils.getCountryCode();
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + "," + country + "," + page1 + "," + categoryId + ",pdt_list_by_video_verify_list.html";
                } else if ("googledel".equals(category.getUrl_id())) {
                    // googledel reuses the category endpoint with fixed "list" and "is_off_shelf"
                    // segments in place of type and url_id.
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + "," + page1 + ",list," + categoryId + ",is_off_shelf,pdt_list_by_cat.html";
                } else if ("autoone".equals(category.getUrl_id())) {
                    String country = DeviceUtils.getCountryCode();
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + "," + country + "," + "1" + "," + categoryId + "," + page1 + ",index_v3_bottom_recommend_list.html";
                } else if ("autotwo".equals(category.getUrl_id())) {
                    String country = DeviceUtils.getCountryCode();
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + "," + country + "," + "2" + "," + categoryId + "," + page1 + ",index_v3_bottom_recommend_list.html";
                } else if ("autothree".equals(category.getUrl_id())) {
                    String country = DeviceUtils.getCountryCode();
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + "," + country + "," + "3" + "," + categoryId + "," + page1 + ",index_v3_bottom_recommend_list.html";
                } else {
                    // The five remaining tags use their url_id as a segment, e.g.
                    // "1.2,en,1,55,offline,pdt_list_by_tag.html" for page 1 and categoryId "55".
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + "," + page1 + "," + categoryId + ","
                            + "" + category.getUrl_id() + ",pdt_list_by_tag.html";
                }
                final Response responseStr = OkHttpUtils.get().url(requestUrl).build().execute();
                Headers headers = responseStr.headers();
                if (headers != null) {
                    String cf = headers.get("CF-Cache-Status");
                    cacheHit = (cf != null && cf.endsWith("HIT")) ? 1 : 0;
                } else {
                    cacheHit = 0;
                }
                elapsedTime = System.currentTimeMillis() - startTime;
                responseBody = responseStr.body().string();
                responseCode = responseStr.code();

                if (responseBody != null && !"".equals(responseBody)) {
                    responseBody = StringCodec.decodeText(responseBody);
                    final JSONObject responseObj = new JSONObject(responseBody);
                    // Status and list handling below repeat the ordinary-category branch, so a
                    // change in the item format must be made in both places.
                    status = responseObj.getInt("status");
                    if (status == 1) {
                        JSONArray listarray = responseObj.getJSONArray("list");
                        // Required here too; a missing has_next_page throws and the task ends with
                        // the empty list.
                        int nextPage = responseObj.getInt("has_next_page");
                        int size = listarray.length();
                        ArrayList<EvdaBex> pageProducts = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject temp = listarray.getJSONObject(i);
                            String urlId = temp.getString("url_id");
                            String title = temp.getString("title");
                            String titleId = temp.getString("title_id");
                            String icon = temp.getString("icon");
                            String size1 = temp.getString("size");
                            String author = temp.optString("author");
                            String rating = temp.optString("rating");
                            String mod_info = temp.optString("mod_info");
                            String author_temp = temp.optString("author");
                            int modex = temp.optInt("mod_list");
                            int iamzhitou = temp.optInt("is_ad");
                            // Same icon rule: values without "http" get the "http:" prefix.
                            if (!icon.contains("http")) {
                                icon = "http:" + icon;
                            }
                            EvdaBex evdaBex = new EvdaBex();
                            if (mod_info != null) {
                                mod_info = Html.fromHtml(mod_info).toString();
                                evdaBex.setMod_info(mod_info);
                            }
                            if (author_temp != null) {
                                evdaBex.setDevelper(author_temp);
                            }
                            if (iamzhitou == 1) {
                                evdaBex.setIamZhiTou(true);
                            }
                            // Same mapping: mod_list 1 gives 0, anything else -1.
                            if (modex == 1) {
                                evdaBex.setHasModList(0);
                            } else {
                                evdaBex.setHasModList(-1);
                            }
                            evdaBex.setAppname(title);
                            evdaBex.setAppname_id(titleId);
                            evdaBex.setPackagename(urlId);
                            evdaBex.setIcon(icon);
                            evdaBex.setRating(ShareUtils.normalizeVersion(rating));
                            evdaBex.setAuthor(author);
                            evdaBex.setSize(size1);
                            evdaBex.setHasnextpage(nextPage);
                            evdaBex.setType(1001);
                            pageProducts.add(evdaBex);
                        }
                        // Success returns directly, leaving the tracking fields as set above for
                        // the log.
                        return pageProducts;
                    }
                    // Same daily time-sync check as the ordinary-category branch.
                    if (status == -20) {
                        Date dt = new Date(System.currentTimeMillis());
                        SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        String tempdate = sp.format(dt);
                        if (!AppSettings.getServerTimestampSaveDate().equals(tempdate)) {
                            AdFetcher.forceSyncTime();
                        }
                    }
                } else {
                    // Capture error-info header on empty or error responses
                    if (headers != null) {
                        // The header value may replace the body in the log when the response is
                        // empty.
                        errorInfo = headers.get("error-info");
                        responseBody = errorInfo;
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            // Reached on every special-tag outcome other than success, always with an empty list.
            return products;
        }

        @Override
        protected void onPostExecute(ArrayList<EvdaBex> products) {
            super.onPostExecute(products);
            // An empty page, a failed request and a non-1 status all end in onError("e").
            if (products != null && products.size() > 0) {
                listener.onSuccess(products);
            } else {
                listener.onError("e");
            }

            // Ordinary categories log as home_child_category; the special-tag branch logs as
            // homefeature_top_category.
            if (isTopCategory) {
                BrisaNorReporter.reportLog(page, status, cacheHit, "homefeature_top_category", errorMessage, responseBody, elapsedTime, requestUrl, responseCode);
            } else {
                BrisaNorReporter.reportLog(page, status, cacheHit, "home_child_category", errorMessage, responseBody, elapsedTime, requestUrl, responseCode);
            }
        }
    }
}
