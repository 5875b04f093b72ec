/*
 * The three public loaders differ only in API path and query pairs. Each starts a PageTask on the
 * cached thread pool. PageTask calls get in the background and delivers the parsed list to the
 * callback on the main thread, or null on any failure. get adds the common query fields, then the
 * caller's name/value pairs, and decodes the body with StringCodec before parsing it as JSON.
 * posts and parse turn pdt_list into CommunityBean objects. get and posts are public and can be
 * used outside PageTask.
 */
package com.evdabex.apk.hmmvp.community;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.community.richtext.RichTextItem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringCodec;
import app.like.LikeManager;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

/**
 * Pages of community posts from GET community/api/...: the whole feed (subjectList), the posts
 * about one app (reviewsList?url_id) and one user's own posts, requests and reviews (mysubject).
 * Each answers {status, pdt_list[]}; a post this device liked shows one like more, as in
 * CommunityListLoader.
 */
public class CommunityDataLoader {

    public static void loadCommunityData(String orderBy, int page, CommunityDataCallback callback) {
        // Query parameters travel as one flat varargs array of alternating names and values, which
        // get reads in pairs.
        new PageTask("subjectList", callback).executeOnExecutor(CachedExecutor.getCachedThreadPool(),
                "order_by", orderBy, "page", String.valueOf(page));
    }

    public static void loadCommunityList(int page, String orderBy, String packageName, CommunityDataCallback callback) {
        new PageTask("reviewsList", callback).executeOnExecutor(CachedExecutor.getCachedThreadPool(),
                "order_by", orderBy, "page", String.valueOf(page), "url_id", packageName);
    }

    public static void loadUserPosts(int page, User user, CommunityDataCallback callback) {
        // A null user sends an empty username and token instead of throwing.
        new PageTask("mysubject", callback).executeOnExecutor(CachedExecutor.getCachedThreadPool(),
                "page", String.valueOf(page), "username", user == null ? "" : user.getUsername(),
                "token", user == null ? "" : user.getToken());
    }

    private static class PageTask extends AsyncTask<String, Void, List<CommunityBean>> {
        private final String path;
        private final CommunityDataCallback callback;

        PageTask(String path, CommunityDataCallback callback) {
            this.path = path;
            this.callback = callback;
        }

        @Override
        protected List<CommunityBean> doInBackground(String... params) {
            try {
                JSONObject json = CommunityDataLoader.get(path, params);
                // Any status other than 1 becomes null, the same result as a network or parse
                // failure, so callers receive null in both cases.
                if (json.getInt("status") != 1) {
                    return null;
                }
                return posts(json);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<CommunityBean> posts) {
            // A null callback means the loaded page is dropped.
            if (callback != null) {
                callback.onDataLoaded(posts);
            }
        }
    }

    /** GET community/api/PATH with the usual version, uid, stamp, lang and country and the given pairs; the decoded answer. */
    public static JSONObject get(String path, String... params) throws Exception {
        GetBuilder builder = OkHttpUtils.get()
                .url(ServerUrls.buildSubdomainUrl("community") + "/api/" + path)
                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                .addParams("stamp", DeviceUtils.getStamp())
                .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                .addParams("country", DeviceUtils.getCountryCode());
        // Pairs are read two at a time, and a trailing name without a value is skipped. For
        // example, 5 strings give the pairs (0,1) and (2,3), and index 4 is ignored. A null value
        // is sent as an empty string.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.addParams(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        // execute() blocks until the response arrives, so get must run off the main thread. A body
        // that does not decode to JSON throws here; inside PageTask that becomes null.
        return new JSONObject(StringCodec.decodeText(builder.build().execute().body().string()));
    }

    /** The answer's pdt_list as posts. */
    public static List<CommunityBean> posts(JSONObject json) throws Exception {
        // getJSONArray throws when pdt_list is absent, so the whole page fails instead of coming
        // back as an empty list.
        JSONArray array = json.getJSONArray("pdt_list");
        List<CommunityBean> posts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            posts.add(parse(array.getJSONObject(i)));
        }
        return posts;
    }

    /**
     * Builds one CommunityBean from a post object. optString and optInt fall back to "" and 0, so
     * a post with missing fields still parses.
     */
    private static CommunityBean parse(JSONObject o) {
        CommunityBean model = new CommunityBean();
        model.setDatatype(o.optString("data_type"));
        model.setSubject_id(o.optInt("id"));
        model.setUsernameIcon(o.optString("avatar"));
        model.setUserName(o.optString("username"));
        model.setNickName(o.optString("nickname"));
        // The rating is stored as text, so a missing rating becomes "0".
        model.setRating(o.optInt("rating") + "");
        model.setDate(o.optString("create_time_format"));
        model.setComment(o.optString("content"));
        String topics = o.optString("hashtags");
        // hashtags is comma-separated: "a,b" gives two topic items. An empty string leaves the
        // topic list unset, because splitting "" would give one empty topic.
        if (!"".equals(topics)) {
            List<RichTextItem> items = new ArrayList<>();
            for (String topic : topics.split(",")) {
                RichTextItem item = new RichTextItem();
                item.setText(topic);
                items.add(item);
            }
            model.setTopicModelList(items);
        }
        model.setVideoLink(o.optString("youtube_video"));
        model.setVideoPic(o.optString("youtube_image"));
        // images is split the same way; an empty value leaves pics unset.
        if (!"".equals(o.optString("images"))) {
            model.setPics(o.optString("images").split(","));
        }
        model.setDevice(o.optString("device"));
        model.setCountry(o.optString("country"));
        int likes = o.optInt("like_count");
        model.setZanEd(LikeManager.getInstance().isSubjectLiked(model.getDatatype(), model.getSubject_id()));
        // A post this device has liked gets one added to the server's like_count, so 4 is shown as
        // 5. An unliked post shows the count unchanged.
        model.setGoodCount(String.valueOf(model.isZanEd() ? likes + 1 : likes));
        model.setCommentCount(o.optString("comment_count"));
        JSONObject info = o.optJSONObject("pdt_info");
        // pdt_info is optional. Without it, the app fields keep CommunityBean's defaults.
        if (info != null) {
            model.setOriginalPackageName(info.optString("app_url_id"));
            model.setModPackageName(info.optString("mod_url_id"));
            model.setAppTitle(info.optString("title"));
            model.setAppIcon(info.optString("icon"));
            model.setOriginalAuthor(info.optString("author_title"));
        }
        return model;
    }
}
