/*
 * Fetches one page of comments for a community subject over HTTP, turns the decoded JSON into
 * CommentBean objects and hands them to a CommunityListener, then reports a view log. load creates
 * a PageLoadTask. Its doInBackground sends the request, records cache status, duration and status
 * in task fields, and on page 1 first builds a CommunityBean for the subject and passes it to
 * onCommunityLoaded. onPostExecute then delivers the comment list, or null on any failure, through
 * onCommentsLoaded. It reads the same fields to fill the CommunityLogBean, so those fields are the
 * state the two phases share.
 */
package app.community3;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.community.CommentBean;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.bean.community.CommunityLogBean;
import com.evdabex.apk.customview.community.richtext.RichTextItem;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.stats.ServerUrls;
import app.stats.CachedExecutor;
import app.stats.CommunityLogReporter;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util3.DeviceUtils;
import app.util3.AppSettings;
import app.listener2.CommunityListener;
import app.codec.StringCodec;
import app.like.LikeManager;

/**
 * 负责加载社区帖子列表页的评论数据
 */
public class CommunityListLoader {

    /**
     * 加载某个页面的评论列表
     *
     * @param path     站点路由
     * @param page     页码
     * @param listener 回调接口
     */
    public static void load(String dataType, String path, String order_by, int page, CommunityListener listener) {
        // Each call creates a new task because an AsyncTask instance can be executed only once. It
        // is sent to the pool from CachedExecutor.getCachedThreadPool instead of AsyncTask's
        // default executor.
        new PageLoadTask(dataType, path, order_by, page, listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }


    private static class PageLoadTask extends AsyncTask<String, Void, List<CommentBean>> {

        private final CommunityListener listener;
        private final int page;
        private final String order_by;
        private final String path;
        private final String dataType;

        /**
         * These start at -8000 and are overwritten only as doInBackground reaches each step. If
         * the request throws before a response arrives, all three stay at -8000 in the reported
         * log. If it fails after the headers but before the status is read, status stays at -8000
         * while cacheHit is already 0 or 1.
         */
        private int cacheHit = -8000;
        private int status = -8000;
        private long duration = -8000L;
        /**
         * Holds only the base API address ending in "/api/". The route in path is appended at
         * request time, so the logged URL never includes it.
         */
        private String url = "";
        private String errorMsg = "";

        PageLoadTask(String dataType, String path, String order_by, int page, CommunityListener listener) {

            this.listener = listener;
            this.page = page;
            this.order_by = order_by;
            this.path = path;
            this.dataType = dataType;
        }

        @Override
        protected List<CommentBean> doInBackground(String... args) {
            // The request goes to this base plus path, so a path "x" requests base + "/api/x".
            url = ServerUrls.buildSubdomainUrl("community") + "/api/";
            try {
                // Timing starts before the request is sent and stops after the body has been read
                // in full, so duration covers network time and download but not decoding or JSON
                // parsing.
                long startTimeStamp = System.currentTimeMillis();
                Response response = OkHttpUtils.get()
                        .url(url + path)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("page", page + "")
                        .addParams("order_by", order_by)
                        .build()
                        .execute();
                // cacheHit becomes 1 when the CF-Cache-Status header ends with "HIT", for example
                // "HIT". It becomes 0 when that header is absent, has another value, or no headers
                // object is returned.
                Headers responseHeaders = response.headers();
                if (responseHeaders != null) {
                    String header_cf = responseHeaders.get("CF-Cache-Status");
                    if (header_cf != null && header_cf.endsWith("HIT")) {
                        cacheHit = 1;
                    } else {
                        cacheHit = 0;
                    }
                } else {
                    cacheHit = 0;
                }

                String s = response.body().string();
                long endTimeStamp = System.currentTimeMillis();
                duration = endTimeStamp - startTimeStamp;
                // The raw body is passed through StringCodec.decodeText before parsing. A result
                // that isn't a JSON object throws, lands in the catch and leaves the result null.
                String decode = StringCodec.decodeText(s);
                JSONObject jsonObject = new JSONObject(decode);
                // getInt throws when "status" is missing. Any value other than 1 skips all parsing
                // and the task returns null.
                status = jsonObject.getInt("status");
                // One Random per request supplies each comment's icon number; nextInt(4) gives 0
                // to 3.
                Random random = new Random();
                if (status == 1) {
                    JSONObject pdt_list = jsonObject.getJSONObject("pdt_list");
                    // The subject header is built only for the first page, so later pages deliver
                    // comments alone. The getInt and getString calls here throw when id, avatar,
                    // username or content is missing, which aborts the whole page.
                    if (page == 1) {
                        CommunityBean model = new CommunityBean();
                        model.setDatatype(dataType);
                        model.setSubject_id(pdt_list.getInt("id"));
                        model.setUsernameIcon(pdt_list.getString("avatar"));
                        model.setUserName(pdt_list.getString("username"));
                        model.setNickName(pdt_list.optString("nickname"));
                        model.setRating(pdt_list.optInt("rating") + "");
                        model.setDate(pdt_list.optString("create_time_format"));
                        model.setComment(pdt_list.getString("content"));
                        // Hashtags arrive as one comma-separated string, and each part is wrapped
                        // in '#', so "mod,game" becomes the items "#mod#" and "#game#".
                        String topics = pdt_list.optString("hashtags");
                        if (topics != null && !"".equals(topics)) {
                            String[] split = topics.split(",");
                            if (split.length > 0) {
                                List<RichTextItem> items = new ArrayList<>();
                                for (int i = 0; i < split.length; i++) {
                                    RichTextItem myTopicModel_bean = new RichTextItem();
                                    myTopicModel_bean.setText("#" + split[i] + "#");
                                    items.add(myTopicModel_bean);
                                }
                                model.setTopicModelList(items);
                            }
                        }
                        model.setVideoLink(pdt_list.optString("youtube_video"));
                        model.setVideoPic(pdt_list.optString("youtube_image"));
                        // The comma-separated images string becomes the pics array, so
                        // "a.jpg,b.jpg" gives two entries.
                        if (pdt_list.optString("images") != null && !"".equals(pdt_list.optString("images"))) {
                            String pic_str = pdt_list.getString("images");
                            String[] pic_arr = pic_str.split(",");
                            if (pic_arr.length > 0) {
                                model.setPics(pdt_list.getString("images").split(","));
                            }
                        }
                        model.setDevice(pdt_list.optString("device"));
                        model.setCountry(pdt_list.optString("country"));

                        //取出本地的点赞数据，已点赞则点赞数加一
                        if (LikeManager.getInstance().isSubjectLiked(model.getDatatype(), model.getSubject_id())) {
                            model.setZanEd(true);
                            model.setGoodCount(pdt_list.optString("like_count"));
                            // When LikeManager records this subject as liked, the server
                            // like_count is raised by one, so "12" becomes "13". An empty count is
                            // kept as is, and a non-numeric one throws and fails the page.
                            if (model.getGoodCount() != null && !"".equals(model.getGoodCount())) {
                                model.setGoodCount((Integer.parseInt(model.getGoodCount()) + 1) + "");
                            }
                        } else {
                            model.setZanEd(false);
                            model.setGoodCount(pdt_list.optString("like_count"));
                        }
                        model.setCommentCount(pdt_list.optString("comment_count"));

                        // pdt_info is optional; when it is absent, the app fields on the model are
                        // left unset.
                        JSONObject app_information = pdt_list.optJSONObject("pdt_info");
                        if (app_information != null) {
                            model.setOriginalPackageName(app_information.optString("app_url_id"));
                            model.setModPackageName(app_information.optString("mod_url_id"));
                            model.setAppTitle(app_information.optString("title"));
                            model.setAppIcon(app_information.optString("icon"));
                            model.setOriginalAuthor(app_information.optString("author_title"));
                        }
                        // This is called from doInBackground, so it runs on the executor thread.
                        // It also runs before the comments below are parsed, so the listener
                        // receives the subject even when the comment list later turns out empty.
                        listener.onCommunityLoaded(model);
                    }
                    // A missing or empty comment_list ends with a null result. On page 1 the
                    // listener then gets the subject followed by onCommentsLoaded(null).
                    JSONArray comment_list = pdt_list.optJSONArray("comment_list");
                    if (comment_list != null && comment_list.length() > 0) {
                        List<CommentBean> commentList = new ArrayList<>();
                        for (int j = 0; j < comment_list.length(); j++) {
                            JSONObject comment_bean = comment_list.getJSONObject(j);
                            CommentBean rec_bean = new CommentBean();
                            rec_bean.setdataType("comment");
                            rec_bean.setIconNum(random.nextInt(4));
                            rec_bean.setUserName((comment_bean.getString("username")));
                            rec_bean.setCommentReplyId(comment_bean.getInt("id"));
                            rec_bean.setUserIcon(comment_bean.optString("avatar"));
                            rec_bean.setNickName(comment_bean.getString("nickname"));
                            rec_bean.setDate(comment_bean.optString("create_time_format"));
                            rec_bean.setComment(comment_bean.getString("content"));
                            String pic_str = comment_bean.optString("images");
                            rec_bean.setPic(pic_str);
                            String topics = comment_bean.optString("hashtags");
                            if (topics != null && !"".equals(topics)) {
                                String[] split = topics.split(",");
                                if (split.length > 0) {
                                    List<RichTextItem> myTopicModelList = new ArrayList<>();
                                    for (int k = 0; k < split.length; k++) {
                                        RichTextItem myTopicModel_bean = new RichTextItem();
                                        myTopicModel_bean.setText("#" + split[k] + "#");
                                        myTopicModelList.add(myTopicModel_bean);
                                    }
                                    rec_bean.setTopicModelList(myTopicModelList);
                                }
                            }
                            // device, reply_count and reply_list are read with getters that throw
                            // when the key is absent, so one incomplete comment discards the whole
                            // page.
                            rec_bean.setDevice(comment_bean.getString("device"));


                            if (LikeManager.getInstance().isCommentLiked(rec_bean.getdataType(), rec_bean.getCommentReplyId())) {
                                rec_bean.setZanEd(true);
                                rec_bean.setGoodCount(comment_bean.optString("like_count"));
                                if (rec_bean.getGoodCount() != null && !"".equals(rec_bean.getGoodCount())) {
                                    rec_bean.setGoodCount((Integer.parseInt(rec_bean.getGoodCount()) + 1) + "");
                                }
                            } else {
                                rec_bean.setZanEd(false);
                                rec_bean.setGoodCount(comment_bean.optString("like_count"));
                            }
                            rec_bean.setReplyCount(comment_bean.getString("reply_count"));
                            JSONArray reply_list = comment_bean.getJSONArray("reply_list");
                            if (reply_list != null && reply_list.length() > 0) {
                                // Only the first two replies are kept, as preview slots one and
                                // two. Later entries are iterated but ignored.
                                for (int k = 0; k < reply_list.length(); k++) {
                                    JSONObject reply_list_bean = reply_list.getJSONObject(k);
                                    if (k == 0) {
                                        rec_bean.setReplyOneNickname(reply_list_bean.getString("nickname"));
                                        rec_bean.setReplyOneComment(reply_list_bean.getString("content"));
                                        rec_bean.setReplyOnePic(reply_list_bean.getString("images"));
                                    } else if (k == 1) {
                                        rec_bean.setReplyTwoNickname(reply_list_bean.getString("nickname"));
                                        rec_bean.setReplyTwoComment(reply_list_bean.getString("content"));
                                        rec_bean.setReplyTwoPic(reply_list_bean.getString("images"));
                                    }
                                }
                            }
                            commentList.add(rec_bean);
                        }
                        // Reached only when status is 1 and at least one comment was parsed; every
                        // other path returns null.
                        return commentList;
                    }
                }
            } catch (Exception e) {
                // Any exception from the request, decoding or parsing ends here. Its message is
                // kept for the log and the method falls through to return null.
                e.printStackTrace();
                errorMsg = e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground. The listener is always called first, with
         * null on failure, and the log is then reported for success and failure alike.
         */
        @Override
        protected void onPostExecute(List<CommentBean> commentBeans) {
            super.onPostExecute(commentBeans);
            listener.onCommentsLoaded(commentBeans);
            CommunityLogBean communityLogBean = new CommunityLogBean();
            communityLogBean.setmUrlName(url);
            communityLogBean.setDuration(duration);
            communityLogBean.setmPageNum(page);
            communityLogBean.setmStatus(status);
            communityLogBean.setmErrorMsg(errorMsg);
            communityLogBean.setAction("view");
            communityLogBean.setmPageTitle("allsubject");
            communityLogBean.setIsHit(cacheHit);
            communityLogBean.setmDataType(dataType);
            // The app ids, tag, video and image fields are set to fixed -99 values for this view
            // log, whatever the response held.
            communityLogBean.setOrigin_url_id("-99");
            communityLogBean.setMod_url_id("-99");
            communityLogBean.setHasTag(-99);
            communityLogBean.setHasVideo(-99);
            communityLogBean.setImageCount(-99);
            CommunityLogReporter.getInstance().reportLog(communityLogBean);
        }
    }

}
