/*
 * Sends a logout request for the given token and username on the shared cached thread pool. When
 * the server answers with status 1, it clears the stored users and broadcasts a UserChangedEvent
 * with a null user. The outcome is kept in a field that the background step writes and
 * onPostExecute reads, and onPostExecute always hands it to the callback on the main thread.
 */
package app.user2;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import app.user.AdCallback;
import app.user.UserDatabase;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.codec.StringCodec;
import app.util3.DeviceUtils;
import event.UserChangedEvent;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class LogoutHelper {
    
    /**
     * 用户登出
     *
     * @param token    访问令牌
     * @param username 用户名
     * @param callback 登出结果回调
     */
    public static void logout(String token, String username, AdCallback callback) {
        new LogoutTask(token, username, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static class LogoutTask extends AsyncTask<String, Void, Void> {
        private final String token;
        private final String username;
        private final AdCallback callback;
        /**
         * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step finishes, so the value is settled by then; it stays false after a
         * network or parse exception.
         */
        private boolean loggedOut = false;

        LogoutTask(String token, String username, AdCallback callback) {
            this.token = token;
            this.username = username;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                String base = ServerUrls.buildSubdomainUrl("app");
                String url = base + "/202010/api/register_user/user_logout.php";
                
                String responseJson = StringCodec.decodeText(OkHttpUtils.post().url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("token", token)
                        .addParams("username", username)
                        .build()
                        .execute()
                        .body()
                        .string());
                
                JSONObject js = new JSONObject(responseJson);
                if (js.getInt("status") == 1) {
                    loggedOut = true;
                    // 清除用户数据
                    UserDatabase.getInstance().clearUsers();
                    EventBus.getDefault().post(new UserChangedEvent(null));
                } else {
                    loggedOut = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Called for success and failure alike; for example, status 0 or an exception both
            // deliver false.
            callback.onResult(loggedOut);
        }
    }
}
