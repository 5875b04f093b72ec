/*
 * Runs account recovery requests off the main thread and reports a boolean outcome to an
 * AdCallback. Each public method builds one AsyncTask and starts it. Its doInBackground posts form
 * parameters with OkHttpUtils, passes the body through StringCodec.decodeText, parses the result
 * as JSON and treats status 1 as success. onPostExecute then calls onResult on the main thread.
 * The password task uses a step string to choose which fields are sent, while the other task also
 * stores the returned user through UserSession when the server accepts the request.
 */
package app.account;

import android.os.AsyncTask;

import app.codec.StringCodec;
import app.stats.ServerUrls;
import app.user.AdCallback;
import app.user.UserSession;
import app.util3.DeviceUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Account recovery operations utility class
 */
public class AccountRecoveryTasks {

    /**
     * needLogin selects the request variant: true sends username and password with user_type
     * login, and false also sends email and phone with user_type logout. Each call runs its task
     * on a newly created cached thread pool rather than a shared executor.
     */
    public static void recoverByFacebook(boolean needLogin, String username, String email, String phone, String password, AdCallback callback) {
        new RecoverFacebookTask(needLogin, username, email, phone, password, callback).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * step is compared as a string against "1", "2" and "3". Each later value sends a larger set
     * of fields, and password is sent only for "3".
     */
    public static void recoverPassword(String step, User user, String password, AdCallback callback) {
        new RecoverPasswordTask(step, user, password, callback).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Holds the inputs for one request; the task is single-use, since an AsyncTask instance can
     * execute only once.
     */
    private static class RecoverPasswordTask extends AsyncTask<String, Void, Integer> {
        private final User user;
        private final AdCallback listener;
        private final String step;
        private final String password;

        RecoverPasswordTask(String step, User user, String password, AdCallback listener) {
            this.user = user;
            this.listener = listener;
            this.step = step;
            this.password = password;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // flag becomes 1 only when the server reports status 1. Any other status, a failed
            // request, a decode error or unparsable JSON all end as 0 through the catch block.
            int flag = 0;
            String response = "";
            try {
                String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/register_user/user_recover_password.php";
                // Step 1 identifies the account by username only. A step outside 1 to 3 sends no
                // request and leaves response at its initial value.
                if("1".equals(step)) {
                    response = OkHttpUtils.post()
                            .url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("username", user.getUsername())
                            .addParams("step", step)
                            .build()
                            .execute()
                            .body()
                            .string();
                } else if("2".equals(step)){
                    // Null email or phone values are replaced with empty strings before they
                    // become form parameters. This writes into the User object the caller passed
                    // in, so the change remains on that object after the task.
                    if(user.getEmail()==null){
                        user.setEmail("");
                    }
                    if(user.getPhone()==null){
                        user.setPhone("");
                    }
                    response = OkHttpUtils.post()
                            .url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("username", user.getUsername())
                            .addParams("step", step)
                            .addParams("email", user.getEmail())
                            .addParams("phone_number", user.getPhone())
                            .build()
                            .execute()
                            .body()
                            .string();
                } else if("3".equals(step)){
                    // Step 3 uses the same null handling as step 2 and also sends the new password
                    // alongside the contact fields.
                    if(user.getEmail()==null){
                        user.setEmail("");
                    }
                    if(user.getPhone()==null){
                        user.setPhone("");
                    }
                    response = OkHttpUtils.post()
                            .url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("username", user.getUsername())
                            .addParams("step", step)
                            .addParams("password", password)
                            .addParams("email", user.getEmail())
                            .addParams("phone_number", user.getPhone())
                            .build()
                            .execute()
                            .body()
                            .string();
                }

                // Decoding must run before JSONObject parsing. A missing status key makes getInt
                // throw, and the result becomes 0.
                response = StringCodec.decodeText(response);
                JSONObject jsVal = new JSONObject(response);
                int status = jsVal.getInt("status");
                if (status == 1) {
                    flag = 1;
                } else {
                    flag = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = 0;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // s == 1 maps the integer flag to the boolean the callback expects: status 1 gives
            // onResult(true), while status 0 or -5 gives onResult(false).
            listener.onResult(s == 1);
        }
    }

    /**
     * email and phone are not final so that doInBackground can replace nulls in place.
     */
    private static class RecoverFacebookTask extends AsyncTask<String, Void, Integer> {
        private final boolean needLogin;
        private String username;
        private String password;
        private String email;
        private String phone;
        private final AdCallback listener;

        RecoverFacebookTask(boolean needLogin, String username, String email, String phone, String password, AdCallback listener) {
            this.username = username;
            this.password = password;
            this.email = email;
            this.phone = phone;
            this.listener = listener;
            this.needLogin = needLogin;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int flag = 0;
            String response = "";
            try {
                String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/register_user/user_recover_password_by_fb.php";
                // The login branch sends credentials only; email and phone are not sent, so the
                // null handling below applies only to the logout branch.
                if (needLogin) {
                    response = OkHttpUtils.post()
                            .url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("username", username)
                            .addParams("password", password)
                            .addParams("user_type", "login")
                            .build()
                            .execute()
                            .body()
                            .string();
                } else {
                    // Nulls become empty strings so the logout request always carries email and
                    // phone_number parameters.
                    if(email == null){
                        email = "";
                    }
                    if(phone == null){
                        phone = "";
                    }
                    response = OkHttpUtils.post()
                            .url(url)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("username", username)
                            .addParams("password", password)
                            .addParams("email", email)
                            .addParams("phone_number", phone)
                            .addParams("user_type", "logout")
                            .build()
                            .execute()
                            .body()
                            .string();
                }
                response = StringCodec.decodeText(response);
                JSONObject jsVal = new JSONObject(response);
                int status = jsVal.getInt("status");
                // On success the whole response object is passed to UserSession.saveLoginUser on
                // the background thread, before onPostExecute reports true. If saving throws, the
                // catch resets flag to 0 and the callback gets false.
                if (status == 1) {
                    flag = 1;
                    UserSession.saveLoginUser(jsVal);
                } else {
                    flag = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = 0;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // Uses the same mapping as the password task: only flag 1 gives onResult(true).
            listener.onResult(s == 1);
        }
    }
}
