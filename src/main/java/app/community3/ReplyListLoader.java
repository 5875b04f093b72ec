/*
 * Fetches one page of replies under a single comment, turns the decoded JSON into CommentBean
 * objects and hands them to a CommentListListener, then reports a view log. load starts a
 * ReplyLoadTask whose doInBackground requests and parses the page while filling fields for cache
 * status, duration, status and error message. onPostExecute passes the list, or null on failure,
 * to onCommentsLoaded and builds the CommunityLogBean from those fields. On page 1 the list starts
 * with the parent comment, marked "comment", followed by the replies, marked "reply"; later pages
 * hold replies only.
 */
package app.community3;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.community.CommentBean;
import com.evdabex.apk.bean.community.CommunityLogBean;
import com.evdabex.apk.customview.community.richtext.RichTextItem;
import com.evdabex.apk.hmmvp.community.CommentListListener;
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
import app.codec.StringCodec;
import app.like.LikeManager;

/**
 * 负责加载社区评论中，评论下的所有回复
 */
public class ReplyListLoader {

    /**
     * 加载某个评论下面所有的回复
     *
     * @param comment_id 评论id
     * @param page       页码
     * @param listener   回调接口
     */
    public static void load(String comment_id, int page, CommentListListener listener) {
        // A new task is created per call and sent to the pool from
        // CachedExecutor.getCachedThreadPool instead of AsyncTask's default executor.
        new ReplyLoadTask(comment_id, page, listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static class ReplyLoadTask extends AsyncTask<String, Void, List<CommentBean>> {
        private final CommentListListener listener;
        private final int page;
        private final String comment_id;

        /**
         * These start at -8000 and keep that value in the log when the request fails before the
         * step that sets them.
         */
        private int cacheHit = -8000;
        private int status = -8000;
        private long duration = -8000L;
        /**
         * The logged URL includes the comment id, since the id is part of the path rather than a
         * query parameter.
         */
        private String url;
        private String errorMsg = "";

        ReplyLoadTask(String comment_id, int page, CommentListListener listener) {

            this.listener = listener;
            this.page = page;
            this.comment_id = comment_id;
        }

        @Override
        protected List<CommentBean> doInBackground(String... strings) {
            // comment_id goes into the path, so id "42" requests base + "/api/comments/42", while
            // the page travels as a query parameter.
            url = ServerUrls.buildSubdomainUrl("community") + "/api/comments/" + comment_id;
            try {
                // Duration spans from before the request until the body is fully read, excluding
                // decoding and parsing.
                long startTimeStamp = System.currentTimeMillis();
                Response response = OkHttpUtils.get()
                        .url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("page", page + "")
                        .build().execute();
                // cacheHit is 1 only when the CF-Cache-Status header ends with "HIT"; a missing
                // header or headers object gives 0.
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
                // The body goes through StringCodec.decodeText before parsing. A failure here or
                // in the JSONObject constructor is caught below and yields null.
                String decode = StringCodec.decodeText(s);
                JSONObject jsonObject = new JSONObject(decode);
                status = jsonObject.getInt("status");
                Random random = new Random();
                if (status == 1) {
                    // getJSONObject throws when comment_info is absent, which ends the load with
                    // null, so every successful result requires the response to carry it.
                    JSONObject comment_info = jsonObject.getJSONObject("comment_info");
                    if (comment_info != null) {
                        List<CommentBean> recommTagsList = new ArrayList<>();
                        // Only the first page's list begins with the parent comment. Its nickname,
                        // create_time_format, images and device are read with getString, so a
                        // missing key aborts the page.
                        if (page == 1) {
                            CommentBean tags_bean = new CommentBean();
                            tags_bean.setdataType("comment");
                            tags_bean.setCommentReplyId(comment_info.optInt("id"));
                            // The parent comment gets a random icon number from 0 to 3.
                            tags_bean.setIconNum(random.nextInt(4));
                            tags_bean.setUserName(comment_info.optString("username"));
                            tags_bean.setUserIcon(comment_info.optString("avatar"));
                            tags_bean.setNickName(comment_info.getString("nickname"));

                            tags_bean.setDate(comment_info.getString("create_time_format"));
                            tags_bean.setPic(comment_info.getString("images"));
                            //设备号
                            tags_bean.setDevice(comment_info.getString("device"));
                            tags_bean.setReplyCount(comment_info.optString("reply_count"));

                            //点赞
                            if (LikeManager.getInstance().isCommentLiked(tags_bean.getdataType(), tags_bean.getCommentReplyId())) {
                                // When LikeManager reports the comment as liked locally,
                                // like_count is raised by one, so "7" becomes "8". An empty count
                                // stays empty, and a non-numeric one throws and fails the whole
                                // page.
                                tags_bean.setZanEd(true);
                                tags_bean.setGoodCount(comment_info.optString("like_count"));
                                if (tags_bean.getGoodCount() != null && !"".equals(tags_bean.getGoodCount())) {
                                    tags_bean.setGoodCount((Integer.parseInt(tags_bean.getGoodCount()) + 1) + "");
                                }
                            } else {
                                tags_bean.setZanEd(false);
                                tags_bean.setGoodCount(comment_info.optString("like_count"));
                            }
                            tags_bean.setComment(comment_info.optString("content"));

                            // Comma-separated hashtags are split and wrapped, so "a,b" gives "#a#"
                            // and "#b#".
                            String topics = comment_info.optString("hashtags");
                            if (topics != null && !"".equals(topics)) {
                                String[] split = topics.split(",");
                                if (split.length > 0) {
                                    List<RichTextItem> myTopicModelList = new ArrayList<>();
                                    for (int i = 0; i < split.length; i++) {
                                        RichTextItem myTopicModel_bean = new RichTextItem();
                                        myTopicModel_bean.setText("#" + split[i] + "#");
                                        myTopicModelList.add(myTopicModel_bean);
                                    }
                                    tags_bean.setTopicModelList(myTopicModelList);
                                }
                            }
                            recommTagsList.add(tags_bean);
                        }
                        // reply_list is read from the top level of the response, not from
                        // comment_info, and getJSONArray throws when it is missing. An empty array
                        // still returns a list, which on page 1 holds only the parent.
                        JSONArray reply_list = jsonObject.getJSONArray("reply_list");
                        if (reply_list != null && reply_list.length() > 0) {
                            for (int j = 0; j < reply_list.length(); j++) {
                                JSONObject reply_bean = reply_list.getJSONObject(j);
                                CommentBean bean = new CommentBean();
                                // Replies are tagged "reply" to set them apart from the parent.
                                // Their fields are read with opt getters, so missing keys become
                                // empty strings or 0 instead of aborting the page.
                                bean.setdataType("reply");
                                bean.setCommentReplyId(reply_bean.optInt("id"));
                                bean.setUserIcon(reply_bean.optString("avatar"));
                                bean.setUserName(reply_bean.optString("username"));
                                bean.setNickName(reply_bean.optString("nickname"));
                                bean.setDate(reply_bean.optString("create_time_format"));
                                bean.setPic(reply_bean.optString("images"));
                                //设备号
                                bean.setDevice(reply_bean.optString("device"));
                                String topics = reply_bean.optString("hashtags");
                                if (topics != null && !"".equals(topics)) {
                                    String[] split = topics.split(",");
                                    if (split.length > 0) {
                                        List<RichTextItem> myTopicModelList = new ArrayList<>();
                                        for (int z = 0; z < split.length; z++) {
                                            RichTextItem myTopicModel_bean = new RichTextItem();
                                            myTopicModel_bean.setText("#" + split[z] + "#");
                                            myTopicModelList.add(myTopicModel_bean);
                                        }
                                        bean.setTopicModelList(myTopicModelList);
                                    }
                                }
                                // The reply target's nickname is taken from to_user_info only when
                                // that object is present. to_user is stored separately and is read
                                // in either case.
                                JSONObject to_user_info = reply_bean.optJSONObject("to_user_info");
                                if (to_user_info != null) {
                                    bean.setReplyToWho(to_user_info.getString("nickname"));
                                }
                                bean.setToUserNickname(reply_bean.optString("to_user"));
                                bean.setComment(reply_bean.optString("content"));
                                recommTagsList.add(bean);
                            }
                        }
                        // Returned whenever status is 1 and both comment_info and reply_list
                        // parse, even as an empty list on a later page with no replies.
                        return recommTagsList;
                    }
                }
            } catch (Exception e) {
                // Any exception ends here; its message is kept for the log and null is returned.
                e.printStackTrace();
                errorMsg = e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the main thread. The listener is always called first, with null on failure, and
         * the log is then reported with page title "subject_comment".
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
            communityLogBean.setmPageTitle("subject_comment");
            communityLogBean.setIsHit(cacheHit);
            // The data type and the remaining fields are set to fixed -99 values for this log,
            // whatever the response held.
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
