/*
 * Fetches a page of community reviews over HTTP on a background thread and turns each JSON entry
 * into an EvdaBex for a ModListCallback. Each public entry point builds one AsyncTask and runs it
 * on the shared cached thread pool, so several loads can run at once. Both tasks follow the same
 * path: a GET with device and paging params, then the cache header and timing are recorded and the
 * body is decoded with StringCodec. When status is 1, pdt_list is parsed, and on the main thread
 * the caller gets either a non-empty list or onError(null). Each run then reports one
 * CommunityLogBean describing the request.
 */
package app.detail;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.community.CommunityLogBean;
import com.evdabex.apk.customview.community.richtext.RichTextItem;
import com.zhy.http.okhttp.OkHttpUtils;

import app.ads3.AdFetcher;
import app.codec.StringCodec;
import app.like.LikeManager;
import app.stats.CachedExecutor;
import app.stats.CommunityLogReporter;
import app.stats.ServerUrls;
import app.util3.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载评论列表
 */
public class ReviewFetcher {

    /**
     * 获取评论列表 /api/reviewsListAll，urlId 不为空时为 /api/reviewsList
     *
     * @param orderBy  排序方式
     * @param page     页码 page
     * @param urlId    mod 唯一标示
     * @param listener 回调
     */
    public static void loadReviews(String orderBy, int page, String urlId, ModListCallback listener) {
        // Uses the all-reviews task, which picks /api/reviewsListAll only when urlId is exactly
        // the empty string; a null urlId does not equal "" and so goes to /api/reviewsList.
        ReviewAllListTask reviewAllListTask = new ReviewAllListTask(orderBy, page, urlId, listener);
        // executeOnExecutor with the cached pool lets this task run alongside others instead of
        // waiting on AsyncTask's default serial queue; results still arrive on the main thread
        // through onPostExecute.
        reviewAllListTask.executeOnExecutor(app.stats.CachedExecutor.getCachedThreadPool());

    }

    /**
     * 获取评论列表 /api/reviewsList
     *
     * @param isMod    is_mod 参数
     * @param limit    如果评论条数超过 5条，只取前5条
     * @param orderBy  排序方式
     * @param page     页码
     * @param urlId    评论所在的 mod
     * @param listener 回调
     */
    public static void loadReviewList(String isMod, boolean limit, String orderBy, int page, String urlId, ModListCallback listener) {
        // Unlike loadReviews, the caller controls is_mod and can cap the result at five entries;
        // the path is /api/reviewsList whatever urlId holds.
        ReviewListTask reviewListTask = new ReviewListTask(isMod, limit, orderBy, page, urlId, listener);
        reviewListTask.executeOnExecutor(app.stats.CachedExecutor.getCachedThreadPool());

    }

    /**
     * 获取评论列表
     * url : /api/reviewsList
     */
    private static class ReviewListTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        /**
         * page is sent as the page query parameter and also copied into the log bean after the
         * request.
         */
        private final int page;
        private final String orderBy;


        /**
         * Called once from onPostExecute, with either onListLoaded or onError(null).
         */
        private final ModListCallback listener;
        /**
         * Stays null unless the response status is 1; a null return makes onPostExecute call
         * onError(null).
         */
        private ArrayList<EvdaBex> hamodelist;
        private EvdaBex evdaBex;

        /**
         * The -8000 values on these three fields mark a value that was not measured: they reach
         * the log bean unchanged when the request throws before they are set, or, for status, when
         * the body never gets parsed.
         */
        private int cacheHit = -8000;
        private int status = -8000;
        private long duration = -8000L;
        private String url = "";
        private String mErrorMsg = "";

        //扩展参数
        private final boolean limit;
        private final String urlId;
        private final String isMod;

        /**
         * No network work happens here; the request starts only when the executor runs
         * doInBackground.
         */
        ReviewListTask(String isMod, boolean limit, String orderBy, int page, String urlId, ModListCallback listener) {
            this.listener = listener;
            this.urlId = urlId;
            this.page = page;
            this.orderBy = orderBy;
            this.limit = limit;
            this.isMod = isMod;
        }

