/*
 * Runs three kinds of community posts as AsyncTasks on a shared cached thread pool: a comment, a
 * reply addressed to a user, and a generic object whose endpoint comes from a type string. Each
 * task takes the poster's identity from the signed-in user or else the visitor, joins the topics
 * into a comma list, posts a form to the community server, decodes the body with StringCodec and
 * reads its JSON status. A status of 1 builds a local CommentBean for immediate display.
 * onPostExecute then calls the PostCallback on the main thread and reports a CommunityLogBean with
 * timing, status, image and tag flags.
 */
package app.community2;

import android.os.AsyncTask;

import app.stats.CachedExecutor;
import app.stats.CommunityLogReporter;
import app.stats.ServerUrls;
import app.codec.StringCodec;
import app.util3.AppSettings;
import app.util3.DateHelper;
import app.util3.DeviceUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.community.CommentBean;
import com.evdabex.apk.bean.community.CommunityLogBean;
import com.evdabex.apk.customview.community.richtext.RichTextItem;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Posts comments, replies and other community objects in the background.
 * On success the image is handed to ImageUploadHelper, and every request is
 * reported to the community log.
 */
public class CommunityPostHelper {

    // ------------------------------------------------------------------
    //  Comment
    // ------------------------------------------------------------------
    public static void postComment(String replyId, List<RichTextItem> topics,
                                   String content, String commentId, PostCallback listener) {
        // A new task is needed per call because an AsyncTask instance can execute only once; the
        // arguments wait in final fields until the worker thread reads them.
        CommentPostTask task = new CommentPostTask(replyId, topics, content, commentId, listener);
        // executeOnExecutor with the cached pool lets several posts run at once instead of queuing
        // on AsyncTask's default serial executor; the empty array fills the varargs parameter,
        // which doInBackground ignores.
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
    }

    /**
     * doInBackground returns 1 or 0 as the success flag. The mutable fields below are written on
     * the worker thread and read by onPostExecute on the main thread for both the callback and the
     * log.
     */
    private static class CommentPostTask extends AsyncTask<String, Void, Integer> {

        private final PostCallback listener;
        private final String replyId;
        private final String content;
        private final String commentId;
        private final List<RichTextItem> topics;

        private String url = "";
        /**
         * -8000 marks "no server status". It survives when the task quits before the request, when
         * the request or parsing throws, or when the reply lacks a numeric status, so the log can
         * tell those cases from a real server code.
         */
        private int status = -8000;
        private String errorMsg = "";
        private int hasTag = 0;
        private String pic = "";
        /**
         * Set only on the success path, so it stays null whenever the callback reports failure.
         */
        private CommentBean comment;
        /**
         * Also -8000 until the request returns, so an exception during the post is logged with
         * -8000 as its duration.
         */
        private long duration = -8000;

