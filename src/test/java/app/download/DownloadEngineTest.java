/*
 * Robolectric tests that drive downloads end to end through DownloadHarness: a URL request for a
 * mod, pieces fetched by byte range and merged, a failed piece fetched again from another host,
 * the download queue's start callbacks, and the unpacking of xapk and bundle files by
 * DownloadInstaller. Background work is awaited by polling with until, and finished files are
 * compared byte for byte with what fetch reads from the server. The listener events of request are
 * collected as text in states, and started() reads the next screen from the application's shadow.
 */
package app.download;

import static com.evdabex.apk.DownloadHarness.D;
import static com.evdabex.apk.DownloadHarness.fetch;
import static com.evdabex.apk.DownloadHarness.mod;
import static com.evdabex.apk.DownloadHarness.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.evdabex.apk.DownloadHarness;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.MultiApksInstallerActivity;
import com.evdabex.apk.hmmvp.allfunction.downloads.DownloadActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apkfile.ApkFetcher;
import app.download3.DownloadInstaller;
import app.stats.CachedExecutor;
import app.stats.DownloadLauncher;
import app.util3.AppSettings;
import downloadstore.DownloadDatabase;

/**
 * The download engine below the licence check: GetDownloadUrlTask's lv5 and lv6 answers of the stand-in,
 * DownloadLauncher, app.download4.DownloadManager, the piece merge, and the automatic fix of a failed piece.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    /**
     * Filled by request's listener; only progress, queue, update and error events are recorded, so
     * an exact match on its text also proves that none of the others arrived.
     */
    private final List<String> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs before each test; bundleOpenStopsOnTooLittleSpaceOrABrokenArchive later passes the
        // same 1L << 32 to DownloadHarness.space to restore it after a low value.
        DownloadHarness.start(1L << 32);
    }

    private void request(EvdaBex mod) {
        // The same URL task the app runs, on the same cached pool, so its answer goes through the
        // real download path.
        new DownloadHelper.GetDownloadUrlTask(false, false, false, mod, "mod", new DownloadListener() {
            public void onProgress(int progress) { states.add("progress " + progress); }
            // A call with isContinue false is recorded as "queued true".
            public void onStateChanged(boolean isContinue, boolean canPause) { states.add("queued " + !isContinue); }
            public void onMessage(String msg, String type) { }
            public void onDownloadUpdate(DownloadInfo downloadInfo, int status) { states.add("update " + status); }
            public void onCancel() { }
            public void onError(int status, String error) { states.add("error " + error); }
            public void onPaused(boolean hasPaused) { }
        }).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }

    private static File stored(String urlId) throws Exception {
        // Waits, with a limit of 10, only for the database record; the file at its path may not
        // exist yet, so callers wait on the file separately.
        until("the record of " + urlId, () -> DownloadDatabase.getInstance().findByPackageNameOnly(urlId) != null, 10);
        return new File(DownloadDatabase.getInstance().findByPackageNameOnly(urlId).getFile_path());
    }

    @Test
    public void lv5AnswerFetchesTheApkWithItsNotification() throws Exception {
        request(mod("com.tune.box", "Tune Box", "6.0.1"));
        File apk = stored("com.tune.box");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Ends on either a notification or the finished file, so the wait cannot hang when the
        // download completes before any notification is seen; the next assertion then still
        // requires the notification.
        until("a download notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty() || apk.isFile(), 10);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
        until("the apk", apk::isFile, 20);
        assertArrayEquals(fetch(D + "/files/com.tune.box.apk"), Files.readAllBytes(apk.toPath()));
        // Exactly one queue event and no progress, update or error event reached the listener
        // during the whole download.
        assertEquals("[queued true]", states.toString());
    }

    @Test
    public void lv6AnswerFetchesEachPieceByItsRangeAndMergesThem() throws Exception {
        request(mod("com.sky.blaster.mod", "Sky Blaster", "7.1.4"));
        File merged = stored("com.sky.blaster.mod");
        byte[] body = fetch(D + "/files/com.sky.blaster.mod.swf");
        // Waits on the full length rather than on existence, because the merged file can exist
        // before every piece has been written into it.
        until("the merged file", () -> merged.length() == body.length, 30);
        assertArrayEquals(body, Files.readAllBytes(merged.toPath()));
    }

    @Test
    public void failedPieceIsFetchedAgainFromAMirror() throws Exception {
        // Turns on the automatic fix of a failed piece for this test, with the total and per-piece
        // limits it may use.
        AppSettings.applyPingConfig(new JSONObject().put("config", new JSONObject().put("fix_download_level", 1)
                .put("total_fix_limit", 5).put("piece_fix_limit", 3)));
        EvdaBex mod = mod("com.sky.blaster.mod", "Sky Blaster", "7.1.4");
        String swf = D + "/files/com.sky.blaster.mod.swf";
        byte[] body = fetch(swf);
        // piece 0 names a host that does not answer; piece 1 the stand-in
        List<String> urls = Arrays.asList("https://gone." + DownloadHarness.DOMAIN + "/files/com.sky.blaster.mod/0_0.swf", D + "/files/com.sky.blaster.mod/0_1.swf");
        List<String> files = Arrays.asList(app.stats.DownloadHelper.getModPieceFile(mod, 0), app.stats.DownloadHelper.getModPieceFile(mod, 1));
        // Two pieces: bytes 0 to 65535, then everything from 65536 to the end.
        List<String> ranges = Arrays.asList("bytes=0-65535", "bytes=65536-");
        for (int i = 0; i < 2; i++) {
            // One call per piece with the same URL, file and range lists; only the piece index and
            // the boolean that is true for the second call differ. The values 65536 and 2 after
            // body.length match the split above and the piece count.
            DownloadLauncher.addApkDownload(0, false, mod.getPackagename(), i == 1, 0, false, false, false, swf, mod, "mod", swf, ".apk",
                    "1", "/files/com.sky.blaster.mod.swf", true, urls, files, ranges, i, body.length, 65536, 2, true, false, -1, "v", null, null, null);
        }
        File merged = stored(mod.getPackagename());
        until("the merged file", () -> merged.length() == body.length, 40);
        assertArrayEquals(body, Files.readAllBytes(merged.toPath()));
        DownloadInfo info = DownloadDatabase.getInstance().findByPackageNameOnly(mod.getPackagename());
        // the mirrors are ranked by connect time, and api and info both answer from this machine
        String mirror = info.getChildBf(DownloadDatabase.getInstance().getDbManager()).get(0).getBf_ChildUrl();
        String path = DownloadHarness.DOMAIN + "/files/com.sky.blaster.mod.swf";
        // Either host is accepted, because both answer locally and their connect-time ranking can
        // come out either way.
        assertTrue(mirror, mirror.equals("https://api." + path) || mirror.equals("https://info." + path));
    }

    @Test
    public void requestQueuedOnceTheClientIsConnectedStillHearsOnConnected() {
        List<String> heard = new ArrayList<>();
        // No wait follows these calls, so both callbacks must have run by the time the assertion
        // reads the list.
        app.download4.DownloadManager.getInstance().startQueue(() -> heard.add("first"));
        app.download4.DownloadManager.getInstance().startQueue(() -> heard.add("second"));
        assertEquals("[first, second]", heard.toString());
    }

    /** The next screen started (Robolectric keeps one list for the application and its activities). */
    private static Intent started() {
        // Peeking leaves the intent in place, so until can poll it repeatedly;
        // getNextStartedActivity removes it, after which started() sees only later starts.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void xapkAnswerPlacesTheObbAndInstallsTheApkAgainOnOpen() throws Exception {
        request(mod("com.drift.kings.mod", "Drift Kings", "1.9.0"));
        File xapk = stored("com.drift.kings.mod");
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.drift.kings");
        File obb = new File(obbDir, "main.1.com.drift.kings.obb"), apk = new File(obbDir, "com.drift.kings.apk");
        // The download is finished and unpacked once the installer screen has been started.
        until("the installer", () -> started() != null, 20);
        assertTrue(xapk.getName().endsWith(".xapk"));
        // Consumes the first installer intent, so the wait after Open below cannot be met by this
        // one.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString().endsWith("com.drift.kings.apk"));
        assertArrayEquals(fetch(D + "/files/main.1.com.drift.kings.obb"), Files.readAllBytes(obb.toPath()));

        // Finished "Open" with nothing unpacked: unpacks again, installs, then deletes the APK only
        ApkFetcher.deleteRecursively(obbDir);
        Activity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Install from the finished record returns 0 here even though the OBB folder was deleted.
        assertEquals(0, DownloadInstaller.install(screen, DownloadDatabase.getInstance().findByPackageNameOnly("com.drift.kings.mod")));
        until("the installer from Open", () -> started() != null, 10);
        assertTrue(started().getData().toString().endsWith("com.drift.kings.apk"));
        // The unzip success toast shows the unpack ran again before the installer was started.
        assertEquals(screen.getString(R.string.unzip_sucess), ShadowToast.getTextOfLatestToast());
        // Lets pending background work run so the APK deletion has happened before the checks
        // below.
        DownloadHarness.run(1500);
        assertFalse(apk.exists());
        assertTrue(obb.isFile());
    }

    @Test
    public void xapkWithoutManifestTellsTheListenersTheUnzipFailed() throws Exception {
        List<Integer> unzip = new ArrayList<>();
        // Records every state passed to onStateChanged; the other callbacks are ignored.
        listener.DownloadListener heard = new listener.DownloadListener() {
            public void onFinished(DownloadInfo downloadInfo) { }
            public void onTaskUpdate(task.DownloadTask task) { }
            public void onStatusChanged(String msg, Byte status, task.DownloadTask task) { }
            public void onRate(task.DownloadTask task, int rate) { }
            public void onStateChanged(int state, int percent, DownloadInfo downloadInfo) { unzip.add(state); }
        };
        // The manager is a singleton, so the listener is removed at the end to keep it from
        // hearing later tests.
        app.download4.DownloadManager.getInstance().addListener(heard);
        EvdaBex mod = mod("com.drift.kings.mod", "Drift Kings", "1.9.0");
        // the stand-in's .zip holds only index.html, no manifest.json
        String zip = D + "/files/com.drift.kings.mod.zip";
        DownloadLauncher.addApkDownload(0, false, mod.getPackagename(), false, 0, false, false, false, zip, mod, "mod", zip, ".xapk",
                "1", "/files/com.drift.kings.mod.zip", false, null, null, null, 0, 0, 0, 0, false, false, -1, "v", null, null, null);
        // Waits for the state value this test treats as the unzip failure.
        until("the unzip failure", () -> unzip.contains(9472), 20);
        app.download4.DownloadManager.getInstance().removeListener(heard);
    }

    @Test
    public void bundleAnswerUnpacksTheSplitsThatOpenHandsToTheInstaller() throws Exception {
        request(mod("com.clip.cutter.mod", "Clip Cutter", "9.2.0"));
        File bapk = stored("com.clip.cutter.mod");
        // The test treats a downloading list of exactly one record as the download having
        // finished.
        until("the finished record", () -> DownloadDatabase.getInstance().getDownloadingList().size() == 1, 20);
        DownloadInfo info = DownloadDatabase.getInstance().findByPackageNameOnly("com.clip.cutter.mod");
        assertTrue(bapk.getName().endsWith(".bapk"));
        Activity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        DownloadInstaller.install(screen, info);
        until("the split installer", () -> started() != null, 10);
        assertEquals(MultiApksInstallerActivity.class.getName(), started().getComponent().getClassName());
        // The bundle yields three APK paths for the split installer.
        assertEquals(3, started().getStringArrayListExtra("apk_path").size());
    }

    @Test
    public void bundleOpenStopsOnTooLittleSpaceOrABrokenArchive() throws Exception {
        request(mod("com.clip.cutter.mod", "Clip Cutter", "9.2.0"));
        File bapk = stored("com.clip.cutter.mod");
        until("the finished record", () -> DownloadDatabase.getInstance().getDownloadingList().size() == 1, 20);
        DownloadInfo info = DownloadDatabase.getInstance().findByPackageNameOnly("com.clip.cutter.mod");
        Activity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        // Reports only 1024 bytes free, so Open must stop with the space toast before unpacking.
        DownloadHarness.space(1024);
        DownloadInstaller.install(screen, info);
        until("the space toast", () -> screen.getString(R.string.force_delete_to_path).equals(ShadowToast.getTextOfLatestToast()), 5);

        DownloadHarness.space(1L << 32);
        // Removes the earlier unpack and cuts the archive to its first 100 bytes, so the next Open
        // has to unpack again from a broken file.
        ApkFetcher.deleteRecursively(new File(info.getBoundleDirectory()));
        Files.write(bapk.toPath(), Arrays.copyOf(Files.readAllBytes(bapk.toPath()), 100));
        DownloadInstaller.install(screen, info);
        until("the unpack dialog closed", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 5);
        DownloadHarness.run(1000);
        // The broken archive closes the unpack dialog and starts no installer.
        assertNull(started());
    }
}
