/*
 * Shows the launch screen, starts ad and analytics setup, loads launch data and then opens either
 * a splash screen or the home screen. onCreate initialises the mediation SDK and ad config, then
 * posts a runnable that sets up crash handling and analytics and calls initView, which prepares
 * the download folder and, on Android 6.0 and later after a permission grant, runs getLunchDada.
 * When a server timestamp is stored, navigation follows after a fixed delay. Otherwise ads are
 * fetched with a callback while a dotted loading label and a percent counter, driven by a Timer
 * and PercentHandler, run until the result arrives. goToHomePage stops the animation, opens the
 * next screen and finishes this activity.
 */
package com.evdabex.apk.hmmvp.allfunction;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c6.ActivityUtils;
import c6.AppConfig;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.allfunction.crash.CrashHandler;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.openmediation.sdk.OmAds;

import app.adconfig.AdConfigManager;
import app.ads3.AdFetcher;
import app.download4.DownloadManager;
import app.stats.FirebaseEventLogger;
import app.stats.NetworkPinger;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FontUtils;
import app.util3.NetworkUtil;

import h6.OmInitializer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import q1.Analytics;

public class LaunchActivity extends EvdaBexBaseActivity {
    /**
     * Dot suffixes cycled by the loading animation; the index is the animator value modulo this
     * length.
     */
    private String[] dotText = new String[]{" . ", " . . ", " . . ."};
    private TextView initTextView;
    private TextView initPercentView;
    /**
     * Ticks percentCount once per second; cancelled when the count reaches 30, when the fetch
     * result is handled, and in onStop.
     */
    public Timer mTimer;
    /**
     * Progress in steps out of 30, shown as percentCount * 100 / 30, so 15 reads 50% and 30 reads
     * 100%. Written by the timer thread and by the fetch progress callback.
     */
    private int percentCount = 0;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * constructor binds it to the main looper; messages sent from the Timer thread are handled
     * there.
     */
    private PercentHandler mHandler = new PercentHandler(this);
    private ValueAnimator valueAnimator;

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity reachable; the
     * referent must be a LaunchActivity because handleMessage casts it.
     */
    private static class PercentHandler extends Handler {
        private WeakReference<Context> contextRef;

        PercentHandler(Context context) {
            super();
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LaunchActivity activity = (LaunchActivity) contextRef.get();
            if (activity == null) return;
            switch (msg.what) {
                // Tick below 30: only the label is updated.
                case 1000:
                    if (activity.initPercentView != null) {
                        activity.initPercentView.setText(String.format("%s%s", activity.percentCount * 100 / 30, "%"));
                    }
                    break;
                // The count reached 30: after the final 100% update the timer is cancelled and
                // cleared, so a later timerTask call creates a fresh one.
                case 2000:
                    if (activity.initPercentView != null) {
                        activity.initPercentView.setText(String.format("%s%s", activity.percentCount * 100 / 30, "%"));
                    }
                    Timer mTimer = activity.mTimer;
                    if (mTimer != null) {
                        mTimer.cancel();
                        activity.mTimer = null;
                    }
                    break;

            }
        }
    }

    private void getLunchDada() {
        AdConfigManager.init();
        // With a stored server timestamp the fetch runs without progress reporting, the loading
        // views stay hidden, and navigation follows after a fixed 3 s.
        if (AppSettings.hasServerTimestamp()) {
            AdFetcher.syncTime(true);
            AdFetcher.fetchAds();
            mHandler.postDelayed(this::goToHomePage, 3000L);
        } else {
            AdFetcher.fetchAdsWithCallback(true, new AdFetcher.AdCallback() {
                @Override
                public void onProgress(int percent) {
                    // Replaces the count with the reported value; the timer keeps incrementing
                    // from it.
                    percentCount = percent;
                }

                @Override
                public void onResult(boolean ok, long durationMs) {
                    // Keeps the launch screen up for at least 3 s in total. A 1200 ms fetch waits
                    // 1800 ms more, a fetch of 3000 ms or longer waits 0, and a negative duration
                    // waits 500 ms.
                    long remain = durationMs < 0L
                            ? 500L
                            : (durationMs < 3000L ? 3000L - durationMs : 0L);

                    mHandler.postDelayed(() -> {
                        // A result that arrives after the user left the screen opens nothing.
                        if (isFinishing()) return;
                        initPercentView.setText(String.format("%s%s", percentCount * 100 / 30, "%"));
                        if (!ok) {
                            Toast.makeText(LaunchActivity.this, R.string.error_fetching_data, Toast.LENGTH_LONG).show();
                        }
                        // Stops the ticking so the label keeps the value set just above.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        goToHomePage();
                    }, remain);
                }
            });
            // Started after the fetch request, so the animation and timer run while the request is
            // in flight.
            initLoading();
        }
    }