        CommentPostTask(String replyId, List<RichTextItem> topics, String content,
                        String commentId, PostCallback listener) {
            this.listener = listener;
            this.replyId = replyId;
            this.topics = topics;
            this.content = content;
            this.commentId = commentId;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Assigned first, before any early return, so the log carries the endpoint even when
            // nobody is signed in.
            url = ServerUrls.buildSubdomainUrl("community") + "/api/comment";
            try {
                // With neither a user nor a visitor there is no name to post under. Returning 0
                // skips the request, and the callback gets false while status and duration stay
                // -8000.
                if (HappyApplication.currentUser == null && HappyApplication.currentVisitor == null) {
                    return 0;
                }
                // A signed-in user takes precedence over a visitor: user_type "1" with the account
                // token and photo, otherwise "0", an empty token and a fixed logo as the icon.
                String user_type = "1";
                String token = "";
                String photo;
                String nickName;
                if (HappyApplication.currentUser != null) {
                    nickName = HappyApplication.currentUser.getUsername();
                    token = HappyApplication.currentUser.getToken();
                    photo = HappyApplication.currentUser.getPhoto();
                } else {
                    user_type = "0";
                    nickName = HappyApplication.currentVisitor.getVisitorname();
                    photo = "https://www.community.example/static/img/logo.png";
                }
                // Reset to empty so the "images" form field goes out empty; an image, if any, is
                // attached only after the server has created the entry.
                pic = "";

                String tags = "";
                // Builds the hashtags field by joining trimmed topic names with commas and no
                // trailing separator, e.g. names "cats " and " dogs" give "cats,dogs". A null or
                // empty list leaves tags empty and hasTag at 0.
                if (topics != null && topics.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < topics.size(); i++) {
                        if (i == 0) {
                            sb.append(topics.get(i).getTopicName().trim());
                        } else {
                            sb.append(",");
                            sb.append(topics.get(i).getTopicName().trim());
                        }
                    }
                    tags = sb.toString();
                    // hasTag feeds only the log bean; it is 1 whenever at least one topic was
                    // sent.
                    hasTag = 1;
                }

                // The timer brackets just the HTTP call, so duration excludes tag building and the
                // later image upload.
                long start = System.currentTimeMillis();
                // The request executes synchronously, which works here because doInBackground runs
                // off the main thread; a network or I/O failure throws into the catch below.
                String response = OkHttpUtils.post().url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("username", nickName)
                        .addParams("token", token)
                        .addParams("user_type", user_type)
                        .addParams("data_type", "comment")
                        .addParams("images", pic)
                        .addParams("content", content)
                        .addParams("hashtags", tags)
                        .addParams("device", DeviceUtils.getDeviceModel())
                        .addParams("os", DeviceUtils.getSystemVersion())
                        .addParams("comment_id", commentId)
                        .build().execute().body().string();
                duration = System.currentTimeMillis() - start;
                // The body is decoded before JSON parsing; a body that does not parse throws
                // JSONException, which the catch handles with status left at -8000.
                response = StringCodec.decodeText(response);
                JSONObject obj = new JSONObject(response);
                // getInt throws when "status" is missing or not numeric. Any value other than 1
                // falls through to return 0 without an exception, so errorMsg stays empty and the
                // log records the server's status.
                status = obj.getInt("status");
                if (status == 1) {
                    // optString yields an empty string instead of throwing when mysql_id is
                    // absent; the server id is what the image upload is tied to.
                    String mysqlId = obj.optString("mysql_id");
                    // The upload runs only when replyId is non-null, and its return value becomes
                    // pic. If it throws, the catch turns the whole task into a failure, although
                    // the server already reported status 1 and that status is what gets logged.
                    if (replyId != null) {
                        pic = ImageUploadHelper.uploadImage("reply", mysqlId, replyId, token, nickName, user_type);
                    }
                    // The bean is assembled from the poster's own data and the current time, not
                    // fetched back from the server, so the caller can show the new comment at
                    // once.
                    comment = new CommentBean();
                    comment.setUserIcon(photo);
                    comment.setNickName(nickName);
                    comment.setDate(DateHelper.format(System.currentTimeMillis()));
                    comment.setComment(content);
                    if (topics != null && topics.size() > 0) {
                        // topics are shown wrapped as #topic#
                        for (int i = 0; i < topics.size(); i++) {
                            // This changes the display text of the caller's own RichTextItem
                            // objects, e.g. topic "cats " becomes "#cats#", and those same items
                            // are then handed to the bean.
                            String tag = "#" + topics.get(i).getTopicName().trim() + "#";
                            topics.get(i).setDisplayText(tag);
                        }
                        comment.setTopicModelList(topics);
                    }
                    comment.setPic(pic);
                    comment.setDevice(DeviceUtils.getDeviceModel());
                    return 1;
                }
            } catch (Exception e) {
                // Any exception ends here, including one from the upload or from a null topic name
                // during tag joining; errorMsg takes the message, which may be null for some
                // exceptions.
                e.printStackTrace();
                errorMsg = e.getMessage();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer bool) {
            super.onPostExecute(bool);
            // Runs on the main thread after doInBackground. The Integer is unboxed for the
            // comparison, and any value but 1 reports failure with a null comment; listener must
            // be non-null.
            if (bool == 1) {
                listener.onResult(true, comment);
            } else {
                listener.onResult(false, null);
            }

            // The report is built after the callback on every outcome, so each started task yields
            // one log entry whether it succeeded or not.
            CommunityLogBean logBean = new CommunityLogBean();
            logBean.setmUrlName(url);
            logBean.setDuration(duration);
            logBean.setmStatus(status);
            logBean.setmErrorMsg(errorMsg);
            logBean.setAction("reply");
            logBean.setmPageTitle("replycomment");
            logBean.setmDataType("comment");
            // Counts at most one image: 1 when the upload returned a non-empty value, otherwise 0.
            if (pic != null && !"".equals(pic)) logBean.setImageCount(1);
            else logBean.setImageCount(0);
            logBean.setHasTag(hasTag);
            // -99 fills the log fields that have no meaning for a post action.
            logBean.setOrigin_url_id("-99");
            logBean.setHasVideo(-99);
            logBean.setmPageNum(-99);
            logBean.setIsHit(-99);
            logBean.setMod_url_id("-99");
            CommunityLogReporter.getInstance().reportLog(logBean);
        }
    }

