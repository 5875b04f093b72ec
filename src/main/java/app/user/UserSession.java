/*
 * Keeps the signed-in user consistent across server JSON replies, UserDatabase and the static
 * HappyApplication.currentUser, and announces changes through EventBus. saveLoginUser and
 * saveUserInfo turn a reply holding token, user_info, tickets and vip_award_time into a User,
 * replace the stored row, update the VIP time and post UserChangedEvent. refreshUser runs a
 * background task that sends the stored username and token to the server. Depending on the status,
 * it replaces the stored user, signs out, or keeps the stored user, then posts InstallEvent on the
 * main thread. logout clears the stored user and opens the login screen.
 */
package app.user;

import android.content.Intent;
import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.hmmvp.usersystem.login.view.LogInActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import app.stats.ServerUrls;
import app.stats.CachedExecutor;

import org.json.JSONObject;

import app.util3.DeviceUtils;

import app.codec.StringCodec;

import app.vip.VipManager;

import org.greenrobot.eventbus.EventBus;

import event.UserChangedEvent;
import event.InstallEvent;

public class UserSession {
    //保存或者更新User
    public static void saveLoginUser(JSONObject obj){
        // user_info and tickets are read with getJSONObject, so a reply missing either one throws.
        // The empty catch then drops the whole update silently, storing nothing and posting no
        // event. Other fields use opt getters and fall back to an empty string or 0.
        try {
            String token = obj.optString("token");
            JSONObject user_infoobj = obj.getJSONObject("user_info");
            User nuser = new User();
            nuser.setUserId(user_infoobj.optString("id"));
            nuser.setFbid(user_infoobj.optString("fbid"));
            nuser.setUsername(user_infoobj.optString("username"));
            nuser.setNickname(user_infoobj.optString("nickname"));
            nuser.setEmail(user_infoobj.optString("email"));
            nuser.setPhone(user_infoobj.optString("phone_number"));
            nuser.setPhoto(user_infoobj.optString("avatar"));
            int is_fb = user_infoobj.optInt("is_fb");
            // Only is_fb equal to 1 is kept; any other value, such as 2 or a missing field, stores
            // 0.
            if(is_fb==1){
                nuser.setFaceBookUser(is_fb);
            }else{
                nuser.setFaceBookUser(0);
            }
            nuser.setToken(token);
            int vip_award_time = obj.optInt("vip_award_time");
            JSONObject ticketsinfoobj = obj.getJSONObject("tickets");
            int gticketscount = ticketsinfoobj.optInt("green_tickets");
            int rticketscount = ticketsinfoobj.optInt("red_tickets");
            nuser.setRedTickets(rticketscount);
            nuser.setGreenTickets(gticketscount);
            nuser.setVIPExpireTime(vip_award_time);

            // Clearing first leaves the new user as the only stored row. Passing true also empties
            // the buffered messages and replies.
            UserDatabase.getInstance().clearUsers();
            UserDatabase.getInstance().saveUser(nuser,true);
            HappyApplication.currentUser = nuser;
            // The favourites count is set after saveUser, so it reaches only the in-memory user
            // and not the stored row. A count of 0 leaves the User default.
            int favcount = obj.optInt("favorites_count");
            if(favcount!=0){
                HappyApplication.currentUser.setFavourite(favcount);
            }
            VipManager.saveVipTime(true,vip_award_time);
            EventBus.getDefault().post(new UserChangedEvent(nuser));
            // Unlike saveUserInfo, a login also posts InstallEvent.
            EventBus.getDefault().post(new InstallEvent());
        } catch (Exception e) {
        }
    }



