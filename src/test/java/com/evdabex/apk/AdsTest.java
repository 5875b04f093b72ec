/*
 * Robolectric tests that drive the app's ad paths through the code that calls them. They cover the
 * launch splash and its once-a-day return rule, the ad config file read when the config URL fails,
 * the H5 game bridge's banner, download reward videos on each platform, and the ad list fetched at
 * launch. Waiting relies on the await and idle helpers from HomeListsTest. The ad config and the
 * splash manager are one per process, so tests that change placements or keys reset them in a
 * finally block through restoreDefaults. splashShownAt sets the last splash time that several
 * tests depend on.
 */
package com.evdabex.apk;

import static com.evdabex.apk.HomeListsTest.await;
import static com.evdabex.apk.HomeListsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import ads.RewardVideoManager;
import ads.SplashAdManager;

import app.adconfig.AdConfigManager;
import app.ads.GameAdCallback;
import app.ads.JsBridge;
import app.ads2.AdPlatformEntry;
import app.util3.AppSettings;

import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.LaunchActivity;
import com.evdabex.apk.hmmvp.allfunction.SplashActivity;
import com.evdabex.apk.hmmvp.h5game.view.MainH5Activity;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.google.gson.JsonElement;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import h6.OmInitializer;

/** The app's ads: splashes, the ad config, the H5 page banner, reward videos and the ad list, each from the code that calls it. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Set afresh in setUp before each test and used for the splash preferences, the downloads
     * directory and the started-activity checks.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before every test, so each test runs with the local test server up.
        TestServer.start();
    }

    @Test
    public void launchSplashShowsItsAdThenOpensHome() {
        AdConfigManager.initApplication(app);   // as LaunchActivity registers the splash manager
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first text inside the splash container must start with "Ad", which shows the splash
        // put its ad in place rather than leaving the container empty.
        assertTrue(H5GamesTest.texts(splash.findViewById(R.id.fl_splash_container)).get(0).startsWith("Ad"));
        // Seven seconds of main-looper time is enough for the splash to end on its own, finish,
        // and start the home screen.
        idle(7000);
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AdConfigManager.isSplashReady());   // shown today
    }

    @Test
    public void returningToTheAppShowsTheSplashOncePerDay() throws Exception {
        AdConfigManager.initApplication(app);
        // The manager is one per process and counts started screens; earlier tests' screens were never stopped.
        Field started = SplashAdManager.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.setInt(SplashAdManager.getInstance(), 0);
        Robolectric.buildActivity(HomeActivity.class).create();
        // The splash is marked as shown now, so the first return to the app falls on the same day.
        splashShownAt(System.currentTimeMillis());
        ActivityController<MainH5Activity> screen = Robolectric.buildActivity(MainH5Activity.class).setup();
        screen.pause().stop().restart().resume();
        // On the same day the return starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        splashShownAt(0);   // a day later
        screen.pause().stop().restart().resume();
        // With the last show time at zero, the same pause, stop, restart and resume cycle now
        // opens SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedAdConfigAppliesWhileTheConfigUrlFails() throws Exception {
        AdConfigManager.init();   // the hidden URL fails and nothing is stored: the defaults stay
        idle(1000);
        // With no stored file and a failing URL, the download_reward placement keeps its built-in
        // platform "om".
        assertEquals("om", AdConfigManager.getInstance().getPlacement("download_reward").getAdPlatform());
        // The file goes into the first external downloads directory as .adjson_data.txt; init
        // falls back to it when the URL fails.
        File dir = app.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)[0];
        dir.mkdirs();
        Files.write(new File(dir, ".adjson_data.txt").toPath(), new JSONObject()
                .put("platform_list", new JSONObject().put("mtg", new JSONObject().put("app_id", "m-app").put("app_key", "m-key"))
                        .put("unity", new JSONObject().put("app_id", "u-game")).put("om", new JSONObject().put("app_key", "o-key")))
                .put("open_ad_list", new org.json.JSONArray().put(new JSONObject().put("position_id", "download_reward")
                        .put("ad_type", "reward").put("ad_platform", "unity").put("unit_id", "").put("placement_id", "video")))
                .toString().getBytes(StandardCharsets.UTF_8));
        try {
            AdConfigManager.init();
            // init applies the file in the background, so the test polls until the placement's
            // platform switches to "unity".
            await(() -> "unity".equals(AdConfigManager.getInstance().getPlacement("download_reward").getAdPlatform()));
            assertEquals("video", AdConfigManager.getInstance().getPlacement("download_reward").getPlacementId());
            // The mapping under test: mtg app_id gives getAppId, mtg app_key gives getAppKey, the
            // unity app_id gives getRewardUnitId, and the om app_key gives getAppSecret.
            assertEquals(Arrays.asList("m-app", "m-key", "u-game", "o-key"), Arrays.asList(AdConfigManager.getInstance().getAppId(),
                    AdConfigManager.getInstance().getAppKey(), AdConfigManager.getInstance().getRewardUnitId(), AdConfigManager.getInstance().getAppSecret()));
        } finally {
            restoreDefaults();
        }
    }

    @Test
    public void gamePageBannerShowsReportsItsClickAndHides() throws Exception {
        OmInitializer.initLite();   // as LaunchActivity starts the mediation SDK
        Activity player = Robolectric.buildActivity(MainH5Activity.class).setup().get();
        List<String> page = new ArrayList<>();
        AtomicReference<View> banner = new AtomicReference<>();
        // The callback records every banner and result event in order in page, and keeps the
        // banner view so the test can click it.
        JsBridge bridge = new JsBridge(player, "h5.neon.run", new GameAdCallback() {
            @Override public void showBannerAd(View bannerContainer, String alignto) { banner.set(bannerContainer); page.add("show " + alignto); }
            @Override public void hideBannerAd() { page.add("hide"); }
            @Override public void exitGame() { }
            @Override public void finishSplash() { }
            @Override public void handleLog(String log) { }
            @Override public void handleAdResult(String result, String callbackId) { page.add(result + " " + callbackId); }
        });
        bridge.handleAd("{\"ad_type\":\"banner\",\"action\":\"show\",\"alignto\":\"bottom\"}", "7");
        // The banner reaches the callback asynchronously, so the click waits until the view
        // exists.
        await(() -> banner.get() != null);
        // The click is reported with callback id 7, the id of the show request, even though the
        // hide request below uses 8.
        banner.get().performClick();
        bridge.handleAd("{\"ad_type\":\"banner\",\"action\":\"hide\"}", "8");
        // Expected order: the banner is shown, a load result of 1 arrives for id 7, then the click
        // for id 7, then the hide.
        assertEquals(Arrays.asList("show bottom",
                "{\"ad_type\":\"banner\",\"action\":\"load\",\"alignto\":\"bottom\",\"result\":1} 7",
                "{\"ad_type\":\"banner\",\"action\":\"click\",\"alignto\":\"bottom\"} 7", "hide"), page);
    }

    @Test
    public void downloadRewardVideoPlaysOnEachPlatform() throws Exception {
        OmInitializer.initFull();   // the full start, for a download reward on "om"
        Activity activity = Robolectric.buildActivity(MainH5Activity.class).setup().get();
        try {
            // Each pass replaces the download_reward placement with one on the next platform, with
            // the same placement and unit ids, so only the platform differs.
            for (String platform : new String[]{"om", "mtg", "unity"}) {
                AdPlatformEntry entry = new AdPlatformEntry();
                entry.setAdPlatform(platform);
                entry.setAdType("reward");
                entry.setPlacementId("108");
                entry.setUnitId("2074810");
                AdConfigManager.getInstance().putPlacement("download_reward", entry);
                List<String> events = new ArrayList<>();
                AdConfigManager.showDownloadRewardVideo(activity, new RewardVideoManager.RewardVideoCallback() {
                    @Override public void onRewardedAdClosed() { events.add("closed"); }
                    @Override public void onRewardedAdFailedToLoad() { events.add("failed"); }
                    @Override public void onRewardedAdLoaded() { events.add("loaded"); }
                    @Override public void onRewardedAdOpened() { events.add("opened"); }
                });
                // In this test setup the video shows as an alert dialog, so dismissing the latest
                // dialog stands for closing the ad.
                await(() -> events.contains("opened"));
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
                // A short idle lets the closed callback run before the events are checked.
                idle(100);
                // The platform name is the failure message, so a failure shows which platform
                // broke.
                assertEquals(platform, Arrays.asList("loaded", "opened", "closed"), events);
            }
        } finally {
            restoreDefaults();
        }
    }

    @Test
    public void launchFetchesTheAdListIntoTheAdMods() throws Exception {
        AppSettings.setServerTimestamp(0);   // a later start: the server time is known
        // The splash counts as shown today before LaunchActivity starts.
        splashShownAt(System.currentTimeMillis());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The test waits for the third ad slot, since it is checked last below.
        await(() -> HappyApplication.getInstance().thirdAdMod != null);
        List<String> ads = new ArrayList<>();
        // Collects, in seed order, the titles of the products that carry an "ad" key; these are
        // the expected ad apps.
        for (JsonElement pdt : HomeListsTest.seed().getAsJsonArray("pdts")) {
            if (pdt.getAsJsonObject().has("ad")) {
                ads.add(pdt.getAsJsonObject().get("title").getAsString());
            }
        }
        List<String> mods = new ArrayList<>();
        for (EvdaBex mod : new EvdaBex[]{HappyApplication.getInstance().firstAdMod, HappyApplication.getInstance().secondAdMod,
                HappyApplication.getInstance().thirdAdMod}) {
            mods.add(mod.getAppname());
            // Each slot's download URL must end in /files/ followed by its package name and .apk.
            assertTrue(mod.getDownload_url().endsWith("/files/" + mod.getPackagename() + ".apk"));
        }
        // Order matters: the first, second and third slots must match the seed's ad products in
        // their listed order.
        assertEquals(ads, mods);
    }

    private void splashShownAt(long time) {
        // commit writes at once, so the preference is in place before the next screen reads it; a
        // time of zero means the last show was at the epoch.
        app.getSharedPreferences("splash", Context.MODE_MULTI_PROCESS).edit().putLong("splash_last_show_time", time).commit();
    }

    /** The ad config is one per process: back to the built-in defaults. */
    private static void restoreDefaults() {
        // Clears the download_reward placement and blanks the four keys the tests set, so later
        // tests in the same process start without them.
        AdConfigManager.getInstance().putPlacement("download_reward", null);
        AdConfigManager.getInstance().setAppId("");
        AdConfigManager.getInstance().setAppKey("");
        AdConfigManager.getInstance().setRewardUnitId("");
        AdConfigManager.getInstance().setAppSecret("");
    }
}