    // ------------------------------------------------------------------
    //  Reply
    // ------------------------------------------------------------------
    public static void postReply(String toUserName, String replyId, List<RichTextItem> topics,
                                 String content, String commentId, String reply2Id, PostCallback listener) {
        // Same launch pattern as postComment; toUserName and reply2Id are the extra values that
        // address the reply.
        ReplyPostTask task = new ReplyPostTask(toUserName, replyId, topics, content, commentId, reply2Id, listener);
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
    }

    /**
     * Mirrors CommentPostTask but posts to the reply endpoint with two more form fields and stores
     * the addressee on the resulting bean.
     */
    private static class ReplyPostTask extends AsyncTask<String, Void, Integer> {

        private final PostCallback listener;
        private final String replyId;
        private final String content;
        private final String commentId;
        private final String reply2Id;
        private final String toUserName;
        private final List<RichTextItem> topics;

        private String url = "";
        private int status = -8000;
        private String errorMsg = "";
        private int hasTag = 0;
        private String pic = "";
        private CommentBean comment;
        private long duration = -8000;

        ReplyPostTask(String toUserName, String replyId, List<RichTextItem> topics, String content,
                      String commentId, String reply2Id, PostCallback listener) {
            this.listener = listener;
            this.replyId = replyId;
            this.topics = topics;
            this.content = content;
            this.commentId = commentId;
            this.reply2Id = reply2Id;
            this.toUserName = toUserName;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Fixed endpoint, set before the identity check so an early return still logs it.
            url = ServerUrls.buildSubdomainUrl("community") + "/api/reply";
            try {
                if (HappyApplication.currentUser == null && HappyApplication.currentVisitor == null) {
                    return 0;
                }
                String user_type = "1";
                String token = "";
                String photo;
                String nickName;
                if (HappyApplication.currentUser != null) {
                    nickName = HappyApplication.currentUser.getUsername();
                    token = HappyApplication.currentUser.getToken();
                    photo = HappyApplication.currentUser.getPhoto();
                } else {
                    nickName = HappyApplication.currentVisitor.getVisitorname();
                    user_type = "0";
                    photo = "https://www.community.example/static/img/logo.png";
                }
                pic = "";

                String tags = "";
                if (topics != null && topics.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < topics.size(); i++) {
                        if (i == 0) {
                            sb.append(topics.get(i).getTopicName().trim());
                        } else {
                            sb.append(",");
                            sb.append(topics.get(i).getTopicName().trim());
                        }
                    }
                    tags = sb.toString();
                    hasTag = 1;
                }

                long start = System.currentTimeMillis();
                // Same form as the comment task, plus "reply_id" taken from reply2Id and "to_user"
                // from toUserName; data_type is still "comment".
                String response = OkHttpUtils.post().url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("username", nickName)
                        .addParams("token", token)
                        .addParams("user_type", user_type)
                        .addParams("data_type", "comment")
                        .addParams("images", pic)
                        .addParams("content", content)
                        .addParams("hashtags", tags)
                        .addParams("device", DeviceUtils.getDeviceModel())
                        .addParams("os", DeviceUtils.getSystemVersion())
                        .addParams("comment_id", commentId)
                        .addParams("reply_id", reply2Id)
                        .addParams("to_user", toUserName)
                        .build().execute().body().string();
                duration = System.currentTimeMillis() - start;
                response = StringCodec.decodeText(response);
                JSONObject obj = new JSONObject(response);
                status = obj.getInt("status");
                if (status == 1) {
                    String mysqlId = obj.optString("mysql_id");
                    // As in the comment task, the upload is keyed on replyId, not reply2Id, and
                    // uses the "reply" category.
                    if (replyId != null) {
                        pic = ImageUploadHelper.uploadImage("reply", mysqlId, replyId, token, nickName, user_type);
                    }
                    comment = new CommentBean();
                    comment.setUserIcon(photo);
                    comment.setNickName(nickName);
                    comment.setDate(DateHelper.format(System.currentTimeMillis()));
                    comment.setPic(pic);
                    // The addressee's name goes on the bean so the new entry can show whom it
                    // answers.
                    comment.setToUserNickname(toUserName);
                    comment.setComment(content);
                    if (topics != null && topics.size() > 0) {
                        // topics are shown wrapped as #topic#
                        for (int i = 0; i < topics.size(); i++) {
                            String tag = "#" + topics.get(i).getTopicName().trim() + "#";
                            topics.get(i).setDisplayText(tag);
                        }
                        comment.setTopicModelList(topics);
                    }
                    comment.setDevice(DeviceUtils.getDeviceModel());
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = e.getMessage();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer bool) {
            super.onPostExecute(bool);
            // Same contract as the comment task: true with the built bean only when doInBackground
            // returned 1.
            if (bool == 1) {
                listener.onResult(true, comment);
            } else {
                listener.onResult(false, null);
            }

            CommunityLogBean logBean = new CommunityLogBean();
            logBean.setmUrlName(url);
            logBean.setDuration(duration);
            logBean.setmStatus(status);
            logBean.setmErrorMsg(errorMsg);
            logBean.setAction("reply");
            // Page title "replyreply" separates these log entries from plain comments, which use
            // "replycomment"; action and data type are the same.
            logBean.setmPageTitle("replyreply");
            logBean.setmDataType("comment");
            if (pic != null && !"".equals(pic)) logBean.setImageCount(1);
            else logBean.setImageCount(0);
            logBean.setHasTag(hasTag);
            logBean.setOrigin_url_id("-99");
            logBean.setHasVideo(-99);
            logBean.setmPageNum(-99);
            logBean.setIsHit(-99);
            logBean.setMod_url_id("-99");
            CommunityLogReporter.getInstance().reportLog(logBean);
        }
    }