    //刷新Users
    public static void refreshUser(){
        // Runs on the shared cached pool. The outcome shows up through currentUser and through the
        // InstallEvent posted when the task ends.
        new RefreshUserTask().executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    //退出Users
    public static void logout(){
        // The stored row is removed before currentUser is cleared, and UserChangedEvent carries
        // null. The login screen opens last.
        UserDatabase.getInstance().clearUsers();
        HappyApplication.currentUser = null;
        EventBus.getDefault().post(new UserChangedEvent(null));
        openLoginScreen();
    }

    //打开LoginScreen
    public static void openLoginScreen(){
        Intent intent = new Intent(HappyApplication.getContext(), LogInActivity.class);
        // The context comes from the application rather than an Activity, and starting an activity
        // from such a context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HappyApplication.getContext().startActivity(intent);
    }


    /**
     * Works like saveLoginUser, except that it ignores is_fb and favorites_count, leaving those at
     * the User defaults, and posts no InstallEvent.
     */
    public static void saveUserInfo(JSONObject obj){
        try {
            String token = obj.optString("token");
            JSONObject user_infoobj = obj.getJSONObject("user_info");
            User newUser = new User();
            newUser.setUserId(user_infoobj.optString("id"));
            newUser.setFbid(user_infoobj.optString("fbid"));
            newUser.setUsername(user_infoobj.optString("username"));
            newUser.setNickname(user_infoobj.optString("nickname"));
            newUser.setEmail(user_infoobj.optString("email"));
            newUser.setPhone(user_infoobj.optString("phone_number"));
            newUser.setPhoto(user_infoobj.optString("avatar"));
            newUser.setToken(token);
            int vip_award_time = obj.optInt("vip_award_time");
            JSONObject ticketsinfoobj = obj.getJSONObject("tickets");
            int gticketscount = ticketsinfoobj.optInt("green_tickets");
            int rticketscount = ticketsinfoobj.optInt("red_tickets");
            newUser.setRedTickets(rticketscount);
            newUser.setGreenTickets(gticketscount);
            newUser.setVIPExpireTime(vip_award_time);
            UserDatabase.getInstance().clearUsers();
            UserDatabase.getInstance().saveUser(newUser,true);
            HappyApplication.currentUser = newUser;
            VipManager.saveVipTime(true,vip_award_time);

            EventBus.getDefault().post(new UserChangedEvent(newUser));
        } catch (Exception e) {
        }
    }


    /**
     * username and token are copied from the stored user during doInBackground. The result is
     * always 0, and only onPostExecute receives it.
     */
    private static class RefreshUserTask extends AsyncTask<String, Void, Integer> {
        private String username;
        private String token;

        // 后台线程
        @Override
        protected Integer doInBackground(String... params) {
            User user = null;
            try {
                // With no stored user, the task stops before any network call and leaves
                // currentUser untouched.
                user = UserDatabase.getInstance().getUser();
                if(user==null){
                    return 0;
                }
                username = user.getUsername();
                token = user.getToken();
                // A stored user lacking a username or token is deleted from the database, but
                // these branches do not change currentUser.
                if (username == null || "".equals(username)) {
                    UserDatabase.getInstance().clearUsers();
                    return 0;
                }
                if (token == null || "".equals(token)) {
                    UserDatabase.getInstance().clearUsers();
                    return 0;
                }
                String subdomain = "app";
                String stamp = DeviceUtils.getStamp();
                String urlfromjni = ServerUrls.buildSubdomainUrl(subdomain)+"/202010/api/register_user/user_all_info.php";
                String versionname = DeviceUtils.getVersionName(HappyApplication.getContext());
                String deviceid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext());

                // The credentials travel as form fields along with the device id, app version and
                // stamp. The reply must pass StringCodec.decodeText before it parses as JSON.
                okhttp3.Response response = OkHttpUtils.post()
                        .url(urlfromjni)
                        .addParams("version", versionname)
                        .addParams("uid", deviceid)
                        .addParams("stamp", stamp)
                        .addParams("username", username)
                        .addParams("token", token)
                        .build()
                        .execute();

                String raw = response.body().string();
                String temp = StringCodec.decodeText(raw);
                JSONObject obj = new JSONObject(temp);
                int status = obj.getInt("status");
                if(status==1){
                    int favcount = obj.optInt("favorites_count");
                    // a failure while storing the refreshed user keeps the current login
                    try {
                        JSONObject user_infoobj = obj.getJSONObject("user_info");
                        User nuser = new User();
                        nuser.setFavourite(favcount);
                        nuser.setUserId(user_infoobj.optString("id"));
                        nuser.setFbid(user_infoobj.optString("fbid"));
                        nuser.setUsername(user_infoobj.optString("username"));
                        nuser.setNickname(user_infoobj.optString("nickname"));
                        nuser.setEmail(user_infoobj.optString("email"));
                        nuser.setPhone(user_infoobj.optString("phone_number"));
                        nuser.setPhoto(user_infoobj.optString("avatar"));
                        // The stored token is kept; the reply is not read for a new one.
                        nuser.setToken(token);
                        int is_fb = user_infoobj.optInt("is_fb");
                        // is_fb is stored as received here, whereas saveLoginUser turns any value
                        // other than 1 into 0.
                        nuser.setFaceBookUser(is_fb);
                        int vip_award_time = obj.optInt("vip_award_time");
                        nuser.setVIPExpireTime(vip_award_time);
                        // optJSONObject lets a reply without tickets through, leaving both counts
                        // at the User defaults.
                        JSONObject ticketsinfoobj = obj.optJSONObject("tickets");
                        if(ticketsinfoobj!=null){
                            nuser.setRedTickets(ticketsinfoobj.optInt("red_tickets"));
                            nuser.setGreenTickets(ticketsinfoobj.optInt("green_tickets"));
                        }
                        UserDatabase.getInstance().clearUsers();
                        // false keeps stored messages and replies, unlike a fresh login. Tickets
                        // are taken from the reply when it carries them.
                        UserDatabase.getInstance().saveUser(nuser,false);
                        HappyApplication.currentUser = nuser;
                        VipManager.saveVipTime(true,vip_award_time);
                    } catch (Exception e) {
                    }
                } else {
                    // Statuses -1000 and -1001 delete the stored user and clear currentUser
                    // without posting UserChangedEvent. Any other status except 1 puts the stored
                    // user back as current.
                    if(status==-1000||status==-1001){
                        UserDatabase.getInstance().clearUsers();
                        HappyApplication.currentUser = null;
                    }else{
                        HappyApplication.currentUser = user;
                    }
                }

            } catch (Exception e) {
                // Network, decoding and parsing errors keep the stored user as current.
                HappyApplication.currentUser = user;
            }
            return 0;
        }

        // 这方法在主线程执行
        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread after every run, including the early returns, so listeners
            // hear of the refresh even when nothing changed.
            super.onPostExecute(result);
            EventBus.getDefault().post(new InstallEvent());
        }
    }


}
