/*
 * Manages a splash ad across the app's activity lifecycle as a registered
 * ActivityLifecycleCallbacks. A count of started activities tells when the app goes to the
 * background and when it returns. When the last activity stops, a splash ad is preloaded. When the
 * app comes back after HomeActivity was shown and at least 24 hours have passed since the last
 * successful show, SplashActivity is launched. One shared SDK handler is recreated for each
 * preload or show, and it is paused, resumed and destroyed along with SplashActivity. Show
 * failures and dismissals end in closeSplash, as do certain load failures and setup errors.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.hmmvp.allfunction.JumpProtocolActivity;
import com.evdabex.apk.hmmvp.allfunction.crash.CrashHandlerActivity;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.evdabex.apk.hmmvp.allfunction.LaunchActivity;
import com.evdabex.apk.hmmvp.allfunction.SplashActivity;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Date;

public class SplashAdManager implements Application.ActivityLifecycleCallbacks {
    private SplashAdManager() {
    }

    private static final class SplashHolder {
        private static final SplashAdManager INSTANCE = new SplashAdManager();
    }

    public static SplashAdManager getInstance() {
        return SplashHolder.INSTANCE;
    }

    /*
     * 上次加载成功时间
     * */
    private long lastLoadTime = 0L;
    /**
     * Counts activities between onActivityStarted and onActivityStopped. A value of 0 means none
     * of the app's activities is started.
     */
    private int startedCount = 0;
    /**
     * Becomes true when HomeActivity is created and false when LaunchActivity is created. A splash
     * relaunch requires it to be true.
     */
    public boolean isHomeShown;

    private MBSplashHandler splashHandler;

    private String placementId, unitId;

    public void register(Application app) {app.registerActivityLifecycleCallbacks(this);}

    public boolean isSplashReady() {
        // Ready only if the handler reports ready and the last load succeeded under 30 minutes
        // ago. A successful show zeroes lastLoadTime, so an ad that was shown never reports ready
        // again.
        return splashHandler != null && splashHandler.isReady() && isLoadedRecently(30);
    }

    public boolean shouldShowToday() {
        long now = (new Date()).getTime();
        long lastTime = HappyApplication.f().getSharedPreferences("splash", Context.MODE_MULTI_PROCESS).getLong("splash_last_show_time", 0);
        // The wait is 24 hours in ms (86,400,000). A show saved 23 hours ago returns false, and a
        // missing value (0) returns true.
        return now - lastTime >= 1000 * 60 * 60 * 24;
    }

    public void showSplash(ViewGroup parent, String pl, String ul) {
            placementId = pl;
            unitId = ul;
            // The previous handler is destroyed first so that only one handler and its listeners
            // stay attached.
            if (splashHandler != null) {
                splashHandler.onDestroy();
                splashHandler = null;
            }
            createSplashHandler(pl, ul);
            try {
                if (splashHandler != null) {
                    splashHandler.loadAndShow(parent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure to start loading closes SplashActivity instead of leaving it open
                // without an ad.
                closeSplash();
            }
    }

        public void createSplashHandler(String pl, String ul) {
            try {
                splashHandler = new MBSplashHandler(pl, ul, true, 6);
                splashHandler.setLoadTimeOut(5);
                splashHandler.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                // Both listeners are attached before any preLoad, loadAndShow or show call, so no
                // event from those calls is missed.
                splashHandler.setSplashLoadListener(new MBSplashLoadListener() {

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds, int reqType) {
                        lastLoadTime = (new Date()).getTime();
                    }

                    @Override
                    public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String msg, int status) {
                    // Only a failure with status 2 closes the splash screen; other load failures
                    // are ignored here.
                    if(status==2){
                        SplashAdManager.this.closeSplash();
                    }
                    }

                });
                splashHandler.setSplashShowListener(new MBSplashShowListener() {
                    @Override
                    public void onShowSuccessed(MBridgeIds mBridgeIds) {
                        // Zeroing lastLoadTime marks the ad as used, so isSplashReady becomes
                        // false. The saved show time starts the next 24-hour wait.
                        lastLoadTime = 0;
                        saveLastShowTime((new Date()).getTime());
                    }

                    @Override
                    public void onShowFailed(MBridgeIds mBridgeIds, String s) {
                        SplashAdManager.this.closeSplash();
                    }

                    @Override
                    public void onAdTick(MBridgeIds mBridgeIds, long millis) {

                    }

                    @Override
                    public void onAdClicked(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onDismiss(MBridgeIds mBridgeIds, int type) {
                            // Every dismissal type closes the splash screen the same way.
                            SplashAdManager.this.closeSplash();
                    }

                    @Override
                    public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {

                    }
                });
            } catch (Exception e) {

                e.printStackTrace();
                closeSplash();
            }
        }

        protected void destroySplash() {
            if (splashHandler != null) {
                splashHandler.onDestroy();
                splashHandler = null;
            }
        }

        protected void pauseSplash() {
            if (splashHandler != null) {
                splashHandler.onPause();
            }
        }

        protected void resumeSplash() {
            if (splashHandler != null) {
                splashHandler.onResume();
            }
        }

        private boolean isLoadedRecently(long minutes) {
            long now = (new Date()).getTime();
            // minutes is converted to ms, so 30 gives 1,800,000. A load from 31 minutes ago
            // therefore fails the test.
            return now - lastLoadTime < 1000 * 60 * minutes;
        }

        public void preloadSplash(String pl, String ul) {
            placementId = pl;
            unitId = ul;
            // A ready, fresh ad is kept. Otherwise the old handler is destroyed before a new one
            // preloads, so repeated trips to the background don't pile up handlers.
            if (!isSplashReady()) {
                destroySplash();
                createSplashHandler(pl, ul);
                try {
                    if (splashHandler != null) {
                        splashHandler.preLoad();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        private void saveLastShowTime(long time) {
            SharedPreferences.Editor editor = HappyApplication.f().getSharedPreferences("splash", Context.MODE_MULTI_PROCESS).edit();
            editor.putLong("splash_last_show_time", time);
            editor.apply();
        }

    /**
     * Holds SplashActivity while it exists so closeSplash can finish it. It is null after that
     * activity is destroyed, and then closeSplash does nothing.
     */
    public Activity splashActivity;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity instanceof SplashActivity) {
            splashActivity = activity;
        }
        if(activity instanceof LaunchActivity){
            isHomeShown=false;
        }else if(activity instanceof HomeActivity) {
            isHomeShown = true;
        }
    }


    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity instanceof SplashActivity) {
            splashActivity = null;
            // The handler is destroyed together with the activity, so a later display needs a new
            // preloadSplash or showSplash.
            destroySplash();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity instanceof SplashActivity) {
            pauseSplash();
        }

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activity instanceof SplashActivity) {
            splashActivity = activity;
            resumeSplash();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity instanceof SplashActivity) {
            splashActivity = activity;
        }
        // Applies only to an activity starting while no other is started, and never to the launch,
        // splash or protocol screens. Those three are matched by exact class, not by instanceof.
        if(startedCount==0 && !activity.getClass().equals(LaunchActivity.class) && !activity.getClass().equals(SplashActivity.class) && !activity.getClass().equals(JumpProtocolActivity.class))
            if(getInstance().isHomeShown && shouldShowToday()){
                getInstance().launchSplashActivity(activity);
            }
        // The count goes up after the check, so startedCount is still 0 while the first start is
        // being tested.
        ++startedCount;

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        --startedCount;
        // With no activity started, a splash ad is preloaded for the next return, using the ids
        // from the last showSplash or preloadSplash. This is skipped if the stopping activity is
        // SplashActivity or CrashHandlerActivity, or if the 24 hours have not passed.
        if(startedCount==0){
            if(shouldShowToday()){
                if(activity instanceof SplashActivity||
                        activity instanceof CrashHandlerActivity)return;
                preloadSplash(placementId,unitId);
            }

        }
    }

    public void displaySplash(ViewGroup splashLayout) {
        // Shows the ad on the current handler and does nothing when there is none, so
        // preloadSplash or showSplash must run first.
        if(splashHandler!=null){
            try {
                splashHandler.show(splashLayout);
            } catch (Exception e) {
                e.printStackTrace();
                closeSplash();
            }
        }
    }

    private void closeSplash() {
        if(splashActivity!=null){
            // When SplashActivity is the task root, nothing lies beneath it, so HomeActivity is
            // started before finishing. Otherwise finishing simply returns to the activity
            // underneath.
            if (splashActivity.isTaskRoot()) {
                openHome(splashActivity);
                splashActivity.finish();
            } else {
                splashActivity.finish();
            }
        }

    }
    private void openHome(Activity activity){
        activity.startActivity(new Intent(activity, HomeActivity.class));
        // Called right after startActivity so the custom transition applies to this launch.
        activity.overridePendingTransition(com.evdabex.apk.R.anim.anim_slide_right_in, com.evdabex.apk.R.anim.anim_activity_out_two);
    }

    public void launchSplashActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }
}
