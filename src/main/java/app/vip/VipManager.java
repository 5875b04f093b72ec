/*
 * Tracks remaining VIP seconds in static fields, one pair for the logged-in user and one for the
 * visitor. Each pair stores the time remaining and the second at which it was saved. Background
 * tasks fetch VIP data from the server and store it through saveVipTime, and isVipActive counts
 * the time down from the save moment. The visitor sync replaces the stored visitor and then posts
 * an InstallEvent refresh whatever the outcome. The info fetch reports success to a
 * VipResultListener.
 */
package app.vip;

import android.os.AsyncTask;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.Visitor;
import com.zhy.http.okhttp.OkHttpUtils;

import app.codec.StringCodec;
import org.greenrobot.eventbus.EventBus;
import event.InstallEvent;
import app.stats.CachedExecutor;
import app.stats.FirebaseEventLogger;
import app.stats.ServerUrls;
import app.user.UserDatabase;
import app.util3.DeviceUtils;

import org.json.JSONObject;

public class VipManager {

   private static String boxAwardPath = "/202010/api/vips/box_award.php";
   private static String vipInfoPath = "/202010/api/vips/vip_info_v2.php";
   /**
    * These values are in seconds, and the saved-at fields hold epoch seconds.
    */
   private static int visitorVipTime = 0;
   private static int visitorVipSavedAt = 0;
   private static int userVipTime = 0;
   private static int userVipSavedAt = 0;

   // Whole days, rounded up
   public static String secondsToDays(long second) {
      // Example: 90000 seconds gives 90000 / 86400 ≈ 1.04, which rounds up to "2". An input of 0
      // gives "0".
      return "" + (long)Math.ceil(second / 86400.0);
   }

   /**
    * The flag is passed to the task, but the sync always stores the result as visitor time.
    */
   public static void refreshVipStatus(boolean requireUser) {
      (new VisitorSyncTask(requireUser)).executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
   }

   // VIP time counts down from the moment it was saved
   public static boolean isVipActive() {
      // A logged-in user takes precedence, so visitor time is never consulted while currentUser is
      // set. Example: 3600 seconds saved at T, checked at T+1000, leaves 2600, so VIP is active.
      if (HappyApplication.currentUser != null) {
         if (userVipTime > 0) {
            long elapsed = (long)(System.currentTimeMillis() / 1000) - (long)userVipSavedAt;
            if ((long)userVipTime - elapsed > 0L) {
               return true;
            }
         }
      } else if (HappyApplication.currentVisitor != null && visitorVipTime > 0) {
         long elapsed = (long)(System.currentTimeMillis() / 1000) - (long)visitorVipSavedAt;
         if ((long)visitorVipTime - elapsed > 0L) {
            return true;
         }
      }

      return false;
   }

   public static void fetchVipInfo(VipResultListener listener) {
      (new VipInfoTask(listener)).executeOnExecutor(CachedExecutor.getCachedThreadPool(), new String[0]);
   }

   /**
    * Strictly more than 86400, so exactly one day returns false.
    */
   public static boolean isOverOneDay(int vipTime) {
      return vipTime > 86400;
   }

   /**
    * Stores nothing when the chosen user or visitor is null. For example, true with no currentUser
    * leaves every field unchanged.
    */
   public static void saveVipTime(boolean requireUser, int vipTime) {
      if (!requireUser && HappyApplication.currentVisitor != null) {
         visitorVipTime = vipTime;
         visitorVipSavedAt = (int)(System.currentTimeMillis() / 1000);
      } else if (requireUser && HappyApplication.currentUser != null) {
         userVipTime = vipTime;
         userVipSavedAt = (int)(System.currentTimeMillis() / 1000);
      }

   }

   private static class VisitorSyncTask extends AsyncTask<String, Void, Void> {
       private boolean isUser = false;
       private boolean userMissing = false;

       VisitorSyncTask(boolean requireUser) {
         isUser = requireUser;
      }