    private void goToHomePage() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        // A ready splash ad opens SplashActivity with no transition; otherwise HomeActivity opens
        // with the start animation. Either way this activity finishes, so back does not return to
        // it.
        if (AdConfigManager.isSplashReady()) {
            startActivity(new Intent(LaunchActivity.this, SplashActivity.class));
            overridePendingTransition(0, 0);
        } else {
            startActivity(new Intent(LaunchActivity.this, HomeActivity.class));
            startActivityAnimation();
        }
        finish();
    }

    private void initData() {
        try {
            if (DeviceUtils.isExternalStorageMounted()) {
                // The first entry is the app-specific Downloads directory on primary storage; its
                // path becomes the stored download path.
                File[] fileList = getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
                if (fileList != null && fileList.length > 0) {
                    String file = fileList[0] + "";
                    AppSettings.setDownloadPath(file);
                }
            }
            // Runs even when storage is not mounted, creating whatever path was stored before. Any
            // failure here is ignored so launch continues.
            File file = new File(AppSettings.getDownloadPath());
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
        }
        // On Android 6.0 and later, launch data loads only from the permission grant callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPemission();
        } else {
            getLunchDada();
        }

        DownloadManager.getInstance().resumeUnfinished();
        NetworkPinger.pingServers();
        // Generates the installation UUID only when none is stored; later launches keep the stored
        // one.
        if (AppSettings.getUuid() == null) {
            AppSettings.setUuid(UUID.randomUUID().toString());
        }
    }

    private void initLoading() {
        initTextView.setVisibility(View.VISIBLE);
        initPercentView.setVisibility(View.VISIBLE);
        final String loadingText = getString(R.string.common_loading);
        // The animator is built once and reused by later calls.
        if (valueAnimator == null) {
            // Yields 0 to 3 each second, repeating. ofInt can reach the end value 3, which the
            // modulo in the listener maps back to index 0.
            valueAnimator = ValueAnimator.ofInt(0, 3).setDuration(1000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator value) {
                    int posi = (int) value.getAnimatedValue();
                    initTextView.setText(String.format("%s%s", loadingText, dotText[posi % dotText.length]));
                }
            });
        }
        valueAnimator.start();
        timerTask();
    }

    private void initView() {
        Typeface typeface = FontUtils.loadRobotoTypeface();
        TextView versionNumberTextView = findViewById(R.id.welcome_version_number);
        TextView deviceTextView = findViewById(R.id.welcom_device);
        initTextView = findViewById(R.id.tv_init_loading);
        initPercentView = findViewById(R.id.tv_init_percent);
        versionNumberTextView.setTypeface(typeface, Typeface.BOLD);
        deviceTextView.setTypeface(typeface);
        initTextView.setTypeface(typeface);
        initPercentView.setTypeface(typeface);
        // Failures in splash preloading or initData are swallowed so the launch screen stays up;
        // an exception from preloadLaunchSplash also skips initData.
        try {
            AdConfigManager.preloadLaunchSplash();
            initData();
        } catch (Exception e) {

        }
    }

    /**
     * Stores the default display's pixel width and height in static application fields; on failure
     * they keep their previous values.
     */
    public void getAndroiodScreenProperty() {
        try {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            HappyApplication.screenWidth = width;
            HappyApplication.screenHeight = height;
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_launch);
        // Initialises the mediation SDK once per process: full setup when the download_reward
        // placement uses the "om" platform, lite setup otherwise, followed by the init event.
        if (!OmAds.isInit()) {
            String downloadRewardPlatform = AdConfigManager.getInstance().getPlacement("download_reward").getAdPlatform();
            if (downloadRewardPlatform.equals("om")) {
                OmInitializer.initFull();
            } else {
                OmInitializer.initLite();
            }
            FirebaseEventLogger.logEventNoParams("openmediation_init");
        }
        // Posted to the decor view, so this work runs on the main thread after onCreate returns
        // and after initApplication below.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                try {
                    CrashHandler.getInstance().init(getApplicationContext());
                } catch (Exception ignored) {
                }
                try {
                    new Analytics.Builder().setDebug(false).setAutoTrack(true).init(getApplicationContext(), "YOUR_ANALYTICS_API_KEY");
                    DownloadManager.getInstance();
                    // Channel lookup and start-count logging run on a background thread. The
                    // install event is logged only while AppConfig reports a new user, and that
                    // flag is cleared before logging.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            String channel = ActivityUtils.getChannel();
                            if (AppConfig.isNewUser()) {
                                AppConfig.setNewUser(false);
                                FirebaseEventLogger.logEventWithValue("new_user_install_count", "channel", channel);
                            }
                            FirebaseEventLogger.logEventWithValue("user_start_count", "channel", channel);
                        }
                    }.start();
                } catch (Exception ignored) {
                }
                // Views are bound only here, so initTextView and initPercentView stay null until
                // this runnable runs; the handler's updates check for that.
                initView();
                getAndroiodScreenProperty();
            }
        });
        try {
            AdConfigManager.initApplication(getApplication());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending percent messages and the delayed navigation so none are handled after
        // destruction, and stops the loading animation that goToHomePage would have cancelled.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Override
    protected void onStop() {
        // Stops percent ticks while the screen is not visible.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onStop();
    }

    public void timerTask() {
        // Advance the loading percentage once per second, capped at 30 steps
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The first tick runs immediately and then every 1000 ms on the Timer's own thread; label
        // changes go through mHandler.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                percentCount++;
                if (percentCount >= 30) {
                    percentCount = 30;
                    mHandler.sendEmptyMessage(2000);
                } else {
                    mHandler.sendEmptyMessage(1000);
                }
            }
        }, 0, 1000);

    }

    /**
     * Loading starts only from onGranted; no other outcome of the request calls getLunchDada here.
     */
    private void getPemission() {
        NetworkUtil.requestPermission(this, new NetworkUtil.LoginCallback() {
            @Override
            public void onGranted() {
                getLunchDada();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
