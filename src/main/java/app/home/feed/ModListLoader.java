/*
 * Fetches mod listings, keyword search results and the category list from the server and hands
 * them to an EvdaBexCallback. Each public method starts one AsyncTask on the shared cached thread
 * pool. The task reads the language, country and app version, builds a URL, and passes the
 * response body through StringCodec.decodeText. It then parses the JSON and maps each item into
 * EvdaBex objects, whose numeric type codes tell the list rows apart. All three tasks follow one
 * error rule: any exception yields null, and a null or empty list reaches onError(null) instead of
 * onSuccess.
 */
package app.home.feed;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.Category;
import com.evdabex.apk.bean.EvdaBex;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import app.ads3.AdFetcher;
import app.brisanor.ListUrlBuilder;
import app.codec.StringCodec;
import app.list.EvdaBexCallback;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModListLoader {
   /**
    * Page 0 builds a sectioned first screen from three fixed requests, and any other page fetches
    * one flat page. The three section titles are only used when page is 0.
    */
   public static void loadRecommendedMods(int page, String unlimitedTitle, String videoVerifiedTitle, String non_annoyingTitle, EvdaBexCallback listener) {
      (new RecommendListTask(page, unlimitedTitle, videoVerifiedTitle, non_annoyingTitle, listener)).executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
   }

   /**
    * Runs one keyword and category search for the given page. The keyword and category id become
    * URL path segments as they are.
    */
   public static void loadKeywordMods(int page, String keyword, String categoryId, EvdaBexCallback listener) {
      (new KeywordSearchTask(page, keyword, categoryId, listener)).executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
   }

   /**
    * Loads every category, with a synthetic "All" entry in front.
    */
   public static void loadCategories(EvdaBexCallback listener) {
      (new CategoryListTask(listener)).executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
   }

   /**
    * A new instance is created for each call. The constructor fills the fields, and they are read
    * later on the background thread.
    */
   private static class RecommendListTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {

       private EvdaBexCallback listener;
       /**
        * The page is kept as a string because it is compared with "0" and sent as a URL parameter.
        */
       private String pageIndex;
       private ArrayList<EvdaBex> results;
       private String unlimitedTitle;
       private String videoVerifiedTitle;
       private String non_annoyingTitle;

       RecommendListTask(int page, String unlimitedTitle, String videoVerifiedTitle, String non_annoying_popupTitle, EvdaBexCallback listener) {
         this.listener = listener;
         pageIndex = page + "";
         this.unlimitedTitle = unlimitedTitle;
         this.videoVerifiedTitle = videoVerifiedTitle;
         this.non_annoyingTitle = non_annoying_popupTitle;
      }

      /**
       * Any exception returns null, so a failure in the second or third page-0 request throws away
       * the sections already built.
       */
      protected ArrayList<EvdaBex> doInBackground(String... params) {
         try {
            String lan_type = AppSettings.getSwitchLanguage(HappyApplication.getAppContext());
            // Falls back to "en" when no language has been chosen.
            if (lan_type == null) {
               lan_type = "en";
            }

            String country = DeviceUtils.getCountryCode();
            results = new ArrayList<>();
            String version;
            String unlimitedUrl;
            String response;
            // Page-0 results always start with a type 1111 entry. So a page-0 call that does not
            // throw always reaches onSuccess, even when all three sections are skipped.
            if ("0".equals(pageIndex)) {
               EvdaBex evdaBex = new EvdaBex();
               evdaBex.setType(1111);
               results.add(evdaBex);
               version = DeviceUtils.getVersionName(HappyApplication.getAppContext());
               // The URL is the ListUrlBuilder base plus comma-separated segments. For example,
               // version "2.1", lang "en" and country "US" append
               // "2.1,en,US,recommend,unlimited_resources,0,1,pdt_list_by_100_working_type_list.html".
               unlimitedUrl = ListUrlBuilder.getListUrl(false) + version + "," + lan_type + "," + country + ",recommend,unlimited_resources,0,1,pdt_list_by_100_working_type_list.html";
               // execute() is a blocking network call, which is allowed here because
               // doInBackground runs off the main thread.
               response = StringCodec.decodeText(OkHttpUtils.get().url(unlimitedUrl).build().execute().body().string());
               JSONObject jsonObject = new JSONObject(response);
               // getInt throws when "status" is missing, which ends the task with null.
               int state = jsonObject.getInt("status");
               JSONArray jsonArray;
               // A section is added only when status is 1 and "list" is present. Otherwise it is
               // skipped silently and the next request is still made.
               if (state == 1) {
                  jsonArray = jsonObject.optJSONArray("list");
                  if (jsonArray != null) {
                     int length = jsonArray.length();
                     ArrayList<EvdaBex> subList = new ArrayList<>();

                     for(int j = 0; j < length; ++j) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                        // title, icon and mod_url_id are required, and a missing key fails the
                        // whole task. mod_info is optional and defaults to an empty string.
                        String id = jsonObject1.getString("mod_url_id");
                        String appname = jsonObject1.getString("title");
                        String appIcon = jsonObject1.getString("icon");
                        String modInfo = jsonObject1.optString("mod_info");
                        EvdaBex evdaBexNew1 = new EvdaBex();
                        evdaBexNew1.setMod_info(modInfo);
                        evdaBexNew1.setAppname(appname);
                        evdaBexNew1.setPackagename(id);
                        evdaBexNew1.setIcon(appIcon);
                        subList.add(evdaBexNew1);
                     }

                     // Each section adds a type 4444 header carrying the title and id, followed by
                     // a type 2222 entry holding the items. With all three sections present,
                     // results holds 1 + 2×3 = 7 entries.
                     evdaBex = new EvdaBex();
                     evdaBex.setType(4444);
                     evdaBex.setTypetitle(unlimitedTitle);
                     evdaBex.setOrginal_title_id("unlimited_resources");
                     results.add(evdaBex);
                     EvdaBex happyListMod1 = new EvdaBex();
                     happyListMod1.setType(2222);
                     happyListMod1.setHappyList(subList);
                     results.add(happyListMod1);
                  }
               }

               // The same pattern is repeated for the video_verified section, reusing the version
               // read above.
               unlimitedUrl = ListUrlBuilder.getListUrl(false) + version + "," + lan_type + "," + country + ",recommend,video_verified,0,1,pdt_list_by_100_working_type_list.html";
               response = StringCodec.decodeText(OkHttpUtils.get().url(unlimitedUrl).build().execute().body().string());
               JSONObject jsonObject2 = new JSONObject(response);
               int state2 = jsonObject2.getInt("status");
               JSONArray jsonArray2;
               if (state2 == 1) {
                  jsonArray2 = jsonObject2.optJSONArray("list");
                  if (jsonArray2 != null) {
                     int length = jsonArray2.length();
                     ArrayList<EvdaBex> subList = new ArrayList<>();

                     for(int j = 0; j < length; ++j) {
                        JSONObject jsonObject1 = jsonArray2.getJSONObject(j);
                        String id = jsonObject1.getString("mod_url_id");
                        String appname = jsonObject1.getString("title");
                        String appIcon = jsonObject1.getString("icon");
                        String modInfo = jsonObject1.optString("mod_info");
                        EvdaBex evdaBexNew1 = new EvdaBex();
                        evdaBexNew1.setMod_info(modInfo);
                        evdaBexNew1.setAppname(appname);
                        evdaBexNew1.setPackagename(id);
                        evdaBexNew1.setIcon(appIcon);
                        subList.add(evdaBexNew1);
                     }

                     evdaBex = new EvdaBex();
                     evdaBex.setType(4444);
                     evdaBex.setTypetitle(videoVerifiedTitle);
                     evdaBex.setOrginal_title_id("video_verified");
                     results.add(evdaBex);
                     EvdaBex happyListmod2 = new EvdaBex();
                     happyListmod2.setType(2222);
                     happyListmod2.setHappyList(subList);
                     results.add(happyListmod2);
                  }
               }

               // The third section, no_annoying_popup, is built the same way.
               unlimitedUrl = ListUrlBuilder.getListUrl(false) + version + "," + lan_type + "," + country + ",recommend,no_annoying_popup,0,1,pdt_list_by_100_working_type_list.html";
               response = StringCodec.decodeText(OkHttpUtils.get().url(unlimitedUrl).build().execute().body().string());
               JSONObject jsoObject4 = new JSONObject(response);
               int state4 = jsoObject4.getInt("status");
               if (state4 == 1) {
                  jsonArray2 = jsoObject4.optJSONArray("list");
                  if (jsonArray2 != null) {
                     int length = jsonArray2.length();
                     ArrayList<EvdaBex> subList = new ArrayList<>();

                     for(int j = 0; j < length; ++j) {
                        JSONObject jsonObject1 = jsonArray2.getJSONObject(j);
                        String id = jsonObject1.getString("mod_url_id");
                        String appname = jsonObject1.getString("title");
                        String appIcon = jsonObject1.getString("icon");
                        String modInfo = jsonObject1.optString("mod_info");
                        EvdaBex evdaBexNew1 = new EvdaBex();
                        evdaBexNew1.setMod_info(modInfo);
                        evdaBexNew1.setAppname(appname);
                        evdaBexNew1.setPackagename(id);
                        evdaBexNew1.setIcon(appIcon);
                        subList.add(evdaBexNew1);
                     }

                     evdaBex = new EvdaBex();
                     evdaBex.setType(4444);
                     evdaBex.setTypetitle(non_annoyingTitle);
                     evdaBex.setOrginal_title_id("no_annoying_popup");
                     results.add(evdaBex);
                     EvdaBex happyListMod3 = new EvdaBex();
                     happyListMod3.setType(2222);
                     happyListMod3.setHappyList(subList);
                     results.add(happyListMod3);
                  }
               }
            } else {
               // On later pages the version variable holds the endpoint URL instead. Device data,
               // language, country and page are sent as query parameters.
               version = ServerUrls.buildSubdomainUrl("app") + "/202010/api/pdt_list_by_100_working.php";
               unlimitedUrl = StringCodec.decodeText(OkHttpUtils.get().addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext())).addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext())).addParams("stamp", DeviceUtils.getStamp()).addParams("lang", lan_type).addParams("country", country).addParams("need_ad", "0").addParams("page", pageIndex).url(version).build().execute().body().string());
               JSONObject jsonObject = new JSONObject(unlimitedUrl);
               int state = jsonObject.getInt("status");
               if (state == 1) {
                  // getJSONArray is used here, unlike optJSONArray on page 0, so a missing "list"
                  // throws and the task returns null.
                  JSONArray jsonArray = jsonObject.getJSONArray("list");

                  for(int i = 0; i < jsonArray.length(); ++i) {
                     JSONObject happObject2 = jsonArray.getJSONObject(i);
                     EvdaBex evdaBex2 = new EvdaBex();
                     // Each item becomes a flat type 3333 row. rating, rating_count_format and
                     // banner are required keys.
                     evdaBex2.setType(3333);
                     evdaBex2.setAppname(happObject2.optString("title"));
                     evdaBex2.setIcon(happObject2.optString("icon"));
                     evdaBex2.setPackagename(happObject2.optString("mod_url_id"));
                     evdaBex2.setRating(happObject2.getString("rating"));
                     evdaBex2.setRatingnums(happObject2.getString("rating_count_format"));
                     evdaBex2.setdmcaBanner(happObject2.getString("banner"));
                     // optInt defaults to 0, so a missing has_video or has_annoying_popup flag
                     // reads as false.
                     evdaBex2.setIsVerified(1 == happObject2.optInt("has_video"));
                     evdaBex2.setAnnoyingPopup(1 == happObject2.optInt("has_annoying_popup"));
                     // userinfo is optional, and categoryList is set only when it has at least one
                     // entry. Each avatar becomes a Category icon, and is_vip 1 becomes the type
                     // "1".
                     JSONArray categorys = happObject2.optJSONArray("userinfo");
                     if (categorys != null && categorys.length() > 0) {
                        ArrayList<Category> categories = new ArrayList<>();

                        for(int i1 = 0; i1 < categorys.length(); ++i1) {
                           Category category = new Category();
                           JSONObject jsonObject2 = categorys.getJSONObject(i1);
                           String avatar = jsonObject2.getString("avatar");
                           category.setIcon(avatar);
                           category.setType("" + jsonObject2.getInt("is_vip"));
                           categories.add(category);
                        }

                        evdaBex2.setcategoryList(categories);
                     }

                     results.add(evdaBex2);
                  }
               } else if (state == -20) {
                  AdFetcher.refreshIfNewDay();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }

         return results;
      }

      /**
       * Runs on the main thread. An empty list counts as failure, the same as null.
       */
      protected void onPostExecute(ArrayList<EvdaBex> list) {
         super.onPostExecute(list);
         if (list != null && list.size() > 0) {
            listener.onSuccess(list);
         } else {
            listener.onError(null);
         }

      }
   }

   /**
    * Searches by keyword within a category and returns one flat page of results.
    */
   private static class KeywordSearchTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {

       private String categoryId;
       private EvdaBexCallback listener;
       private String pageIndex;
       private String keyword;
       private ArrayList<EvdaBex> results;

       KeywordSearchTask(int page, String keyword, String categoryId, EvdaBexCallback listener) {
         this.listener = listener;
         pageIndex = page + "";
         this.categoryId = categoryId;
         this.keyword = keyword;
      }

      protected ArrayList<EvdaBex> doInBackground(String... params) {
         try {
            String lan_type = AppSettings.getSwitchLanguage(HappyApplication.getAppContext());
            if (lan_type == null) {
               lan_type = "en";
            }

            String country = DeviceUtils.getCountryCode();
            String version = DeviceUtils.getVersionName(HappyApplication.getAppContext());
            // A null version is replaced with an empty string, so the URL gets an empty segment
            // rather than "null".
            if (version == null) {
               version = "";
            }

            // The segment order is fixed. For example, keyword "race", category "0" and page 3
            // give "...,race,0,popular,0,3,pdt_list_by_keyword_and_cat.html".
            String url = ListUrlBuilder.getListUrl(false) + version + "," + lan_type + "," + country + "," + keyword + "," + categoryId + ",popular," + "0," + pageIndex + ",pdt_list_by_keyword_and_cat.html";
            results = new ArrayList<>();
            String response = StringCodec.decodeText(OkHttpUtils.get().url(url).build().execute().body().string());
            JSONObject jsonObject = new JSONObject(response);
            int state = jsonObject.getInt("status");
            if (state == 1) {
               JSONArray jsonArray = jsonObject.getJSONArray("list");

               for(int i = 0; i < jsonArray.length(); ++i) {
                  JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                  // Each result becomes a type 3333 row with only title, icon, id and mod_info
                  // filled in, all optional.
                  EvdaBex existCount = new EvdaBex();
                  existCount.setType(3333);
                  existCount.setAppname(jsonObject1.optString("title"));
                  existCount.setIcon(jsonObject1.optString("icon"));
                  existCount.setPackagename(jsonObject1.optString("mod_url_id"));
                  existCount.setMod_info(jsonObject1.optString("mod_info"));
                  results.add(existCount);
               }
            } else if (state == -20) {
               AdFetcher.refreshIfNewDay();
            }
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }

         return results;
      }

      /**
       * Delivers the result only when it is non-empty.
       */
      protected void onPostExecute(ArrayList<EvdaBex> list) {
         super.onPostExecute(list);
         if (list != null && list.size() > 0) {
            listener.onSuccess(list);
         } else {
            listener.onError(null);
         }

      }
   }

   /**
    * Loads the full category list. Unlike the other tasks, it sets no type code on its entries.
    */
   private static class CategoryListTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {

       private EvdaBexCallback listener;
       private ArrayList<EvdaBex> results;

       CategoryListTask(EvdaBexCallback listener) {
         this.listener = listener;
      }

      protected ArrayList<EvdaBex> doInBackground(String... params) {
         try {
            String lan_type = AppSettings.getSwitchLanguage(HappyApplication.getAppContext());
            if (lan_type == null) {
               lan_type = "en";
            }

            String country = DeviceUtils.getCountryCode();
            String version = DeviceUtils.getVersionName(HappyApplication.getAppContext());
            if (version == null) {
               version = "";
            }

            // The fixed segments "all,0,1" request every category on a single page.
            String allUrl = ListUrlBuilder.getListUrl(false) + version + "," + lan_type + "," + country + ",all,0,1,all_cat_list.html";
            results = new ArrayList<>();
            String allResponse = StringCodec.decodeText(OkHttpUtils.get().url(allUrl).build().execute().body().string());
            JSONObject allJsonObject = new JSONObject(allResponse);
            int allState = allJsonObject.getInt("status");
            if (allState == 1) {
               JSONArray allJsonArray = allJsonObject.getJSONArray("list");
               // The synthetic "All" entry is added only when status is 1. So status 1 with an
               // empty list still yields one entry and reaches onSuccess.
               EvdaBex c = new EvdaBex();
               c.setAppname("All");
               c.setOrginal_title_id("all");
               results.add(c);

               for(int i = 0; i < allJsonArray.length(); ++i) {
                  JSONObject jsonObject1 = allJsonArray.getJSONObject(i);
                  EvdaBex mod = new EvdaBex();
                  mod.setAppname(jsonObject1.optString("title"));
                  mod.setIcon(jsonObject1.optString("icon"));
                  // Each category's url_id is stored in the same field where the synthetic entry
                  // keeps "all".
                  mod.setOrginal_title_id(jsonObject1.optString("url_id"));
                  results.add(mod);
               }
            } else if (allState == -20) {
               AdFetcher.refreshIfNewDay();
            }
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }

         return results;
      }

      /**
       * Any status other than 1, or any exception, ends in onError(null).
       */
      protected void onPostExecute(ArrayList<EvdaBex> list) {
         super.onPostExecute(list);
         if (list != null && list.size() > 0) {
            listener.onSuccess(list);
         } else {
            listener.onError(null);
         }

      }
   }
}