        @Override
        protected ArrayList<EvdaBex> doInBackground(String... paramss) {
            // The base comes from ServerUrls for the community subdomain; the path is fixed for
            // this task regardless of urlId.
            url = ServerUrls.buildSubdomainUrl("community") + "/api/reviewsList";

            String dataStr = null;
            try {
                // Timing spans sending the request and reading the whole body, so duration
                // includes download time, not just time to the first byte.
                long searchStartTime = System.currentTimeMillis();

                //封装请求所需要的参数
                Response response = OkHttpUtils.get()//
                        .url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("url_id", urlId)
                        .addParams("order_by", orderBy)
                        .addParams("page", page + "")
                        .addParams("is_mod", isMod)
                        .build()
                        .execute();

                Headers headers = response.headers();
                if (headers != null) {
                    // A CF-Cache-Status value ending in HIT sets cacheHit to 1; a missing header
                    // or any other value, such as MISS, gives 0.
                    String hit = headers.get("CF-Cache-Status");
                    if (hit != null && hit.endsWith("HIT")) {
                        cacheHit = 1;
                    } else {
                        cacheHit = 0;
                    }
                } else {
                    cacheHit = 0;

                }
                // string() reads the body to its end; an OkHttp response body can be read only
                // once.
                dataStr = response.body().string();

                long searchEndTime = System.currentTimeMillis();
                duration = searchEndTime - searchStartTime;
            } catch (Exception e) {
                // Any failure in building, sending or reading leaves dataStr null; the message is
                // kept for the log and the method returns null just below.
                e.printStackTrace();
                mErrorMsg = e.getMessage();

            }
            if (dataStr == null) return null;
            // The raw body goes through StringCodec.decodeText before JSON parsing, so the parser
            // sees the decoded text rather than the text as sent.
            dataStr = StringCodec.decodeText(dataStr);
            // One Random per run supplies icon_num for every item, each drawn from 0 to 3.
            Random random = new Random();
            try {
                JSONObject jj = new JSONObject(dataStr);
                // getInt throws when status is missing, which lands in the JSONException handler
                // with hamodelist still null.
                status = jj.getInt("status");
                // optInt yields 0 when has_next_page is absent; the same value is copied into
                // every item, so the caller can read paging from any element.
                int hasNextPage = jj.optInt("has_next_page");
                if (status == 1) {
                    // pdt_count is likewise copied into each item as allmods.
                    int allmodes = jj.optInt("pdt_count");
                    JSONArray jsonArray = jj.getJSONArray("pdt_list");
                    hamodelist = new ArrayList<>();
                    // With limit set, the loop runs at most five times: 12 entries give 5 items, 3
                    // entries give 3.
                    int min = jsonArray.length();

                    if (limit) {
                        if (min >= 5) {
                            min = 5;
                        }
                    }

                    // Each entry is mapped to a fresh EvdaBex; a JSONException on any entry ends
                    // the loop, and the items built so far are still returned.
                    for (int i = 0; i < min; i++) {
                        JSONObject jonew = jsonArray.getJSONObject(i);
                        evdaBex = new EvdaBex();
                        evdaBex.setHasnextpage(hasNextPage);
                        evdaBex.setAllmods(allmodes);
                        // A country of "0" is stored as an empty string, as is a missing one; any
                        // other value passes through unchanged.
                        String country = jonew.optString("country");
                        if (country == null) {
                            evdaBex.setCountry("");
                        } else if ("0".equals(country)) {
                            evdaBex.setCountry("");
                        } else {
                            evdaBex.setCountry(country);
                        }
                        evdaBex.setIcon(jonew.optString("avatar"));
                        int is_highlight = jonew.optInt("is_highlight");
                        evdaBex.setHeihtLight(is_highlight);
                        int is_admin = jonew.optInt("is_admin");
                        // Only the value 1 sets verified. Other values leave the EvdaBex default
                        // unchanged.
                        if (is_admin == 1) {//判断是否是官方人员
                            evdaBex.setIsVerified(true);
                        }
                        // The subject type "review" and the id together form the key LikeManager
                        // is asked about below.
                        evdaBex.setSubjectType("review");
                        evdaBex.setSubjectID(jonew.optInt("id"));
                        String video = jonew.optString("youtube_video");
                        String videopic = jonew.optString("youtube_image");
                        evdaBex.setVideoUrl(video);
                        evdaBex.setVideoPic(videopic);

                        String device = jonew.optString("device");
                        String os = jonew.optString("os");
                        if (device == null) {
                            device = "";
                        }
                        if (os == null) {
                            os = "";
                        }
                        evdaBex.setDevice(device);
                        evdaBex.setOs(os);
                        String content = jonew.optString("content");
                        evdaBex.setContent(content);

                        // rating is stored as text; a missing rating becomes "0".
                        int rating = jonew.optInt("rating");
                        evdaBex.setRating(rating + "");
                        String create_time_str = jonew.optString("create_time_format");
                        evdaBex.setTime(create_time_str);
                        evdaBex.setNickName(jonew.optString("nickname"));
                        evdaBex.setUsername(jonew.optString("username"));
                        evdaBex.setIcon_num(random.nextInt(4));
                        // images is a comma-separated list: "a.jpg,b.jpg" becomes a two-element
                        // commentlist; an empty or absent value leaves commentlist at its EvdaBex
                        // default.
                        String images = jonew.optString("images");
                        if (images != null && !"".equals(images)) {
                            String[] commentImgs = jonew.getString("images").split(",");
                            if (commentImgs.length > 0) {
                                evdaBex.commentlist = jonew.getString("images").split(",");
                            }
                        }

                        // When LikeManager reports this review as liked, the shown count is the
                        // server like_count plus one, so 7 becomes 8; otherwise the server count
                        // is shown as is.
                        if (LikeManager.getInstance().isLiked(evdaBex.getSubjectType(), evdaBex.getSubjectID())) {
                            evdaBex.setZanEd(true);
                            int like_cons = jonew.optInt("like_count");
                            evdaBex.setGoodCount(like_cons + "");

                            if (evdaBex.getGoodCount() != null && !"".equals(evdaBex.getGoodCount())) {
                                evdaBex.setGoodCount((Integer.parseInt(evdaBex.getGoodCount()) + 1) + "");
                            }
                        } else {
                            evdaBex.setZanEd(false);
                            int like_cons = jonew.optInt("like_count");
                            evdaBex.setGoodCount(like_cons + "");
                        }

                        // comment_count is kept as the raw string, unlike rating and like_count,
                        // which go through optInt first.
                        evdaBex.setCommentCount(jonew.optString("comment_count"));

                        // Hashtag parsing is guarded on its own, so a failure there drops only the
                        // topics and the review is still added.
                        try {
                            String hashtags = jonew.optString("hashtags");
                            List<RichTextItem> topics = new ArrayList<>();
                            // An empty hashtags value leaves the topic list unset rather than
                            // setting an empty one.
                            if (hashtags == null || "".equals(hashtags)) {

                            } else {
                                // Each comma-separated tag becomes one RichTextItem with the tag
                                // text as is; for example "fun,mods" gives two items.
                                String[] hashtagArr = hashtags.split(",");
                                for (int j = 0; j < hashtagArr.length; j++) {
                                    RichTextItem bean = new RichTextItem();
                                    bean.setText(hashtagArr[j]);
                                    topics.add(bean);
                                }
                                evdaBex.setTopicModelList(topics);
                            }
                        } catch (Exception e) {

                        }
                        // evdaBex is a shared field reused for each item, so afterwards it holds
                        // only the last one.
                        hamodelist.add(evdaBex);
                    }
                } else if (status == -20) {
                    // Status -20 yields no items: hamodelist stays null and the caller gets
                    // onError(null), after AdFetcher.refreshIfNewDay has run on this background
                    // thread.
                    AdFetcher.refreshIfNewDay();
                }
            } catch (JSONException e) {
                // A parse failure keeps whatever hamodelist already holds and records the message
                // for the log bean.
                e.printStackTrace();
                mErrorMsg = e.getMessage();
            }

            return hamodelist;
        }

