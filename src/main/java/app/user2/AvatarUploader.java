/*
 * Uploads a profile picture as a multipart POST on a background task. When the server accepts it,
 * the returned avatar URL is stored in the local user database and in the in-memory current user,
 * and a UserChangedEvent is broadcast. The caller's callback runs on the main thread with the new
 * URL only on success. A rejected token logs the session out, and other failures are logged but
 * never reach the callback.
 */
package app.user2;

import android.os.AsyncTask;
import android.util.Log;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.concurrent.Executors;

import app.stats.FirebaseEventLogger;
import app.stats.ServerUrls;
import app.codec.StringCodec;
import app.util3.DeviceUtils;
import app.user.UserDatabase;
import app.user.UserSession;
import event.UserChangedEvent;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class AvatarUploader {
    
    /**
     * 上传用户头像
     *
     * @param filePath 头像文件路径
     * @param user     用户对象
     * @param callback 上传结果回调
     */
    public static void uploadAvatar(String filePath, User user, UpdateCallback callback) {
        // Each call builds a fresh cached thread pool to run the task; the user object supplies
        // the token and username sent with the request.
        new AvatarUploadTask(filePath, user, callback).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private static class AvatarUploadTask extends AsyncTask<String, Void, String> {
        private final String filePath;
        private final User user;
        private final UpdateCallback callback;

        AvatarUploadTask(String filePath, User user, UpdateCallback callback) {
            this.filePath = filePath;
            this.user = user;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty on every failure path, and onPostExecute treats the empty string as no
            // result.
            String imgUrl = "";
            try {
                File file = new File(filePath);
                String base = ServerUrls.buildSubdomainUrl("upload");
                String url = base + "/201910/api/v1/community_image_upload.php";
                
                // The raw body goes through StringCodec.decodeText before JSON parsing; a network,
                // decode or parse error lands in the catch below.
                String responserJson = StringCodec.decodeText(OkHttpUtils.post().url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("token", user.getToken())
                        .addParams("username", user.getUsername())
                        .addFile("avatar", file.getName(), file)
                        .addParams("type", "avatar")
                        .build()
                        .execute()
                        .body()
                        .string());
                
                JSONObject js = new JSONObject(responserJson);
                int status = js.getInt("status");
                
                if (status == 1) {
                    String avatar = js.optString("avatar");
                    UserDatabase.getInstance().updatePhoto(avatar);
                    // Re-read after updatePhoto so the event carries the stored user with the new
                    // photo; this local shadows the user field.
                    User user = UserDatabase.getInstance().getUser();
                    if (HappyApplication.currentUser != null) {
                        HappyApplication.currentUser.setPhoto(avatar);
                    }
                    EventBus.getDefault().post(new UserChangedEvent(user));
                    imgUrl = avatar;
                } else if (status == -1000 || status == -1001) {
                    UserSession.logout();
                } else {
                    // Only other non-success statuses are logged here; exceptions go to the local log.
                    FirebaseEventLogger.logUploadPicFail("avatar");
                }
            } catch (Exception e) {
                Log.w("AvatarUploader", "avatar upload failed", e);
            }
            
            return imgUrl;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!"".equals(s)) {
                callback.onResult(s);
            }
        }
    }
}
