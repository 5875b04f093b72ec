/*
 * Sends a username and password, plus a visitor name and device identifiers, to the login endpoint
 * on a background thread, and maps the decoded JSON reply to an integer code for a LoginCallback.
 * Without a visitor name, status 1 saves the user and gives 1, and anything else gives 2. With a
 * visitor name, a saved login gives 4 when vip_binding_status is also 1, after resetting the
 * current visitor's binded flag, tickets and vvip expire time and replacing the stored visitors
 * with it. Otherwise a saved login gives 3, and failure gives 2.
 */
package app.login;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import app.user.UserDatabase;
import app.user.UserSession;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.stats.ServerUrls;

import org.json.JSONObject;

import app.util3.DeviceUtils;

import app.codec.StringCodec;

import okhttp3.Response;

public class UserLogin {

    public static void login(String visitor_user_name, String user_name, String pwd, LoginCallback callback) {
        LoginTask loginTask = new LoginTask(visitor_user_name, user_name, pwd, callback);
        // Each login call creates its own cached thread pool for the single task.
        ExecutorService executorService = Executors.newCachedThreadPool();
        loginTask.executeOnExecutor(executorService);
    }


    private static class LoginTask extends AsyncTask<String, Void, Integer> {
        private final String username;
        private final String password;
        private final LoginCallback callback;
        private String visitor_user_name;

        LoginTask(String visitor_user_name, String username, String password, LoginCallback callback) {
            this.username = username;
            this.password = password;
            this.callback = callback;
            this.visitor_user_name = visitor_user_name;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int status = 0;

            try {
                String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/register_user/user_login.php";
                // A null visitor name becomes empty, which keeps the form parameter non-null and
                // selects the plain-login branch below.
                if (visitor_user_name == null) {
                    visitor_user_name = "";
                }
                Response response = OkHttpUtils
                        .post()
                        .url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getInstance()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getInstance()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("username", username)
                        .addParams("password", password)
                        .addParams("visitor_username", visitor_user_name)
                        .build()
                        .execute();

                // 解析返回的数据
                String ret = StringCodec.decodeText(response.body().string());

                // The decoded reply must be a JSON object with an integer status; a parse error or
                // a missing field ends in code 2 via the catch.
                JSONObject jsonObject = new JSONObject(ret);
                // status 1：登录成功
                status = jsonObject.getInt("status");
                // 访客将数据登录到已有账户
                if ("".equals(visitor_user_name)) {
                    if (status == 1) {
                        UserSession.saveLoginUser(jsonObject);
                        return 1;
                    } else {
                        return 2;
                    }
                } else {
                    // Only visitor logins read vip_binding_status, and a reply without it also
                    // falls to the catch and gives 2.
                    int vip_binding_status = jsonObject.getInt("vip_binding_status");
                    if (status == 1 && vip_binding_status == 1) {
                        // 保存该登录信息
                        UserSession.saveLoginUser(jsonObject);
                        // 清空全部访客信息
                        HappyApplication.currentVisitor.setsupportBinded(false);
                        HappyApplication.currentVisitor.setVvipexpiretime(0);
                        HappyApplication.currentVisitor.setGreenTickets(0);
                        HappyApplication.currentVisitor.setRedTickets(0);
                        UserDatabase.getInstance().clearVisitors();
                        // The visitor is saved after the store is cleared, so afterwards the store
                        // holds only this reset visitor.
                        UserDatabase.getInstance().saveVisitor(HappyApplication.currentVisitor);
                        return 4;
                    } else if (status == 1 && vip_binding_status != 1) {
                        UserSession.saveLoginUser(jsonObject);
                        return 3;
                    } else {
                        return 2;
                    }
                }
            } catch (Exception e) {
                // Every branch returns inside the try, so the return below is reached only from
                // here and its value is always 2.
                status = 2;
            }

            return status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The callback is called on the main thread without a null check.
            callback.onResult(result);
        }
    }
}
