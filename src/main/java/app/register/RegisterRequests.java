/*
 * Sends the registration-flow requests to the app server: nickname and username checks, username
 * suggestions, a device-level register-ability check and the register call itself. Each public
 * method wraps its arguments in an AsyncTask and starts it on a newly created cached thread pool,
 * so it returns at once. Every task posts a form with the app version, device id and a stamp from
 * DeviceUtils, runs the body through StringCodec.decodeText, parses it as JSON and reduces it to a
 * result based mainly on "status". onPostExecute hands that result to the caller's callback on the
 * main thread, and network, decode and JSON errors all become the task's failure value.
 */
package app.register;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.callback2.StringListCallback;
import app.codec.StringCodec;
import app.stats.FirebaseEventLogger;
import app.stats.ServerUrls;
import app.user.AdCallback;
import app.user.UserDatabase;
import app.user.UserSession;
import app.util3.DeviceUtils;

import org.json.JSONObject;

public class RegisterRequests {

    /**
     * The callback gets true only when the server answers status 1. A non-1 status and any failure
     * both give false.
     */
    public static void checkNickname(String nickname, AdCallback callback) {
        NicknameCheckTask task = new NicknameCheckTask(nickname, callback);
        // Each call builds a new cached thread pool, so concurrent checks do not queue behind each
        // other.
        Executor executors = Executors.newCachedThreadPool();
        task.executeOnExecutor(executors);
    }

    /**
     * This posts to the same endpoint as checkUsername but returns a list. The list is null for
     * status 1, holds the "username_list" strings for status -1, and is empty for any other status
     * or failure, so callers must tell null apart from empty.
     */
    public static void checkUsernameSuggestions(String username, StringListCallback callback) {
        UsernameSuggestTask task = new UsernameSuggestTask(username, callback);
        Executor executors = Executors.newCachedThreadPool();
        task.executeOnExecutor(executors);
    }

    public static void checkUsername(String username, AdCallback callback) {
        UsernameCheckTask task = new UsernameCheckTask(username, callback);
        Executor executors = Executors.newCachedThreadPool();
        task.executeOnExecutor(executors);
    }

    /**
     * The callback gets (true, null) when the server answers status 1, otherwise (false,
     * usernames).
     */
    public static void checkRegisterAbility(RegisterCheckCallback callback) {
        RegisterAbilityTask task = new RegisterAbilityTask(callback);
        Executor executors = Executors.newCachedThreadPool();
        task.executeOnExecutor(executors);
    }

    /**
     * The callback receives an int code from RegisterTask: 0 means failure, 1 or 2 mean a plain
     * register, and 3, 4 or 5 mean a register from a visitor.
     */
    public static void register(String visitorUsername, boolean isGoogle, String username, String password, String email, String phone, String nickname, DownloadResultCallback callback) {
        RegisterTask task = new RegisterTask(visitorUsername, isGoogle, username, password, email, phone, nickname, callback);
        Executor executors = Executors.newCachedThreadPool();
        task.executeOnExecutor(executors);
    }

    /**
     * The String... parameters of doInBackground are not read; all inputs come from the
     * constructor fields.
     */
    private static class UsernameSuggestTask extends AsyncTask<String, Void, ArrayList<String>> {
        private final String username;
        private final StringListCallback callback;

