/*
 * Fetches one page of the user's own reviews with a GET to the community host and turns each list
 * entry into an EvdaBex item for display. The background step decodes the body and reads the
 * status and the pdt_list object. Only on status 1 does it build the list, marking entries the
 * user has liked locally and adding one to their like count. onPostExecute passes a non-empty list
 * to onListLoaded. It reports onError with null for a network failure, a bad status, an early
 * parse error or an empty page.
 */
package app.user2;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.community.richtext.RichTextItem;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.detail.ModListCallback;
import app.stats.CachedExecutor;
import app.codec.StringCodec;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.ads3.AdFetcher;
import app.like.LikeManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewLoader {
    
    /**
     * 加载用户评论列表
     *
     * @param username 用户名
     * @param token    访问令牌
     * @param page     页码
     * @param callback 列表加载回调
     */
    public static void loadReviews(String username, String token, int page, ModListCallback callback) {
        // Runs on the shared cached thread pool from CachedExecutor.
        new ReviewLoadTask(username, token, page, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static class ReviewLoadTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        private final ModListCallback callback;
        private final int page;
        private String username;
        private String token;
        /**
         * Sentinel value kept when the response never yields a status; parsing overwrites it as
         * soon as it reads one.
         */
        private int status = -8000;
        /**
         * Remains null unless the status is 1, which sends onPostExecute down the error path.
         */
        private ArrayList<EvdaBex> reviews;
        private EvdaBex review;

        ReviewLoadTask(String username, String token, int page, ModListCallback callback) {
            this.callback = callback;
            this.page = page;
            this.username = username;
            this.token = token;
        }

        @Override
        protected ArrayList<EvdaBex> doInBackground(String... strings) {
            String responseJson = null;
            try {
                // Built from the non-CDN domain instead of ServerUrls; the page number is sent as
                // a string query parameter.
                String base = "https://community." + AppSettings.getNoCdnDomain();
                String url = base + "/api/myreview";
                
                responseJson = OkHttpUtils.get().url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                        .addParams("username", username)
                        .addParams("token", token)
                        .addParams("page", page + "")
                        .build().execute()
                        .body()
                        .string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // A failed request leaves the body null, and this returns before decoding, so
            // onPostExecute sees null.
            if (responseJson == null) return null;
            
            responseJson = StringCodec.decodeText(responseJson);
            Random r = new Random();
            
            try {
                JSONObject js = new JSONObject(responseJson);
                status = js.getInt("status");
                int hasnextpage = js.optInt("has_next_page");
                // Read before the status check, so a response without pdt_list throws
                // JSONException on any status and skips the -20 handling.
                JSONObject pdtList = js.getJSONObject("pdt_list");
                
                if (status == 1) {
                    JSONArray array = pdtList.getJSONArray("_list");
                    reviews = new ArrayList<>();
                    for (int i = 0, length = array.length(); i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        review = new EvdaBex();
                        // Every item carries the same page-level has_next_page flag, which is 0
                        // when the key is absent.
                        review.setHasnextpage(hasnextpage);
                        review.setHeihtLight(object.optInt("is_highlight"));
                        
                        String country = object.optString("country");
                        if (country == null) {
                            review.setCountry("");
                        } else {
                            // A country of "0" is shown as no country.
                            if ("0".equals(country)) {
                                review.setCountry("");
                            } else {
                                review.setCountry(country);
                            }
                        }
                        
                        review.setIcon(object.optString("avatar"));
                        review.setSubjectType("review");
                        review.setSubjectID(object.optInt("id"));
                        review.setVideoUrl(object.optString("youtube_video"));
                        review.setVideoPic(object.optString("youtube_image"));
                        
                        String temp = object.optString("is_root");
                        String device = object.optString("device");
                        String os = object.optString("os");
                        if (temp == null) {
                            temp = "";
                        }
                        if (device == null) {
                            device = "";
                        }
                        if (os == null) {
                            os = "";
                        }
                        review.setIs_root(temp);
                        review.setDevice(device);
                        review.setOs(os);
                        
                        String des = object.optString("content");
                        review.setContent(des);
                        review.setRating(object.optInt("rating") + "");
                        review.setTime(object.optString("create_time_format"));
                        review.setNickName(object.optString("nickname"));
                        review.setUsername(object.optString("username"));
                        // A random value from 0 to 3 inclusive, chosen for each item.
                        review.setIcon_num(r.nextInt(4));
                        
                        // The empty first branch leaves commentlist unset when there are no
                        // images; otherwise the comma list becomes the array, so "a.jpg,b.jpg"
                        // gives two entries.
                        if (object.optString("images") == null || "".equals(object.optString("images"))) {
                        } else if (object.getString("images").split(",").length > 0) {
                            review.commentlist = object.getString("images").split(",");
                        }
                        
                        // For an item the user liked locally, the server count is raised by one,
                        // so like_count 5 becomes "6"; an empty count is left empty.
                        if (LikeManager.getInstance().isLiked(review.getSubjectType(), review.getSubjectID())) {
                            review.setZanEd(true);
                            review.setGoodCount(object.optString("like_count") + "");
                            if (review.getGoodCount() != null && !"".equals(review.getGoodCount())) {
                                review.setGoodCount(Integer.parseInt(review.getGoodCount()) + 1 + "");
                            }
                        } else {
                            review.setZanEd(false);
                            review.setGoodCount(object.optString("like_count") + "");
                        }
                        
                        review.setCommentCount(object.optString("comment_count"));
                        
                        // 尝试添加话题标签
                        try {
                            // Each comma-separated hashtag becomes one RichTextItem, and the list
                            // is set only when hashtags is non-empty; a failure here drops the
                            // tags but keeps the review.
                            List<RichTextItem> topicModelList = new ArrayList<>();
                            String hashtags = object.optString("hashtags");
                            if (!(hashtags == null || "".equals(hashtags))) {
                                String[] temp2 = hashtags.split(",");
                                for (int x = 0; x < temp2.length; x++) {
                                    RichTextItem topicModel = new RichTextItem();
                                    topicModel.setName(temp2[x]);
                                    topicModelList.add(topicModel);
                                }
                                review.setTopicModelList(topicModelList);
                            }
                        } catch (Exception ignore) {
                        }
                        
                        reviews.add(review);
                    }
                } else {
                    // Status -20 triggers AdFetcher.refreshIfNewDay, and no list is built.
                    if (status == -20) {
                        AdFetcher.refreshIfNewDay();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // Null on a non-1 status or an early parse error; if parsing fails partway through the
            // loop, the items added so far are returned.
            return reviews;
        }

        @Override
        protected void onPostExecute(ArrayList<EvdaBex> reviews) {
            super.onPostExecute(reviews);
            
            // An empty list is also reported as an error, so callers cannot tell an empty page
            // from a failure.
            if (reviews != null && reviews.size() > 0) {
                callback.onListLoaded(reviews);
            } else {
                callback.onError(null);
            }
        }
    }
}
