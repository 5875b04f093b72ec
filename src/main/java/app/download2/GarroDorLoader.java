/*
 * Builds the launch URL and JSON config for a web game off the main thread and hands them to a
 * FixCallback on the main thread; separately looks up a device id for a UserIdCallback. Both tasks
 * run on the shared cached thread pool. GameUrlTask fills its result fields in doInBackground.
 * onPostExecute reads them afterwards, since AsyncTask runs it only once the background step has
 * returned.
 */
package app.download2;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.Visitor;
import com.evdabex.apk.bean.h5.GarroDorP;
import com.evdabex.apk.hmmvp.pvp.PvpPictureUtil;

import app.garrodor.download.GarroDorDao;
import app.stats.CachedExecutor;
import app.stats.FirebaseEventLogger;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Loader for LR games.
 */
public class GarroDorLoader {

    /** Build the game URL and config. */
    public static void loadGame(String gameId, String gameurl, int login, FixCallback callback) {
        new GameUrlTask(gameId, gameurl, login, callback).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /** Fetch a user id. */
    public static void loadUserId(UserIdCallback listener) {
        new UserIdTask(listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    /**
     * String.valueOf turns a null value into the text "null" before UTF-8 URL encoding, so a
     * missing field still yields a parameter; spaces become "+".
     */
    private static String encodeQueryValue(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /** User id probe task. */
    private static class UserIdTask extends android.os.AsyncTask<String, Void, String> {
        private final UserIdCallback listener;

        UserIdTask(UserIdCallback listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            // An exception while reading the device id leaves the empty string, which is then
            // handed to the listener on the main thread.
            String userId = "";
            try {
                userId = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext());
            } catch (Exception e) {
            }
            return userId;
        }

        @Override
        protected void onPostExecute(String userId) {
            super.onPostExecute(userId);
            listener.onUserId(userId);
        }
    }

    /** Game URL / config build task. */
    private static class GameUrlTask extends android.os.AsyncTask<String, Void, String> {
        private final FixCallback callback;
        private String gameUrl = null;
        private String configJson = null;
        private String fileName = null;

        private String gameId;
        private String gameurl;
        private int login;

        GameUrlTask(String gameId, String gameurl, int login, FixCallback callback) {
            this.callback = callback;
            this.gameId = gameId;
            this.gameurl = gameurl;
            this.login = login;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String table = "";

                // uid is never reassigned. userId starts as the same device id and is replaced by
                // the signed-in user's id only when login is 1.
                String uid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext());
                String userId = uid;
                String nickname = "";
                String avatar = "";
                String action = "";

                // Only URLs containing "/index.html" get the quick-table parameters, and only the
                // two minesweeper ids get an action. Both strings are appended raw, after the
                // encoded values.
                if (gameurl.contains("/index.html")) {
                    table = "&action=quick&table=";
                }

                if ("minesweeper-world".equals(gameId)) {
                    action = "&action=world";
                } else if ("minesweeper-battle-royale".equals(gameId)) {
                    action = "&action=battle";
                }

                String language = AppSettings.getSwitchLanguage(HappyApplication.getContext());
                String country = DeviceUtils.getCountryCode();

                if (login == 1) {
                    userId = HappyApplication.currentUser.getUserId();
                    nickname = HappyApplication.currentUser.getNickname();
                    avatar = HappyApplication.currentUser.getPhoto();
                } else {
                    // Guests take the visitor's name, or "G" when no visitor exists, plus a random
                    // icon URL as avatar.
                    Visitor visitor = HappyApplication.currentVisitor;
                    if (visitor != null) {
                        nickname = visitor.getVisitorname();
                    } else {
                        nickname = "G";
                    }
                    avatar = PvpPictureUtil.randomPrimaryIconUrl();
                }

                gameUrl = gameurl + "?user_id=" + encodeQueryValue(userId) + "&nickname=" + encodeQueryValue(nickname) + "&avatar=" + encodeQueryValue(avatar) + "&language=" + encodeQueryValue(language) + "&country=" + encodeQueryValue(country) + "&platform=hm&uid=" + encodeQueryValue(uid) + "&login=" + login + table + action;

                // With no stored record, or one whose parent reports new content, the config
                // points at the remote gameurl and fileName stays null; otherwise it uses the
                // stored record's URL and file name. The JSON user_id is the device id even for
                // signed-in users.
                GarroDorP garroDorP = GarroDorDao.getInstance().findGameById(gameId);

                if (garroDorP == null || garroDorP.getParentHaveNew()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", uid);
                    jsonObject.put("nickname", nickname);
                    jsonObject.put("avatar", avatar);
                    jsonObject.put("language", AppSettings.getSwitchLanguage(HappyApplication.getContext()));
                    jsonObject.put("platform", "hm");
                    jsonObject.put("country", DeviceUtils.getCountryCode());
                    jsonObject.put("login", "" + login);

                    JSONArray urlsObject = new JSONArray();
                    urlsObject.put(gameurl);
                    jsonObject.put("urls", urlsObject);
                    configJson = jsonObject.toString();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", uid);
                    jsonObject.put("nickname", nickname);
                    jsonObject.put("avatar", avatar);
                    jsonObject.put("language", AppSettings.getSwitchLanguage(HappyApplication.getContext()));
                    jsonObject.put("platform", "hm");
                    jsonObject.put("country", DeviceUtils.getCountryCode());
                    jsonObject.put("login", "" + login);

                    JSONArray urlsObject = new JSONArray();
                    urlsObject.put(garroDorP.getGameurl());
                    jsonObject.put("urls", urlsObject);
                    configJson = jsonObject.toString();
                    fileName = garroDorP.getFileName();
                }
                return "ok";
            } catch (Exception e) {
                // On any failure an event is logged with the game id and the message, and
                // returning null keeps the callback from being called.
                FirebaseEventLogger.logEventWithTwoValues("lr_localgame_exception", "gameID", gameId, "errmes", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && callback != null) {
                callback.onResult(gameUrl, fileName, configJson);
            }
        }
    }
}