      /**
       * username stays empty when no visitor is stored locally.
       */
      protected Void doInBackground(String... params) {
         try {
            User user = UserDatabase.getInstance().getUser();
            if (user == null) {
               userMissing = true;
            }

            Visitor visitor = UserDatabase.getInstance().getVisitor();
            String username = "";
            if (visitor != null) {
               username = visitor.getVisitorname();
            }

            String url = ServerUrls.buildSubdomainUrl("app") + VipManager.boxAwardPath;
            String uid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext());
            String resp = StringCodec.decodeText(OkHttpUtils.post().url(url).addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext())).addParams("uid", uid).addParams("stamp", DeviceUtils.getStamp()).addParams("username", username).build().execute().body().string());
            JSONObject jsonObject = new JSONObject(resp);
            int state = jsonObject.getInt("status");
            if (state == 1) {
               int favoriteNum = jsonObject.optInt("favorites_count");
               int vip_time = jsonObject.getInt("vip_award_time");
               // Creates a visitor when none was stored, so a successful response always sets
               // currentVisitor.
               if (visitor == null) {
                  visitor = new Visitor();
               }

               String serverUserName = jsonObject.getString("username");
               boolean is_allow_binding = jsonObject.getInt("is_allow_binding") == 1;
               visitor.setFavCount(favoriteNum);
               visitor.setVvipexpiretime(vip_time);
               visitor.setsupportBinded(is_allow_binding);
               visitor.setVisitorname(serverUserName);
               // Clearing before saving leaves exactly one visitor in the database.
               UserDatabase.getInstance().clearVisitors();
               UserDatabase.getInstance().saveVisitor(visitor);
               HappyApplication.currentVisitor = visitor;
               VipManager.saveVipTime(false, vip_time);
            } else {
               // A non-1 status or any exception clears currentVisitor. That clearing is what
               // triggers the "visitor_haveno" log below.
               HappyApplication.currentVisitor = null;
            }
         } catch (Exception e) {
            HappyApplication.currentVisitor = null;
         }

         return null;
      }

      /**
       * Runs on the main thread. The refresh event is posted whether or not the sync succeeded.
       */
      protected void onPostExecute(Void aVoid) {
         super.onPostExecute(aVoid);
         if (HappyApplication.currentVisitor == null) {
            FirebaseEventLogger.logEventNoParams("visitor_haveno");
         }

         InstallEvent event = new InstallEvent();
         event.setRefresh(true);
         EventBus.getDefault().post(event);
      }
   }

   private static class VipInfoTask extends AsyncTask<String, Void, Boolean> {

       private final VipResultListener callback;

       VipInfoTask(VipResultListener listener) {
         callback = listener;
      }

      /**
       * The user is chosen before the visitor. With neither set, the request is sent with an empty
       * username and is_register "0".
       */
      protected Boolean doInBackground(String... params) {
         String username = "";
         String register = "0";
         if (HappyApplication.currentUser != null) {
            username = HappyApplication.currentUser.getUsername();
            register = "1";
         } else if (HappyApplication.currentVisitor != null) {
            username = HappyApplication.currentVisitor.getVisitorname();
         }

         try {
            String url = ServerUrls.buildSubdomainUrl("app") + VipManager.vipInfoPath;
            String resp = StringCodec.decodeText(OkHttpUtils.post().url(url).addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext())).addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext())).addParams("stamp", DeviceUtils.getStamp()).addParams("username", username).addParams("is_register", register).build().execute().body().string());
            JSONObject jsonObject = new JSONObject(resp);
            int status = jsonObject.getInt("status");
            if (status == 1) {
               JSONObject vip_info = jsonObject.getJSONObject("vip_info");
               int vip_award_time = vip_info.getInt("vip_award_time");
               // With neither a user nor a visitor set, status 1 still returns true but stores
               // nothing.
               if (HappyApplication.currentUser != null) {
                  HappyApplication.currentUser.setVIPExpireTime(vip_award_time);
                  VipManager.saveVipTime(true, vip_award_time);
               } else if (HappyApplication.currentVisitor != null) {
                  HappyApplication.currentVisitor.setVvipexpiretime(vip_award_time);
                  VipManager.saveVipTime(false, vip_award_time);
               }

               return true;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // A non-1 status or any exception gives false.
         return false;
      }

      protected void onPostExecute(Boolean aBoolean) {
         super.onPostExecute(aBoolean);
         // The callback is always invoked, on the main thread.
         callback.onResponse(aBoolean);
      }
   }
}
