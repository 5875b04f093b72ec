package com.evdabex.apk.hmmvp.usersystem.message;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.MessageBuffer;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.Visitor;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringCodec;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.user.AdCallback;
import app.user.UserDatabase;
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
        new UnreadCountTask(callback, "unreadmessage").executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * Fetches the new messages (which the server then counts as read) into the user's message
     * buffer (UserDatabase), which the messages screen lists; false when the request failed.
     */
    public static void loadMessages(AdCallback callback) {
        new UnreadCountTask(callback, "message").executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static class UnreadCountTask extends AsyncTask<String, Void, Boolean> {
        private final AdCallback callback;
        private final String api;

        UnreadCountTask(AdCallback callback, String api) {
            this.callback = callback;
            this.api = api;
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
                        .url(ServerUrls.buildSubdomainUrl("community") + "/api/" + api)
                        .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                        .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                        .addParams("stamp", DeviceUtils.getStamp())
                        .addParams("token", token)
                        .addParams("username", username)
                        .build().execute().body().string();
                JSONObject json = new JSONObject(StringCodec.decodeText(body));
                if (json.getInt("status") == 1 && json.has("pdt_list")) {
                    List<MessageBuffer> messages = new ArrayList<>();
                    for (int i = 0; i < json.getJSONArray("pdt_list").length(); i++) {
                        messages.add(MessageBuffer.from(json.getJSONArray("pdt_list").getJSONObject(i)));
                    }
                    UserDatabase.getInstance().saveMessages(messages);
                    return true;
                }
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
