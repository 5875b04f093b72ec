/*
 * Checks that statistics reach the test server's /logs endpoint once the launch configuration sets
 * an upload level, and that a crash log is written and attached to the feedback mail. Every test
 * first runs TestServer.start, which resets the session and databases and points the app's domains
 * at the local server. Results are observed by polling, through HomeListsTest.await, the text that
 * logs() fetches from the server. The first test gets its settings from a real ping, the second
 * applies the ping configuration directly, and the third drives CrashHandler through reflection
 * before opening the settings screen.
 */
package com.evdabex.apk;

import static com.evdabex.apk.HomeListsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.crash.CrashHandler;
import com.evdabex.apk.hmmvp.main.MeAndSetActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;

import app.brisanor.BrisaNorReporter;
import app.detail.ModCheckCallback;
import app.detail.PdtLoader;
import app.stats.NetworkPinger;
import app.storage.LogDatabase;
import app.util3.AppSettings;

/** Statistics reaching the server stand-in's /logs once the launch config asks for them, and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts logged out, with empty tables and with the
        // domain settings aimed at the local server.
        TestServer.start();
    }

    @Test
    public void launchPingSetsTheStatisticsLevelAndAFailedLoadIsReported() throws Exception {
        NetworkPinger.pingServers();   // its fixed mirror hosts are this machine's stand-in (stubs/server/hosts, port 443)
        // The ping answer arrives asynchronously and the upload level only reads 10 once its
        // configuration has been applied; the failed load below is meant to be reported at that
        // level.
        await(() -> AppSettings.getUploadLogLevel() == 10);
        // An unknown package makes the product lookup fail; both callbacks stay empty because the
        // test checks only the report the failure leaves on the server.
        PdtLoader.loadOfficialInfo("no.such.product", new ModCheckCallback() {
            @Override
            public void onModChecked(EvdaBex evdaBexResult, ArrayList<EvdaBex> others) {
            }

            @Override
            public void onError(String message) {
            }
        });
        // The server returns request bodies with their JSON quotes escaped, so the expected text
        // carries backslash-escaped quotes; both the statistics path and the page title must
        // appear.
        await(() -> logs().contains("/api/cache_statistics.php") && logs().contains("\\\"page_title\\\":\\\"pdt_official_info\\\""));
    }

    @Test
    public void storedSuccessIsUploadedInModeOne() throws Exception {
        // Applies a configuration of the same shape a ping answer carries, with list_url_cdn_error
        // in mode 1, so the successful load below is first stored locally.
        AppSettings.applyPingConfig(new JSONObject()
                .put("config", new JSONObject().put("upload_log_level", 10).put("community_log_level", 1).put("url_cdn_log_level", 2))
                .put("log_upload_mode", new JSONObject().put("list_url_cdn_error", 1)));
        PdtLoader.loadOfficialInfo("com.road.racer", new ModCheckCallback() {
            @Override
            public void onModChecked(EvdaBex evdaBexResult, ArrayList<EvdaBex> others) {
            }

            @Override
            public void onError(String message) {
            }
        });
        // getCdnLogs is null while nothing is stored, hence the null check before streaming; the
        // wait ends once a stored row's URL names the loaded product.
        await(() -> LogDatabase.getInstance().getCdnLogs() != null
                && LogDatabase.getInstance().getCdnLogs().stream().anyMatch(l -> l.getUrl_name().contains("com.road.racer")));
        BrisaNorReporter.uploadCachedLogs();   // as HomeFirstFragment does at upload level 10
        // After the upload the local store reads null again and the server log holds the same
        // entry with status 1.
        await(() -> LogDatabase.getInstance().getCdnLogs() == null
                && logs().contains("com.road.racer,pdt_official_info_v3.html\\\",\\\"status\\\":1"));
    }

    @Test
    public void crashLogIsWrittenAndTheFeedbackMailCarriesIt() throws Exception {
        // saveCrashLog is private, so reflection makes it callable without throwing a real
        // uncaught exception.
        Method save = CrashHandler.class.getDeclaredMethod("saveCrashLog", String.class);
        save.setAccessible(true);
        save.invoke(CrashHandler.getInstance(), "java.lang.IllegalStateException: test crash");
        // The file length is polled before its text is read, in case the write finishes on another
        // thread.
        await(() -> CrashHandler.getCrashLogFile().length() > 0);
        assertTrue(new String(Files.readAllBytes(CrashHandler.getCrashLogFile().toPath())).contains("test crash"));

        Application app = RuntimeEnvironment.getApplication();
        // The storage permissions are granted so the feedback action can reach the crash log file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MeAndSetActivity me = Robolectric.buildActivity(MeAndSetActivity.class).setup().get();
        me.findViewById(R.id.tv_feedback).performClick();
        await(() -> shadowOf(me).peekNextStartedActivity() != null);
        Intent mail = shadowOf(me).getNextStartedActivity();
        // The mail intent's EXTRA_STREAM must be a file Uri for exactly the crash log file.
        assertEquals(Uri.fromFile(CrashHandler.getCrashLogFile()), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Returns the server's recorded log text; any failure gives an empty string, so await keeps
     * polling instead of throwing.
     */
    private static String logs() {
        try {
            return OkHttpUtils.get().url("https://log." + TestServer.DOMAIN + "/logs").build().execute().body().string();
        } catch (Exception e) {
            return "";
        }
    }
}