        @Override
        protected void onPostExecute(ArrayList<EvdaBex> mods) {
            super.onPostExecute(mods);
            // An empty list counts as failure just like null, so onListLoaded never receives zero
            // items.
            if (mods != null && mods.size() > 0) {
                listener.onListLoaded(mods);
            } else {
                // The error text passed here is always null; details go only to the log bean.
                listener.onError(null);
            }
            // The log report follows the callback on every outcome, including runs where the
            // request never reached the server.
            CommunityLogBean bean = new CommunityLogBean();
            bean.setmUrlName(url);
            bean.setDuration(duration);
            bean.setmPageNum(page);
            bean.setmStatus(status);
            bean.setmErrorMsg(mErrorMsg);
            bean.setAction("view");
            bean.setmPageTitle("reviewlist");
            bean.setIsHit(cacheHit);
            // The -99 values are the same for every list request; only url, duration, page,
            // status, error text and cacheHit vary between runs.
            bean.setmDataType("-99");
            bean.setOrigin_url_id("-99");
            bean.setMod_url_id("-99");
            bean.setHasTag(-99);
            bean.setHasVideo(-99);
            bean.setImageCount(-99);
            // reportLog is called on the main thread, since onPostExecute runs there.
            CommunityLogReporter.getInstance().reportLog(bean);

        }
    }

    /**
     * /api/reviewsListAll，url_id 不为空时请求 /api/reviewsList
     */
    private static class ReviewAllListTask extends AsyncTask<String, Void, ArrayList<EvdaBex>> {
        /**
         * Fields mirror ReviewListTask, with the same -8000 markers and the same callback rule,
         * but there is no five-item cap and is_mod is fixed.
         */
        private final int page;
        private final String orderBy;


        private final ModListCallback listener;
        private ArrayList<EvdaBex> hamodelist;
        private EvdaBex evdaBex;

        private int cacheHit = -8000;
        private int status = -8000;
        private long duration = -8000L;
        private String url = "";
        private String mErrorMsg = "";

        //扩展参数
        private final String urlId;

        ReviewAllListTask(String orderBy, int page, String urlId, ModListCallback listener) {
            this.listener = listener;
            this.urlId = urlId;
            this.page = page;
            this.orderBy = orderBy;
        }

        @Override
        protected ArrayList<EvdaBex> doInBackground(String... paramss) {
            // Only an exact empty string selects reviewsListAll; for example, urlId "abc" requests
            // reviewsList for that mod.
            if ("".equals(urlId)) {
                url = ServerUrls.buildSubdomainUrl("community") + "/api/reviewsListAll";
            } else {
                url = ServerUrls.buildSubdomainUrl("community") + "/api/reviewsList";
            }

            String dataStr = null;
            try {
                long searchStartTime = System.currentTimeMillis();
                //封装请求所需要的参数
                Response response = OkHttpUtils.get()//
                        .url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("origin_all_mod", "1")
                        .addParams("url_id", urlId)
                        .addParams("order_by", orderBy)
                        .addParams("page", page + "")
                        .addParams("is_mod", "1")
                        .build()
                        .execute();

                Headers headers = response.headers();
                if (headers != null) {
                    String hit = headers.get("CF-Cache-Status");
                    if (hit != null && hit.endsWith("HIT")) {
                        cacheHit = 1;
                    } else {
                        cacheHit = 0;
                    }
                } else {
                    cacheHit = 0;

                }
                dataStr = response.body().string();

                long searchEndTime = System.currentTimeMillis();
                duration = searchEndTime - searchStartTime;
            } catch (Exception e) {
                e.printStackTrace();
                mErrorMsg = e.getMessage();

            }
            if (dataStr == null) return null;
            dataStr = StringCodec.decodeText(dataStr);
            Random random = new Random();
            try {
                JSONObject jj = new JSONObject(dataStr);
                // Parsing matches ReviewListTask, except that each item also gets its mod's icon,
                // url id, title and version.
                status = jj.getInt("status");
                int hasNextPage = jj.optInt("has_next_page");
                if (status == 1) {
                    int allmodes = jj.optInt("pdt_count");
                    JSONArray jsonArr5 = jj.getJSONArray("pdt_list");
                    hamodelist = new ArrayList<>();
                    int min = jsonArr5.length();
                    for (int i = 0; i < min; i++) {
                        JSONObject jonew = jsonArr5.getJSONObject(i);
                        evdaBex = new EvdaBex();
                        // The mod's icon is stored through setdmcaBanner and mod_url_id through
                        // setPackagename, so callers read these mod fields from those properties.
                        String iconSrc = jonew.optString("icon");
                        evdaBex.setdmcaBanner(iconSrc);
                        evdaBex.setPackagename(jonew.optString("mod_url_id"));
                        evdaBex.setAppname(jonew.optString("title"));
                        evdaBex.setHasnextpage(hasNextPage);
                        evdaBex.setAllmods(allmodes);
                        String country = jonew.optString("country");
                        if (country == null) {
                            evdaBex.setCountry("");
                        } else if ("0".equals(country)) {
                            evdaBex.setCountry("");
                        } else {
                            evdaBex.setCountry(country);
                        }
                        evdaBex.setIcon(jonew.optString("avatar"));
                        int is_highlight = jonew.optInt("is_highlight");
                        evdaBex.setHeihtLight(is_highlight);
                        int is_admin = jonew.optInt("is_admin");
                        if (is_admin == 1) {//判断是否是官方人员
                            evdaBex.setIsVerified(true);
                        }
                        // version comes from each entry; ReviewListTask never sets it.
                        evdaBex.setVersion(jonew.optString("version"));
                        evdaBex.setSubjectType("review");
                        evdaBex.setSubjectID(jonew.optInt("id"));
                        String video = jonew.optString("youtube_video");
                        String videopic = jonew.optString("youtube_image");
                        evdaBex.setVideoUrl(video);
                        evdaBex.setVideoPic(videopic);

                        String device = jonew.optString("device");
                        String os = jonew.optString("os");
                        if (device == null) {
                            device = "";
                        }
                        if (os == null) {
                            os = "";
                        }
                        evdaBex.setDevice(device);
                        evdaBex.setOs(os);
                        String content = jonew.optString("content");
                        evdaBex.setContent(content);

                        int rating = jonew.optInt("rating");
                        evdaBex.setRating(rating + "");
                        String create_time_str = jonew.optString("create_time_format");
                        evdaBex.setTime(create_time_str);
                        evdaBex.setNickName(jonew.optString("nickname"));
                        evdaBex.setUsername(jonew.optString("username"));
                        evdaBex.setIcon_num(random.nextInt(4));
                        String images = jonew.optString("images");
                        if (images != null && !"".equals(images)) {
                            String[] commentImgs = jonew.getString("images").split(",");
                            if (commentImgs.length > 0) {
                                evdaBex.commentlist = jonew.getString("images").split(",");
                            }
                        }

                        // The same local-like adjustment as in ReviewListTask applies: a liked
                        // review with like_count 0 shows 1.
                        if (LikeManager.getInstance().isLiked(evdaBex.getSubjectType(), evdaBex.getSubjectID())) {
                            evdaBex.setZanEd(true);
                            int like_cons = jonew.optInt("like_count");
                            evdaBex.setGoodCount(like_cons + "");

                            if (evdaBex.getGoodCount() != null && !"".equals(evdaBex.getGoodCount())) {
                                evdaBex.setGoodCount((Integer.parseInt(evdaBex.getGoodCount()) + 1) + "");
                            }
                        } else {
                            evdaBex.setZanEd(false);
                            int like_cons = jonew.optInt("like_count");
                            evdaBex.setGoodCount(like_cons + "");
                        }

                        evdaBex.setCommentCount(jonew.optString("comment_count"));

                        try {
                            String hashtags = jonew.optString("hashtags");
                            List<RichTextItem> topics = new ArrayList<>();
                            if (hashtags == null || "".equals(hashtags)) {

                            } else {
                                String[] hashtagArr = hashtags.split(",");
                                for (int j = 0; j < hashtagArr.length; j++) {
                                    RichTextItem bean = new RichTextItem();
                                    bean.setText(hashtagArr[j]);
                                    topics.add(bean);
                                }
                                evdaBex.setTopicModelList(topics);
                            }
                        } catch (Exception e) {

                        }
                        hamodelist.add(evdaBex);
                    }
                } else if (status == -20) {
                    AdFetcher.refreshIfNewDay();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mErrorMsg = e.getMessage();
            }

            // Returns null for a status other than 1 or a failed request, and a possibly partial
            // list if a JSONException hits mid-loop.
            return hamodelist;
        }

        @Override
        protected void onPostExecute(ArrayList<EvdaBex> mods) {
            super.onPostExecute(mods);
            // As in ReviewListTask, only a non-empty list reaches onListLoaded.
            if (mods != null && mods.size() > 0) {
                listener.onListLoaded(mods);
            } else {
                listener.onError(null);
            }
            // The page title is "reviewlist" for this task too, so in the log the two tasks differ
            // only by url.
            CommunityLogBean bean = new CommunityLogBean();
            bean.setmUrlName(url);
            bean.setDuration(duration);
            bean.setmPageNum(page);
            bean.setmStatus(status);
            bean.setmErrorMsg(mErrorMsg);
            bean.setAction("view");
            bean.setmPageTitle("reviewlist");
            bean.setIsHit(cacheHit);
            bean.setmDataType("-99");
            bean.setOrigin_url_id("-99");
            bean.setMod_url_id("-99");
            bean.setHasTag(-99);
            bean.setHasVideo(-99);
            bean.setImageCount(-99);
            CommunityLogReporter.getInstance().reportLog(bean);

        }
    }


}
