/*
 * Publishes an app review in up to two requests on a background thread. The first request posts
 * the text, rating, hashtags and YouTube fields, and returns a mysql_id. If any images are
 * attached, the second request uploads them against that mysql_id. When publishing succeeds, or
 * when the server answers -100, the package is marked rated in DownloadDatabase and
 * TorrentUrlStore, and a local "votedapp" broadcast carries the package name. The callback then
 * receives 1 for success, 2 for failure, or 3 for the -100 case.
 */
package app.community2;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.community.NineImageBean;
import com.evdabex.apk.customview.community.richtext.RichTextItem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.List;

import downloadstore.DownloadDatabase;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.stats.UriPathResolver;
import app.torrent.TorrentUrlStore;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import event.InstallEvent;
import org.greenrobot.eventbus.EventBus;

public class ReviewPublisher {

    /**
     * Returns as soon as the task is queued on the shared cached pool. The outcome arrives only
     * through callback.onResult on the main thread.
     */
    public static void publishReview(int isMod, String rate, List<NineImageBean> images, String content,
                       List<RichTextItem> richTextItems, String youtubeVideoId, String youtubeImageUrl, String packagename, ReviewCallback callback){
        new ReviewUploadTask(isMod, rate, images, content, richTextItems, youtubeVideoId, youtubeImageUrl, packagename, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * Result codes: 1 means the review and any images were accepted, 3 means the server answered
     * -100, and 2 means anything else. That includes no user or visitor, a rejected review, a
     * failed image upload, and any exception.
     */
    private static class ReviewUploadTask extends AsyncTask<String,Void,Integer> {
        private int status = -8000;
        /**
         * Counts only the files actually attached to the image form. The local variable of the
         * same name inside doInBackground counts candidate paths instead.
         */
        private int imageCount = 0;
        /**
         * Set to 1 when at least one hashtag was joined into the request.
         */
        private int hasTags = 0;

        private final List<NineImageBean> images;
        private final String isMod,packagename,rating,content;
        private final List<RichTextItem> richTexts;
        private String youtubeVideo;
        private String youtubeImage;

        private final ReviewCallback callback;

        ReviewUploadTask(int isMod, String rate, List<NineImageBean> images, String content,
                         List<RichTextItem> richTextItems, String youtubeVideoId, String youtubeImageUrl, String packagename, ReviewCallback callback){
            this.images = images;
            this.content = content;
            this.richTexts = richTextItems;
            this.youtubeVideo = youtubeVideoId;
            this.youtubeImage = youtubeImageUrl;
            this.packagename = packagename;
            this.callback = callback;

            // Null YouTube values become empty strings, so the form always carries youtube_video
            // and youtube_image.
            if(youtubeVideo == null){
                youtubeVideo = "";
            }
            if(youtubeImage == null){
                youtubeImage = "";
            }
            // isMod is kept as text and compared with "0" to choose the request variant.
            this.isMod = ""+isMod;
            this.rating = rate;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                // With neither a user nor a visitor, nothing is sent and the result is 2. A
                // visitor sends an empty token and user_type "0".
                if (HappyApplication.currentUser != null||HappyApplication.currentVisitor != null) {
                    String username = "";
                    String token = "";
                    String userType = "";
                    if (HappyApplication.currentUser != null) {
                        username = HappyApplication.currentUser.getUsername();
                        token = HappyApplication.currentUser.getToken();
                        userType = "1";
                    } else {
                        username = HappyApplication.currentVisitor.getVisitorname();
                        userType = "0";
                    }
                    String tag = "";
                    // Joins the trimmed text of each rich-text item with commas. For example,
                    // items " a " and "b" become "a,b". An empty or null list sends an empty
                    // hashtags value.
                    if (richTexts != null && richTexts.size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < richTexts.size(); i++) {
                            if (i == 0) {
                                stringBuilder.append(richTexts.get(i).getText().trim());
                            } else {
                                stringBuilder.append(",");
                                stringBuilder.append(richTexts.get(i).getText().trim());
                            }
                        }
                        tag = stringBuilder.toString();
                        hasTags = 1;
                    }
                    // Rooted devices send is_root "1", and all others send "0".
                    int isRoot = DeviceUtils.isDeviceRooted() ? 1 : 0;

                    String result;
                    // Both variants post to the same URL. With isMod "0", the package name goes in
                    // origin_app_url_id. Otherwise it goes in mod_url_id, and origin_app_url_id is
                    // sent empty.
                    if("0".equals(isMod)) {
                        String url_s = ServerUrls.buildSubdomainUrl("community") + ServerUrls.reviewsPath;
                        result = OkHttpUtils.post()
                                .url(url_s)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getContext()))
                                .addParams("country", DeviceUtils.getCountryCode())
                                .addParams("username", username)
                                .addParams("token", token)
                                .addParams("user_type", userType)
                                .addParams("rating", rating)
                                .addParams("content", content)
                                .addParams("type", "reviews")
                                .addParams("hashtags", tag)
                                .addParams("images", "")
                                .addParams("is_mod", isMod)
                                .addParams("youtube_video", youtubeVideo)
                                .addParams("youtube_image", youtubeImage)
                                .addParams("origin_app_url_id", packagename)
                                .addParams("device", DeviceUtils.getDeviceModel())
                                .addParams("os", DeviceUtils.getSystemVersion())
                                .addParams("is_root", String.valueOf(isRoot))
                                .build().execute().body().string();
                    }else{
                        String url_s = ServerUrls.buildSubdomainUrl("community") + ServerUrls.reviewsPath;
                        result = OkHttpUtils.post()
                                .url(url_s)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getContext()))
                                .addParams("country", DeviceUtils.getCountryCode())
                                .addParams("username", username)
                                .addParams("token", token)
                                .addParams("user_type", userType)
                                .addParams("rating", rating)
                                .addParams("content", content)
                                .addParams("type", "reviews")
                                .addParams("hashtags", tag)
                                .addParams("images", "")
                                .addParams("is_mod", isMod)
                                .addParams("youtube_video", youtubeVideo)
                                .addParams("youtube_image", youtubeImage)
                                .addParams("mod_url_id", packagename)
                                .addParams("origin_app_url_id", "")
                                .addParams("device", DeviceUtils.getDeviceModel())
                                .addParams("os", DeviceUtils.getSystemVersion())
                                .addParams("is_root", String.valueOf(isRoot))
                                .build().execute().body().string();
                    }
                    String result_s = app.codec.StringCodec.decodeText(result);
                    JSONObject jsonObject = new JSONObject(result_s);
                    // optInt yields 0 when "status" is missing. Anything other than 1 or -100
                    // falls through to return 2.
                    status = jsonObject.optInt("status");
                    if (status == 1) {
                        // The mysql_id from the review reply links the uploaded images to the
                        // review just created.
                        String mysql_id = jsonObject.optString("mysql_id");
                        PostFormBuilder postFormBuilder = OkHttpUtils.post();
                        // This local counter numbers the form fields and is bumped for every
                        // non-deleted, non-empty path, even if its file is never found. For
                        // example, paths A (exists), B (missing) and C (exists) give fields
                        // imagefile1 and imagefile3, while this.imageCount becomes 2.
                        int imageCount = 0;
                        if (images != null && images.size() > 0) {
                            for(int i = 0; i < images.size(); i++){
                                NineImageBean nineImageBean = images.get(i);
                                // Items marked deleted are skipped and take no number.
                                if (!nineImageBean.isHasDelete()) {
                                    String imagePath = nineImageBean.getPath();
                                    if (imagePath != null && !"".equals(imagePath)) {
                                        imageCount++;
                                        File file = new File(imagePath);
                                        if (file.exists()) {
                                            postFormBuilder.addFile("imagefile" + imageCount, file.getName(), file);
                                            this.imageCount++;
                                        } else {
                                            // When the path is not an existing file, it is tried
                                            // as a Uri. Resolution errors are swallowed, and that
                                            // image is left out.
                                            try {
                                                Uri uri = Uri.parse(imagePath);
                                                if (uri != null) {
                                                    String newPath = UriPathResolver.getPath(HappyApplication.getContext(), uri);
                                                    if (newPath != null && !"".equals(newPath)) {
                                                        File file1 = new File(newPath);
                                                        if (file1.exists()) {
                                                            postFormBuilder.addFile("imagefile" + imageCount, file1.getName(), file1);
                                                            this.imageCount++;
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The upload runs when at least one file was attached. Text-only
                        // reviews skip it entirely.
                        if(this.imageCount != 0){
                            String result_image = postFormBuilder
                                    .url(ServerUrls.buildSubdomainUrl("upload") + "/201910/api/v1/community_image_upload.php")
                                    .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                    .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                    .addParams("stamp", DeviceUtils.getStamp())
                                    .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getContext()))
                                    .addParams("country", DeviceUtils.getCountryCode())
                                    .addParams("token", token)
                                    .addParams("username", username)
                                    .addParams("user_type", userType)
                                    .addParams("type", "reviews")
                                    .addParams("mysql_id", mysql_id)
                                    .build().execute().body().string();
                            // At this point the review already exists on the server. An image
                            // reply that is not status 1, or that is not JSON, returns 2 and skips
                            // the rated marking and the broadcasts below.
                            String result_image_s = app.codec.StringCodec.decodeText(result_image);
                            try {
                                JSONObject jsonObject_image = new JSONObject(result_image_s);
                                int status_image = jsonObject_image.optInt("status");
                                if (status_image != 1) {
                                    return 2;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return 2;
                            }
                        }
                        // Marks the package rated in both stores. The "votedapp" broadcast carries
                        // the package name, and only this success path also posts an InstallEvent.
                        DownloadDatabase.getInstance().markRated(packagename);
                        TorrentUrlStore.getInstance().markRated(packagename);
                        Intent intent = new Intent("votedapp");
                        intent.putExtra("packagename", packagename);
                        LocalBroadcastManager.getInstance(HappyApplication.getContext()).sendBroadcast(intent);
                        EventBus.getDefault().post(new InstallEvent());

                        return 1;
                    }else if(status == -100){
                        DownloadDatabase.getInstance().markRated(packagename);
                        TorrentUrlStore.getInstance().markRated(packagename);
                        Intent intent = new Intent("votedapp");
                        intent.putExtra("packagename", packagename);
                        LocalBroadcastManager.getInstance(HappyApplication.getContext()).sendBroadcast(intent);

                        return 3;
                    }
                }

            }catch(Exception e){
                // Any exception from the requests, decoding or JSON parsing ends in the default
                // result 2.
                e.printStackTrace();
            }
            return 2;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Runs on the main thread. The callback is invoked without a null check, so callers
            // must supply one.
            callback.onResult(integer);
        }
    }
}