    // ------------------------------------------------------------------
    //  Object
    // ------------------------------------------------------------------
    public static void postObject(String objectType, String modId, List<RichTextItem> topics,
                                  String content, String parentId, PostCallback listener) {
        // objectType becomes the task's dataType and modId its objectId; the task uses them for
        // the endpoint path and the upload target.
        ObjectPostTask task = new ObjectPostTask(objectType, modId, topics, content, parentId, listener);
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
    }

    /**
     * Generic variant: the endpoint suffix and the "data_type" field come from the caller, and the
     * parent is sent as parent_object_id.
     */
    private static class ObjectPostTask extends AsyncTask<String, Void, Integer> {

        private final PostCallback listener;
        private final String dataType;
        private final String objectId;
        private final String content;
        private final List<RichTextItem> topics;
        private final String parentId;

        private String url = "";
        private int status = -8000;
        private String errorMsg = "";
        private int hasTag = 0;
        private String pic = "";
        private CommentBean comment;
        private long duration = -8000;

        ObjectPostTask(String dataType, String objectId, List<RichTextItem> topics,
                       String content, String parentId, PostCallback listener) {
            this.listener = listener;
            this.dataType = dataType;
            this.objectId = objectId;
            this.topics = topics;
            this.content = content;
            this.parentId = parentId;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Only the base path is set here; the type is appended just before the request, so an
            // early return logs the bare base path.
            url = ServerUrls.buildSubdomainUrl("community") + "/api/";
            try {
                if (HappyApplication.currentUser == null && HappyApplication.currentVisitor == null) {
                    return 0;
                }
                String user_type = "1";
                String token = "";
                String photo;
                String nickName;
                if (HappyApplication.currentUser != null) {
                    nickName = HappyApplication.currentUser.getUsername();
                    token = HappyApplication.currentUser.getToken();
                    photo = HappyApplication.currentUser.getPhoto();
                } else {
                    user_type = "0";
                    nickName = HappyApplication.currentVisitor.getVisitorname();
                    photo = "https://www.community.example/static/img/logo.png";
                }
                pic = "";

                String tags = "";
                if (topics != null && topics.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < topics.size(); i++) {
                        if (i == 0) {
                            sb.append(topics.get(i).getTopicName().trim());
                        } else {
                            sb.append(",");
                            sb.append(topics.get(i).getTopicName().trim());
                        }
                    }
                    tags = sb.toString();
                    hasTag = 1;
                }

                long start = System.currentTimeMillis();
                // String concatenation appends dataType after the trailing slash; a null dataType
                // would append the text "null".
                url = url + dataType;
                // Unlike the other tasks, "images" is sent as a literal empty string, and
                // parent_object_id takes the place of comment_id.
                String response = OkHttpUtils.post().url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("username", nickName)
                        .addParams("token", token)
                        .addParams("user_type", user_type)
                        .addParams("data_type", dataType)
                        .addParams("images", "")
                        .addParams("content", content)
                        .addParams("hashtags", tags)
                        .addParams("device", DeviceUtils.getDeviceModel())
                        .addParams("os", DeviceUtils.getSystemVersion())
                        .addParams("parent_object_id", parentId)
                        .build().execute().body().string();
                duration = System.currentTimeMillis() - start;
                response = StringCodec.decodeText(response);
                JSONObject obj = new JSONObject(response);
                status = obj.getInt("status");
                if (status == 1) {
                    // The upload here is keyed on objectId and uses the "comment" category, with
                    // mysql_id read inline.
                    if (objectId != null) {
                        pic = ImageUploadHelper.uploadImage("comment",
                                obj.optString("mysql_id"), objectId, token, nickName, user_type);
                    }
                    comment = new CommentBean();
                    comment.setUserIcon(photo);
                    comment.setNickName(nickName);
                    comment.setDate(DateHelper.format(System.currentTimeMillis()));
                    comment.setComment(content);
                    if (topics != null && topics.size() > 0) {
                        // topics are shown wrapped as #topic#
                        for (int i = 0; i < topics.size(); i++) {
                            String tag = "#" + topics.get(i).getTopicName().trim() + "#";
                            topics.get(i).setDisplayText(tag);
                        }
                        comment.setTopicModelList(topics);
                    }
                    comment.setPic(pic);
                    comment.setDevice(DeviceUtils.getDeviceModel());
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = e.getMessage();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer bool) {
            super.onPostExecute(bool);
            // Same callback contract as the other tasks.
            if (bool == 1) {
                listener.onResult(true, comment);
            } else {
                listener.onResult(false, null);
            }

            CommunityLogBean logBean = new CommunityLogBean();
            logBean.setmUrlName(url);
            logBean.setDuration(duration);
            logBean.setmStatus(status);
            logBean.setmErrorMsg(errorMsg);
            logBean.setAction("reply");
            logBean.setmPageTitle("replysubject");
            // The caller's dataType is logged as given, and page title "replysubject" marks object
            // posts.
            logBean.setmDataType(dataType);
            if (pic != null && !"".equals(pic)) logBean.setImageCount(1);
            else logBean.setImageCount(0);
            logBean.setHasTag(hasTag);
            logBean.setOrigin_url_id("-99");
            logBean.setHasVideo(-99);
            logBean.setmPageNum(-99);
            logBean.setIsHit(-99);
            logBean.setMod_url_id("-99");
            // Every task ends by handing its bean to the reporter singleton after the listener has
            // already been called.
            CommunityLogReporter.getInstance().reportLog(logBean);
        }
    }
}
