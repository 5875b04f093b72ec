/*
 * Updates the account's email or phone number on a background task. It mirrors the server's
 * confirmed value into the user database and the current user, then posts a UserChangedEvent. A
 * non-null email is sent in preference to the phone, and the response's user_info then decides
 * which field is stored. Every path of the background step yields 1 or 2, so the callback always
 * runs, with "SUCCESS" or "FAIL".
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

public class UserInfoUpdater {
    
    /**
     * 更新用户信息（邮箱或手机）
     *
     * @param token    访问令牌
     * @param username 用户名
     * @param email    邮箱（可为null）
     * @param phone    手机号（可为null）
     * @param callback 更新结果回调
     */
    public static void updateInfo(String token, String username, String email, String phone, 
                                  DownloadResultCallback callback) {
        // A new cached thread pool is created for each call to run the task.
        new UserInfoUpdateTask(token, username, email, phone, callback)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    private static class UserInfoUpdateTask extends AsyncTask<String, Void, Integer> {
        private final DownloadResultCallback callback;
        private final String token;
        private final String username;
        private final String email;
        private final String phone;

        UserInfoUpdateTask(String token, String username, String email, String phone, 
                          DownloadResultCallback callback) {
            this.callback = callback;
            this.token = token;
            this.username = username;
            this.email = email;
            this.phone = phone;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String base = ServerUrls.buildSubdomainUrl("app");
                String url = base + "/202010/api/register_user/user_update_info.php";
                
                String responseJson;
                // Only one field is sent per request: email when it is given, otherwise
                // phone_number, even when phone is null.
                if (email != null) {
                    responseJson = StringCodec.decodeText(OkHttpUtils.post().url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("token", token)
                            .addParams("username", username)
                            .addParams("email", email)
                            .build()
                            .execute()
                            .body()
                            .string());
                } else {
                    responseJson = StringCodec.decodeText(OkHttpUtils.post().url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("token", token)
                            .addParams("username", username)
                            .addParams("phone_number", phone)
                            .build()
                            .execute()
                            .body()
                            .string());
                }
                
                JSONObject js = new JSONObject(responseJson);
                int status = js.getInt("status");
                
                if (status == 1) {
                    JSONObject js2 = js.getJSONObject("user_info");
                    // These locals shadow the email and phone fields; the checks below use
                    // this.email and this.phone for what was requested and the locals for what the
                    // server returned.
                    String email = js2.getString("email");
                    // Both keys must be present in user_info; getString throws when either is
                    // missing, and the catch then returns 2.
                    String phone = js2.getString("phone_number");
                    
                    // Requires an email request and a non-empty returned email; if the returned
                    // email is empty, the phone branch can still run when a phone was also passed.
                    if (this.email != null && email != null && !"".equals(email)) {
                        UserDatabase.getInstance().updateEmail(email);
                        User user = UserDatabase.getInstance().getUser();
                        if (HappyApplication.currentUser != null) {
                            HappyApplication.currentUser.setEmail(email);
                        }
                        // The user is re-read after the update so the event carries the stored
                        // value.
                        EventBus.getDefault().post(new UserChangedEvent(user));
                        return 1;
                    } else if (this.phone != null && phone != null && !"".equals(phone)) {
                        UserDatabase.getInstance().updatePhone(phone);
                        User user = UserDatabase.getInstance().getUser();
                        if (HappyApplication.currentUser != null) {
                            HappyApplication.currentUser.setPhone(phone);
                        }
                        EventBus.getDefault().post(new UserChangedEvent(user));
                        return 1;
                    }
                    // Status 1 with nothing stored, for example because the returned value is
                    // empty, is reported as "FAIL".
                    return 2;
                } else if (status == -1000 || status == -1001) {
                    // -1000 and -1001 log the session out, and the method then returns 2, so the
                    // callback still receives "FAIL".
                    UserSession.logout();
                }
            } catch (Exception e) {
                // Network, decode and JSON errors all map to 2.
                return 2;
            }
            return 2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            
            if (result == 1) {
                callback.onComplete("SUCCESS");
            } else if (result == 2) {
                callback.onComplete("FAIL");
            }
        }
    }
}
