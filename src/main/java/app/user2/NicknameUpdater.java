/*
 * Sends a profile update to the update endpoint on a background task, changing either the nickname
 * or the password. A non-null nickname wins: only the nickname is sent. On status 1, the nickname
 * returned by the server is saved to the user database and the current user, then broadcast in a
 * UserChangedEvent. Otherwise the password is sent and nothing is stored locally. onPostExecute
 * maps the integer result to the callback, passing the nickname, passing null, or not calling it.
 */
package app.user2;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.Executors;

import app.stats.ServerUrls;
import app.codec.StringCodec;
import app.util3.DeviceUtils;
import app.user.UserDatabase;
import app.user.UserSession;
import event.UserChangedEvent;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class NicknameUpdater {
    
    /**
     * 更新用户昵称
     *
     * @param token      访问令牌
     * @param username   用户名
     * @param nickname   新昵称（可为null）
     * @param password   新密码（可为null）
     * @param callback   更新结果回调
     */
    public static void updateNickname(String token, String username, String nickname, String password, 
                                      DownloadResultCallback callback) {
        // A new cached thread pool is created for each call to run the task.
        new NicknameUpdateTask(token, username, nickname, password, callback)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    private static class NicknameUpdateTask extends AsyncTask<String, Void, Integer> {
        private final DownloadResultCallback callback;
        private final String token;
        private final String username;
        private final String newNickname;
        private final String password;
        /**
         * Filled from the server response in doInBackground and read in onPostExecute, which
         * AsyncTask runs after the background step; it stays empty unless a nickname update
         * succeeds.
         */
        String nickname = "";

        NicknameUpdateTask(String token, String username, String newNickname, String password, 
                          DownloadResultCallback callback) {
            this.callback = callback;
            this.token = token;
            this.username = username;
            this.newNickname = newNickname;
            this.password = password;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String responserJson;
                // The two request branches differ only in their last parameter: nickname when one
                // is given, otherwise password.
                if (newNickname != null) {
                    String base = ServerUrls.buildSubdomainUrl("app");
                    String url = base + "/202010/api/register_user/user_update_info.php";
                    responserJson = OkHttpUtils.post().url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("token", token)
                            .addParams("username", username)
                            .addParams("nickname", newNickname)
                            .build()
                            .execute()
                            .body()
                            .string();
                } else {
                    String base = ServerUrls.buildSubdomainUrl("app");
                    String url = base + "/202010/api/register_user/user_update_info.php";
                    responserJson = OkHttpUtils.post().url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("token", token)
                            .addParams("username", username)
                            .addParams("password", password)
                            .build()
                            .execute()
                            .body()
                            .string();
                }
                
                // The raw body from either branch is decoded with StringCodec.decodeText before
                // parsing.
                responserJson = StringCodec.decodeText(responserJson);
                JSONObject js = new JSONObject(responserJson);
                int status = js.getInt("status");
                
                if (status == 1) {
                    // user_info must be present even for a password change; if getJSONObject
                    // throws, the catch below leaves the result at 0.
                    JSONObject js2 = js.getJSONObject("user_info");
                    if (newNickname != null) {
                        // Stores the server's value rather than the requested one, so the app
                        // shows whatever name the server returned.
                        nickname = js2.getString("nickname");
                        UserDatabase.getInstance().updateNickname(nickname);
                        User user = UserDatabase.getInstance().getUser();
                        if (HappyApplication.currentUser != null) {
                            HappyApplication.currentUser.setNickname(nickname);
                        }
                        EventBus.getDefault().post(new UserChangedEvent(user));
                        return 1;
                    } else {
                        // On the password path, success is reported but no local record is
                        // touched.
                        return 2;
                    }
                } else if (status == -1000 || status == -1001) {
                    // A rejected session logs the user out, and the method then falls through to
                    // 0.
                    UserSession.logout();
                }
            } catch (Exception e) {}
            // 0 covers errors, other statuses and swallowed exceptions, and onPostExecute invokes
            // no callback for it.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            
            if (result == 1) {
                // Result 1 passes the saved nickname and result 2 passes null, so a null argument
                // signals a successful password change.
                callback.onComplete(nickname);
            } else if (result == 2) {
                callback.onComplete(null);
            }
        }
    }
}
