/*
 * Queues the post on the shared cached pool and, on a background thread, picks the sender from the
 * signed-in user or else the visitor. It then joins the topic names into one hashtag string, posts
 * the text form and checks the decoded status. Each kept picture is uploaded against the returned
 * id before the callback runs on the main thread. Any exception along the way ends the task with
 * false.
 */
package post;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.community.NineImageBean;
import com.evdabex.apk.customview.community.richtext.TopicItem;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

import java.util.List;

import app.codec.StringCodec;
import app.community2.DeleteCallback;
import app.community2.ImageUploadHelper;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

/**
 * Sends a new community post in two steps, like ReviewPublisher: the text (POST community/api/post,
 * answering {status, mysql_id}), then each picture still chosen through ImageUploadHelper under
 * type "post". The callback gets true once the text is posted.
 */
public class PostSubmitter {

    /**
     * Returns at once. The outcome only reaches the caller through callback, and a null callback
     * drops it.
     */
    public static void sendPost(List<NineImageBean> images, String content, List<TopicItem> topics, String videoUrl,
                                String videoImage, String originalAppUrlId, DeleteCallback callback) {
        // Runs on the cached pool rather than AsyncTask's default serial executor, so this task
        // does not queue behind other AsyncTasks.
        new PostTask(images, content, topics, videoUrl, videoImage, originalAppUrlId, callback)
                .executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static class PostTask extends AsyncTask<Void, Void, Boolean> {
        private final List<NineImageBean> images;
        private final String content, videoUrl, videoImage, originalAppUrlId;
        private final List<TopicItem> topics;
        private final DeleteCallback callback;

        PostTask(List<NineImageBean> images, String content, List<TopicItem> topics, String videoUrl,
                 String videoImage, String originalAppUrlId, DeleteCallback callback) {
            this.images = images;
            this.content = content;
            this.topics = topics;
            this.videoUrl = videoUrl;
            this.videoImage = videoImage;
            this.originalAppUrlId = originalAppUrlId;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // token stays "" for a visitor, who has none. That empty token is sent with the
                // post and with every picture upload. userType is "1" for an account and "0" for a
                // visitor.
                String username, token = "", userType;
                if (HappyApplication.currentUser != null) {
                    username = HappyApplication.currentUser.getUsername();
                    token = HappyApplication.currentUser.getToken();
                    userType = "1";
                } else if (HappyApplication.currentVisitor != null) {
                    username = HappyApplication.currentVisitor.getVisitorname();
                    userType = "0";
                } else {
                    // With neither a user nor a visitor, nothing is sent and the callback gets
                    // false.
                    return false;
                }
                // The comma goes before every name but the first. Topics "game " and "mod" give
                // "game,mod", and a null topic list gives "".
                StringBuilder tags = new StringBuilder();
                if (topics != null) {
                    for (TopicItem topic : topics) {
                        if (tags.length() > 0) {
                            tags.append(",");
                        }
                        tags.append(topic.getName().trim());
                    }
                }
                // The images field is sent empty, because pictures are attached afterwards under
                // the id this request returns. Null video and origin values become "".
                String body = OkHttpUtils.post()
                        .url(ServerUrls.buildSubdomainUrl("community") + "/api/post")
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                        .addParams("country", DeviceUtils.getCountryCode())
                        .addParams("username", username)
                        .addParams("token", token)
                        .addParams("user_type", userType)
                        .addParams("data_type", "post")
                        .addParams("images", "")
                        .addParams("content", content)
                        .addParams("hashtags", tags.toString())
                        .addParams("youtube_video", videoUrl == null ? "" : videoUrl)
                        .addParams("youtube_image", videoImage == null ? "" : videoImage)
                        .addParams("origin_app_url_id", originalAppUrlId == null ? "" : originalAppUrlId)
                        .addParams("device", DeviceUtils.getDeviceModel())
                        .addParams("os", DeviceUtils.getSystemVersion())
                        .build().execute().body().string();
                // The body is decoded with StringCodec before JSON parsing. A network, decode or
                // parse failure lands in the catch and yields false.
                JSONObject json = new JSONObject(StringCodec.decodeText(body));
                // Any status other than 1 stops here, before any picture is uploaded.
                if (json.getInt("status") != 1) {
                    return false;
                }
                // optString gives "" instead of throwing when mysql_id is absent.
                String mysqlId = json.optString("mysql_id");
                if (images != null) {
                    for (NineImageBean image : images) {
                        // Pictures the user removed are skipped. The kept ones are handed to
                        // uploadImage one after another on this background thread, in list order.
                        if (!image.isHasDelete()) {
                            ImageUploadHelper.uploadImage("post", mysqlId, image.getPath(), token, username, userType);
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // AsyncTask calls this on the main thread, with the value returned from
            // doInBackground.
            if (callback != null) {
                callback.onResult(ok);
            }
        }
    }
}
