/*
 * Fetches one page of products filtered by a tag on the cached thread pool, choosing among three
 * list endpoints, decoding the body with StringCodec and turning each JSON item into an EvdaBex
 * delivered through EvdaBexCallback on the main thread. The tags video_verified, no_annoying_popup
 * and unlimited_resources take precedence over isTopCategory and also switch each item's package
 * name to the mod_url_id field. A failed request and an empty page both end in onError(null).
 */
package app.list;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.EvdaBex;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import app.ads3.AdFetcher;
import app.brisanor.ListUrlBuilder;
import app.codec.StringCodec;
import app.stats.CachedExecutor;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tag-filtered product list loader.
 */
public class ProductListLoader {

    /**
     * @param isTopCategory when true, load from the continent list API;
     *                      when false, load from the editor-tags variant.
     *                      The video_verified, no_annoying_popup and
     *                      unlimited_resources tags always use the
     *                      100-working list API.
     */
    public static void loadProductsByTag(boolean isTopCategory,
                                         String tag,
                                         int page,
                                         final EvdaBexCallback listener) {
        // No execute params are passed; tag and page travel through the constructor.
        new ProductListByTagTask(isTopCategory, tag, page, listener)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static class ProductListByTagTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {

        private final EvdaBexCallback listener;
        private final String tag;
        private final String pageText;
        /**
         * Stays null until the response parses, and is returned as null on any exception.
         */
        private ArrayList<EvdaBex> products;

        // Request tracking
        private int status = -8000;
        private String responseBody = "";
        private String requestUrl;
        private boolean isTopCategory;
        /**
         * Set during URL selection and read by the item loop in the same doInBackground call.
         */
        private boolean isModUrl = false;

        ProductListByTagTask(boolean isTopCategory, String tag, int page, final EvdaBexCallback listener) {
            this.isTopCategory = isTopCategory;
            this.listener = listener;
            this.tag = tag;
            // Kept as text because the page is only ever spliced into the URL.
            this.pageText = page + "";
        }

        @Override
        protected ArrayList<EvdaBex> doInBackground(String... params) {
            try {
                String language = AppSettings.getSwitchLanguage(HappyApplication.getAppContext());
                if (language == null) {
                    language = "en";
                }
                String versionCode = DeviceUtils.getVersionName(HappyApplication.getAppContext());
                if (versionCode == null) {
                    versionCode = "";
                }
                String country = DeviceUtils.getCountryCode();

                // With version "1.2", language "en", country "US" and page 1 the tail is
                // "1.2,en,US,list,video_verified,0,1,pdt_list_by_100_working_type_list.html".
                if ("video_verified".equals(tag) || "no_annoying_popup".equals(tag) || "unlimited_resources".equals(tag)) {
                    isModUrl = true;
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + "," + country + "," + "list" + "," + tag + "," + "0" + "," + pageText + ",pdt_list_by_100_working_type_list.html";
                } else if (isTopCategory) {
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + "," + country + "," + "list" + "," + tag + "," + "0" + "," + pageText + ",pdt_list_by_continent.html";
                } else {
                    // The editor-tags form drops the "list" segment, e.g.
                    // "1.2,en,US,sale,0,1,pdt_list_by_editor_tags.html".
                    requestUrl = ListUrlBuilder.getListUrl(false) + versionCode + "," + language + "," + country + "," + tag + "," + "0" + "," + pageText + ",pdt_list_by_editor_tags.html";
                }
                final Response responseStr = OkHttpUtils.get().url(requestUrl).build().execute();
                responseBody = responseStr.body().string();
                // The raw body stays in responseBody; only the decoded copy is parsed.
                String decoded = StringCodec.decodeText(responseBody);

                products = new ArrayList<>();
                final JSONObject responseObj = new JSONObject(decoded);
                status = responseObj.getInt("status");
                if (status == 1) {
                    // optInt gives 0 when has_next_page is missing, unlike CategoryLoader which
                    // requires it.
                    int nextPage = responseObj.optInt("has_next_page");
                    JSONArray listarray = responseObj.getJSONArray("list");
                    int count = listarray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject temp = listarray.getJSONObject(i);
                        EvdaBex mod = new EvdaBex();
                        mod.setHasnextpage(nextPage);
                        mod.setAppname(temp.getString("title"));
                        // Items from the special-tag endpoint name their package in mod_url_id; a
                        // missing key throws and the whole page is lost.
                        if (isModUrl) {
                            mod.setPackagename(temp.getString("mod_url_id"));
                        } else {
                            mod.setPackagename(temp.getString("url_id"));
                        }
                        mod.setAuthor(temp.optString("author"));
                        mod.setIcon(temp.getString("icon"));
                        String mod_info = temp.optString("mod_info");
                        // optString never returns null, so mod_info is always set, and unlike
                        // CategoryLoader it keeps any HTML markup.
                        if (mod_info != null) {
                            mod.setMod_info(mod_info);
                        }
                        products.add(mod);
                    }
                }
                // Status -20 leaves the list empty and asks AdFetcher for a day-based refresh.
                if (status == -20) {
                    AdFetcher.refreshIfNewDay();
                }

            } catch (final Exception e) {
                e.printStackTrace();
                // Returns null rather than an empty list; onPostExecute treats both the same way.
                return null;
            }
            return products;
        }

        @Override
        protected void onPostExecute(ArrayList<EvdaBex> products) {
            super.onPostExecute(products);
            // A null or empty result calls onError(null), so callers receive no error text here.
            if (products != null && products.size() > 0) {
                listener.onSuccess(products);
            } else {
                listener.onError(null);
            }
        }

    }
}
