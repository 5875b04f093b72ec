package com.evdabex.apk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.evdabex.apk.bean.EvdaBex;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.util3.ShareUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Shared steps of the download tests (downloads, installer, torrents): the server stand-in, the
 * download engine made on the main thread as LaunchActivity makes it, free space, and waiting while
 * the main looper runs.
 */
public final class DownloadHarness {
    public static final String DOMAIN = TestServer.DOMAIN, D = "https://d." + DOMAIN;

    private DownloadHarness() {
    }

    /**
     * Starts the stand-in, creates app.download4.DownloadManager on the main thread, lays out shared storage as a
     * device does (the public Download folder under the storage root) and gives the data partition freeBytes.
     */
    public static void start(long freeBytes) throws Exception {
        TestServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        forgetFileProviderRoots();
        app.download4.DownloadManager.getInstance();
        space(freeBytes);
    }

    /** FileProvider keeps the roots of the first test's storage for the whole run: each test starts without them. */
    public static void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Free bytes of the data partition, where the installers check for space. */
    public static void space(long freeBytes) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
    }

    /** Runs the main looper until the condition holds, failing after the given seconds. */
    public static void until(String what, BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out: " + what, condition.getAsBoolean());
    }

    /** Lets the main looper and background work run for about the given milliseconds. */
    public static void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A file body as the stand-in serves it. */
    public static byte[] fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /** A mod as the product loaders hand it to the download code. */
    public static EvdaBex mod(String urlId, String title, String version) {
        EvdaBex mod = new EvdaBex();
        mod.setPackagename(urlId);
        mod.setAppname(title);
        mod.setAppname_id(title);
        mod.setVersion(version);
        mod.setIcon("https://upload." + TestServer.DOMAIN + "/img/" + urlId + ".png");
        mod.setOrginal_packagename(urlId.replace(".mod", ""));
        mod.setOnlyone(ShareUtils.digest(title, urlId, version));
        return mod;
    }
}
