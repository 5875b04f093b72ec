package com.evdabex.apk.hmmvp.usersystem.message;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.Visitor;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

import app.codec.StringCodec;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.user.AdCallback;
import app.util3.DeviceUtils;

/**
 * The unread message count of the current user (or visitor), kept in
 * HappyApplication.unreadMessageCount for the red dots of the home and Me screens.
 */
public class MessageCountHelper {

    /**
     * Asks the community server for the count; the callback runs on the main thread, with false
     * when the request or its answer failed (the count is then left as it was).
     */
    public static void loadUnreadCount(AdCallback callback) {
        new UnreadCountTask(callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static class UnreadCountTask extends AsyncTask<String, Void, Boolean> {
        private final AdCallback callback;

        UnreadCountTask(AdCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // The same identity as the other community requests: a logged-in user with
                // its token, otherwise the visitor name.
                String username = "";
                String token = "";
                User user = HappyApplication.currentUser;
                Visitor visitor = HappyApplication.currentVisitor;
                if (user != null) {
                    username = user.getUsername();
                    token = user.getToken();
                } else if (visitor != null) {
                    username = visitor.getVisitorname();
                }
                String body = OkHttpUtils.get()
                        .url(ServerUrls.buildSubdomainUrl("community") + "/api/unreadmessage")
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("token", token)
                        .addParams("username", username)
                        .build().execute().body().string();
                JSONObject json = new JSONObject(StringCodec.decodeText(body));
                if (json.getInt("status") == 1) {
                    HappyApplication.getInstance().unreadMessageCount = json.getInt("count");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (callback != null) {
                callback.onResult(ok);
            }
        }
    }
}