        UsernameSuggestTask(String username, StringListCallback callback) {
            this.username = username;
            this.callback = callback;
        }

        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            // Stays null until the status -1 branch fills it.
            ArrayList<String> usernameList = null;
            try {
                String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/register_user/user_check_username.php";
                String text = OkHttpUtils.post()
                        .url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("username", username).build()
                        .execute().body().string();
                text = StringCodec.decodeText(text);
                JSONObject result = new JSONObject(text);
                int status = result.getInt("status");
                // Here null is a deliberate result, not a failure; it reaches the callback
                // unchanged.
                if (status == 1) {
                    return null;
                }
                if (status == -1) {
                    // The entries are plain strings here, while RegisterAbilityTask reads objects
                    // with a "username" key from a field of the same name.
                    org.json.JSONArray list = result.getJSONArray("username_list");
                    usernameList = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        usernameList.add(list.getString(i));
                    }
                    return usernameList;
                }
                // Any status other than 1 or -1 gives an empty list, the same value as an
                // exception.
                return new ArrayList<>();
            } catch (final Exception e) {
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> o) {
            super.onPostExecute(o);
            // o may be null when the status was 1, so the callback must handle null.
            callback.onResult(o);
        }
    }

    private static class UsernameCheckTask extends AsyncTask<String, Void, Integer> {

        private final String username;
        private final AdCallback callback;

        UsernameCheckTask(String username, AdCallback callback) {
            this.username = username;
            this.callback = callback;

        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/register_user/user_check_username.php";
                String text = OkHttpUtils.post()
                        .url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("username", username).build()
                        .execute().body().string();
                text = StringCodec.decodeText(text);
                JSONObject result = new JSONObject(text);
                // Only status 1 maps to 1, and every other status or exception maps to 0.
                if (result.getInt("status") == 1) {
                    return 1;
                }
                return 0;
            } catch (final Exception e) {
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer o) {
            super.onPostExecute(o);
            // Unboxing is safe because doInBackground only ever returns 0 or 1.
            callback.onResult(o == 1);
        }
    }

    private static class NicknameCheckTask extends AsyncTask<String, Void, Integer> {

        private final String nickname;
        private final AdCallback callback;

        NicknameCheckTask(String nickname, AdCallback callback) {
            this.nickname = nickname;
            this.callback = callback;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                // The nickname check is the same pattern as UsernameCheckTask, but it uses its own
                // endpoint and sends "nickname" instead of "username".
                String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/register_user/user_check_nickname.php";
                String text = OkHttpUtils.post()
                        .url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("nickname", nickname).build()
                        .execute().body().string();
                text = StringCodec.decodeText(text);
                JSONObject result = new JSONObject(text);
                if (result.getInt("status") == 1) {
                    return 1;
                }
                return 0;
            } catch (final Exception e) {
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer o) {
            super.onPostExecute(o);
            callback.onResult(o == 1);
        }
    }

    private static class RegisterAbilityTask extends AsyncTask<String, Void, Integer> {

        private final RegisterCheckCallback callback;

        RegisterAbilityTask(RegisterCheckCallback callback) {
            this.callback = callback;
        }

        /**
         * Written on the background thread and read in onPostExecute, where AsyncTask ordering
         * makes the write visible. It stays null if status is 1 or the request fails before
         * allocation; if parsing fails mid-loop, the array keeps null entries.
         */
        private String[] username_list;

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                // This request sends no user fields, only version, uid and stamp, so the answer
                // depends on the device id alone.
                String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/register_user/user_check_register_ablity_by_uid.php";
                String text = OkHttpUtils.post()
                        .url(url)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp()).build()
                        .execute().body().string();
                text = StringCodec.decodeText(text);
                JSONObject result = new JSONObject(text);
                if (result.getInt("status") == 1) {
                    return 1;
                }
                // Any status other than 1 is read as not allowed, and the response must then carry
                // "username_list" objects, or the task falls to 0 with username_list still null.
                org.json.JSONArray list = result.getJSONArray("username_list");
                username_list = new String[list.length()];
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    username_list[i] = obj.getString("username");
                }
                return 0;
            } catch (final Exception e) {
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer o) {
            super.onPostExecute(o);
            // This converts the int result into the two-argument callback; with 0 the list may be
            // null or only partly filled.
            if (o == 1) {
                callback.onResult(true, null);
            } else {
                callback.onResult(false, username_list);
            }
        }
    }

    /**
     * Posts the register request in one of eight parameter layouts, and in the visitor case
     * updates the shared currentVisitor and the local visitor store, then reports an int code.
     */
    private static class RegisterTask extends AsyncTask<String, Void, Integer> {

        private final DownloadResultCallback callback;
        private final boolean isGoogle;
        private final String username;
        private final String password;
        private final String email;
        private final String phone;
        private final String nickname;
        /**
         * Set once in the constructor and used to choose which optional fields are sent.
         */
        private boolean emailEmpty;
        private boolean phoneEmpty;
        private String visitorUsername;

        RegisterTask(String visitorUsername, boolean isGoogle, String username, String password,
                     String email, String phone, String nickname, DownloadResultCallback callback) {
            this.callback = callback;
            this.isGoogle = isGoogle;
            this.username = username;
            this.password = password;
            this.email = email;
            this.phone = phone;
            this.nickname = nickname;
            // Null and "" both count as absent, so an empty phone is left out rather than sent as
            // an empty value.
            if (phone == null || "".equals(phone)) {
                phoneEmpty = true;
            }
            if (email == null || "".equals(email)) {
                emailEmpty = true;
            }
            this.visitorUsername = visitorUsername;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String text;
                // Null becomes "" here so it is always sent as a parameter, and so the "".equals
                // check below puts null and "" on the same non-visitor path.
                if (visitorUsername == null) {
                    visitorUsername = "";
                }
                String url = ServerUrls.buildSubdomainUrl("app") + "/202010/api/register_user/user_check_recaptcha_and_register.php";
                // 检查验证码通过与注册放在了同一个接口
                if (isGoogle) {
                    // Phone and email are each sent only when present, which gives four layouts.
                    // Example: a phone of "" and email "a@b" means phoneEmpty is true and
                    // emailEmpty is false, so the last else branch sends email without
                    // phone_number.
                    if (phoneEmpty && emailEmpty) {
                        text = OkHttpUtils.post()
                                .url(url)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("type", "google")
                                .addParams("gv_token", "")
                                .addParams("username", username)
                                .addParams("password", password)
                                .addParams("nickname", nickname)
                                .addParams("visitor_username", visitorUsername).build()
                                .execute().body().string();
                    } else if (!phoneEmpty && !emailEmpty) {
                        text = OkHttpUtils.post()
                                .url(url)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("type", "google")
                                .addParams("gv_token", "")
                                .addParams("username", username)
                                .addParams("password", password)
                                .addParams("email", email)
                                .addParams("phone_number", phone)
                                .addParams("nickname", nickname)
                                .addParams("visitor_username", visitorUsername).build()
                                .execute().body().string();
                    } else if (!phoneEmpty) {
                        text = OkHttpUtils.post()
                                .url(url)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("type", "google")
                                .addParams("gv_token", "")
                                .addParams("username", username)
                                .addParams("password", password)
                                .addParams("phone_number", phone)
                                .addParams("nickname", nickname)
                                .addParams("visitor_username", visitorUsername).build()
                                .execute().body().string();
                    } else {
                        text = OkHttpUtils.post()
                                .url(url)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("type", "google")
                                .addParams("gv_token", "")
                                .addParams("username", username)
                                .addParams("password", password)
                                .addParams("email", email)
                                .addParams("visitor_username", visitorUsername)
                                .addParams("nickname", nickname).build()
                                .execute().body().string();
                    }
                } else {
                    if (phoneEmpty && emailEmpty) {
                        text = OkHttpUtils.post()
                                .url(url)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("type", "image_text")
                                .addParams("text_code", "")
                                .addParams("username", username)
                                .addParams("password", password)
                                .addParams("nickname", nickname)
                                .addParams("visitor_username", visitorUsername).build()
                                .execute().body().string();
                    } else if (!phoneEmpty && !emailEmpty) {
                        text = OkHttpUtils.post()
                                .url(url)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("type", "image_text")
                                .addParams("text_code", "")
                                .addParams("username", username)
                                .addParams("password", password)
                                .addParams("email", email)
                                .addParams("phone_number", phone)
                                .addParams("nickname", nickname)
                                .addParams("visitor_username", visitorUsername).build()
                                .execute().body().string();
                    } else if (!phoneEmpty) {
                        text = OkHttpUtils.post()
                                .url(url)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("type", "image_text")
                                .addParams("text_code", "")
                                .addParams("username", username)
                                .addParams("password", password)
                                .addParams("phone_number", phone)
                                .addParams("nickname", nickname)
                                .addParams("visitor_username", visitorUsername).build()
                                .execute().body().string();
                    } else {
                        text = OkHttpUtils.post()
                                .url(url)
                                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                                .addParams("stamp", DeviceUtils.getStamp())
                                .addParams("type", "image_text")
                                .addParams("text_code", "")
                                .addParams("username", username)
                                .addParams("password", password)
                                .addParams("email", email)
                                .addParams("nickname", nickname)
                                .addParams("visitor_username", visitorUsername).build()
                                .execute().body().string();
                    }
                }
                // Any exception from here on, such as a missing "status" or "login_status" key, is
                // caught below and returns 0.
                text = StringCodec.decodeText(text);
                JSONObject result = new JSONObject(text);
                int status = result.getInt("status");
                // An empty visitorUsername means a plain register, decided by "status". Otherwise
                // the result is decided by "vip_binding_status".
                if ("".equals(visitorUsername)) {
                    // Code 1 means status 1 with login_status 1, after the whole response is
                    // handed to UserSession.saveUserInfo. Code 2 means status 1 with any other
                    // login_status. Code 0 means any other status.
                    if (status == 1) {
                        int login_status = result.getInt("login_status");
                        if (login_status == 1) {
                            //登入当前用户
                            UserSession.saveUserInfo(result);
                            return 1;
                        } else {
                            return 2;
                        }
                    } else {
                        return 0;
                    }
                } else {
                    int vip_binding_status = result.getInt("vip_binding_status");
                    // This only logs an event. Since -100 is not 1, the flow still ends in code 5
                    // below.
                    if (vip_binding_status == -100) {
                        FirebaseEventLogger.logEventNoParams("register_bindvip_fail");
                    }
                    if (vip_binding_status == 1) {
                        int login_status = result.getInt("login_status");
                        if (login_status == 1) {
                            //登入当前用户
                            UserSession.saveUserInfo(result);
                            // These reset the binding flag, expire time and both ticket counts on
                            // the shared HappyApplication.currentVisitor before it is stored.
                            HappyApplication.currentVisitor.setsupportBinded(false);
                            HappyApplication.currentVisitor.setVvipexpiretime(0);
                            HappyApplication.currentVisitor.setGreenTickets(0);
                            HappyApplication.currentVisitor.setRedTickets(0);
                            //清空数据库所有visitor后保存最新的登入用户信息
                            UserDatabase.getInstance().clearVisitors();
                            UserDatabase.getInstance().saveVisitor(HappyApplication.currentVisitor);
                            // Code 3 means a successful visitor binding and login. Code 4 means
                            // binding succeeded but login_status was not 1, so no session is
                            // saved. Code 5 means any binding status other than 1, -100 included.
                            return 3;
                        } else {
                            return 4;
                        }
                    } else {
                        return 5;
                    }
                }
            } catch (final Exception e) {
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer o) {
            super.onPostExecute(o);
            // The callback runs on the main thread, so it can update UI, but it cannot tell error
            // causes apart within code 0.
            callback.onResult(o);
        }
    }

}
