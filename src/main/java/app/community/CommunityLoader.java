/*
 * Fetches one page of the signed-in user's own comments or replies from the community server and
 * turns the JSON into CommentBean lists. Each public entry point starts a new AsyncTask on a
 * cached thread pool. doInBackground sends the request and records the cache hit, status, duration
 * and error in the task's fields. onPostExecute hands the list to the listener on the main thread
 * and then reports a log record built from those fields. A page with no items, a non-1 status and
 * any exception all reach the listener as null.
 */
package app.community;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.Visitor;
import com.evdabex.apk.bean.community.CommentBean;
import com.evdabex.apk.bean.community.CommunityLogBean;
import com.evdabex.apk.hmmvp.community.CommentListListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringCodec;
import app.stats.CachedExecutor;
import app.stats.CommunityLogReporter;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表异步加载器
 */
public class CommunityLoader {

    /**
     * 获取我的评论
     */
    public static void loadMyComments(int page, CommentListListener callback) {
        // executeOnExecutor with a cached pool lets several loads run at once instead of queueing
        // on AsyncTask's serial default; a new task is built per call because an AsyncTask
        // instance can run only once.
        new MyCommentTask(page, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * 获取我的对评论的回复
     */
    public static void loadMyReplies(int page, CommentListListener callback) {
        new MyReplyTask(page, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * Loads the "mycomment" page; its parent-item data comes from a "master_info" object on each
     * item.
     */
    private static class MyCommentTask extends AsyncTask<String, Void, List<CommentBean>> {
        private final CommentListListener callback;
        private final int page;
        /**
         * The -8000 defaults stay in place when the request fails before these are set, so the log
         * record then carries -8000 instead of a real value.
         */
        private int cacheHit = -8000;
        private int status = -8000;
        private long duration = -8000L;
        /**
         * Both strings start empty; errorMsg stays empty unless an exception is caught.
         */
        private String urlName = "";
        private String errorMsg = "";

        MyCommentTask(int page, CommentListListener callback) {
            this.callback = callback;
            this.page = page;
        }

        @Override
        protected List<CommentBean> doInBackground(String... strings) {
            // Set before the try block, so the log record holds the URL even when the request
            // throws.
            urlName = ServerUrls.buildSubdomainUrl("community") + "/api/mycomment";//mycomment
            try {
                String username = "";
                String token = "";
                // A logged-in user supplies both username and token; without one, a visitor
                // supplies only a name and the token stays empty; with neither, both are sent as
                // empty strings.
                User user = HappyApplication.currentUser;
                if (user != null) {
                    username = user.getUsername();
                    token = HappyApplication.currentUser.getToken();
                } else {
                    Visitor visitor = HappyApplication.currentVisitor;
                    if (visitor != null) {
                        username = visitor.getVisitorname();
                    }
                }
                // The timer starts just before the request and stops after the body is read, so
                // duration covers the network call and body download but not decoding or parsing.
                long start = System.currentTimeMillis();
                Response response = OkHttpUtils.get()
                        .url(urlName)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getContext()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("token", token)
                        .addParams("username", username)
                        .addParams("page", "" + page)
                        .build()
                        .execute();
                Headers headers = response.headers();
                if (headers != null) {
                    String cache_status = headers.get("CF-Cache-Status");
                    // A header value ending in "HIT", such as "HIT", gives 1; any other value or a
                    // missing header gives 0.
                    if (cache_status != null && cache_status.endsWith("HIT")) {
                        cacheHit = 1;
                    } else {
                        cacheHit = 0;
                    }
                } else {
                    cacheHit = 0;
                }
                // string() consumes the response body, so it can be read only once.
                String b1 = response.body().string();
                long end = System.currentTimeMillis();
                duration = end - start;
                // The raw body is passed through StringCodec before JSON parsing; a parse failure
                // lands in the catch block.
                b1 = StringCodec.decodeText(b1);
                JSONObject jsonObject = new JSONObject(b1);
                // status is stored before it is checked, so the log records the server's value
                // even when it is not 1; a missing "status" key throws instead.
                status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONArray pdt_list = jsonObject.getJSONArray("pdt_list");
                    // An empty "pdt_list" falls through to the final return null, the same result
                    // a failed request gives.
                    if (pdt_list != null && pdt_list.length() > 0) {
                        List<CommentBean> commentBeanList = new ArrayList<>();
                        for (int i = 0; i < pdt_list.length(); i++) {
                            JSONObject dataInfo = pdt_list.getJSONObject(i);
                            CommentBean commentBean = new CommentBean();
                            // getString throws on any missing key, which sends control to the
                            // catch and discards the whole page, not just that item.
                            commentBean.setUserIcon(dataInfo.getString("avatar"));
                            commentBean.setDate(dataInfo.getString("create_time_format"));
                            commentBean.setNickName(dataInfo.getString("nickname"));
                            commentBean.setComment(dataInfo.getString("content"));
                            commentBean.setPic(dataInfo.getString("images"));
                            JSONObject master_info = dataInfo.getJSONObject("master_info");
                            if (master_info != null) {
                                // data_type and nickname are required here, while optInt gives 0
                                // and optString gives "" when id or content is missing.
                                commentBean.setMasterDataType(master_info.getString("data_type"));
                                commentBean.setMasterId(master_info.optInt("id"));
                                commentBean.setMasterNickname(master_info.getString("nickname"));
                                commentBean.setMasterContent(master_info.optString("content"));
                            }
                            commentBeanList.add(commentBean);
                        }
                        return commentBeanList;
                    }
                }
            } catch (Exception e) {
                // getMessage() can itself be null, which is what errorMsg then holds.
                e.printStackTrace();
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<CommentBean> commentBeanListResult) {
            super.onPostExecute(commentBeanListResult);
            callback.onCommentsLoaded(commentBeanListResult);
            CommunityLogBean communityLogBean = new CommunityLogBean();
            communityLogBean.setmUrlName(urlName);
            communityLogBean.setDuration(duration);
            communityLogBean.setmPageNum(page);
            communityLogBean.setmStatus(status);
            communityLogBean.setmErrorMsg(errorMsg);
            communityLogBean.setAction("view");
            communityLogBean.setmPageTitle("mycomment");
            communityLogBean.setIsHit(cacheHit);
            // These fields get the fixed value -99 in both tasks.
            communityLogBean.setmDataType("-99");
            communityLogBean.setOrigin_url_id("-99");
            communityLogBean.setMod_url_id("-99");
            communityLogBean.setHasTag(-99);
            communityLogBean.setHasVideo(-99);
            communityLogBean.setImageCount(-99);
            CommunityLogReporter.getInstance().reportLog(communityLogBean);
        }
    }


    /**
     * Follows the same request, timing and logging flow as MyCommentTask against the "myreply"
     * endpoint. Items carry no images, and the parent is read from the first element of a
     * "comment_info" array.
     */
    private static class MyReplyTask extends AsyncTask<String, Void, List<CommentBean>> {
        private final CommentListListener callback;
        private final int page;
        private int cacheHit = -8000;
        private int status = -8000;
        private long duration = -8000L;
        private String urlName = "";
        private String errorMsg = "";

        MyReplyTask(int page, CommentListListener callback) {
            this.callback = callback;
            this.page = page;
        }

        @Override
        protected List<CommentBean> doInBackground(String... strings) {
            urlName = ServerUrls.buildSubdomainUrl("community") + "/api/myreply";//myreply
            try {
                String username = "";
                String token = "";
                User user = HappyApplication.currentUser;
                if (user != null) {
                    username = user.getUsername();
                    token = HappyApplication.currentUser.getToken();
                } else {
                    Visitor visitor = HappyApplication.currentVisitor;
                    if (visitor != null) {
                        username = visitor.getVisitorname();
                    }
                }
                long start = System.currentTimeMillis();
                Response response = OkHttpUtils.get()
                        .url(urlName)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getContext()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("token", token)
                        .addParams("username", username)
                        .addParams("page", "" + page)
                        .build()
                        .execute();
                Headers headers = response.headers();
                if (headers != null) {
                    String cache_status = headers.get("CF-Cache-Status");
                    if (cache_status != null && cache_status.endsWith("HIT")) {
                        cacheHit = 1;
                    } else {
                        cacheHit = 0;
                    }
                } else {
                    cacheHit = 0;
                }
                String b1 = response.body().string();
                long end = System.currentTimeMillis();
                duration = end - start;
                b1 = StringCodec.decodeText(b1);
                JSONObject jsonObject = new JSONObject(b1);
                status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONArray pdt_list = jsonObject.getJSONArray("pdt_list");
                    if (pdt_list != null && pdt_list.length() > 0) {
                        List<CommentBean> commentBeanList = new ArrayList<>();
                        for (int i = 0; i < pdt_list.length(); i++) {
                            JSONObject dataInfo = pdt_list.getJSONObject(i);
                            CommentBean commentBean = new CommentBean();
                            commentBean.setUserIcon(dataInfo.getString("avatar"));
                            commentBean.setDate(dataInfo.getString("create_time_format"));
                            commentBean.setNickName(dataInfo.getString("nickname"));
                            commentBean.setComment(dataInfo.getString("content"));
                            // optJSONArray returns null when "comment_info" is absent, leaving the
                            // master fields unset; getJSONObject(0) throws on an empty array.
                            JSONArray comment_info = dataInfo.optJSONArray("comment_info");
                            if (comment_info != null) {
                                JSONObject master_info = comment_info.getJSONObject(0);
                                if (master_info != null) {
                                    // The parent type is always "comment" here; id, nickname and
                                    // content are all required, unlike the optional id and content
                                    // in MyCommentTask.
                                    commentBean.setMasterDataType("comment");
                                    commentBean.setMasterId(master_info.getInt("id"));
                                    commentBean.setMasterNickname(master_info.getString("nickname"));
                                    commentBean.setMasterContent(master_info.getString("content"));
                                }
                            }
                            commentBeanList.add(commentBean);
                        }
                        return commentBeanList;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<CommentBean> commentBeanListResult) {
            super.onPostExecute(commentBeanListResult);
            callback.onCommentsLoaded(commentBeanListResult);
            CommunityLogBean communityLogBean = new CommunityLogBean();
            communityLogBean.setmUrlName(urlName);
            communityLogBean.setDuration(duration);
            communityLogBean.setmPageNum(page);
            communityLogBean.setmStatus(status);
            communityLogBean.setmErrorMsg(errorMsg);
            communityLogBean.setAction("view");
            // The page title is the only value that tells the two tasks' log records apart,
            // besides the URL.
            communityLogBean.setmPageTitle("myreply");
            communityLogBean.setIsHit(cacheHit);
            communityLogBean.setmDataType("-99");
            communityLogBean.setOrigin_url_id("-99");
            communityLogBean.setMod_url_id("-99");
            communityLogBean.setHasTag(-99);
            communityLogBean.setHasVideo(-99);
            communityLogBean.setImageCount(-99);
            CommunityLogReporter.getInstance().reportLog(communityLogBean);
        }
    }
}
