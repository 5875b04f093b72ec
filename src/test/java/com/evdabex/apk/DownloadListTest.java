/*
 * Drives the download list screen in Robolectric. Each test starts the harness with 4 GiB free and
 * queues a download through DownloadLauncher. It then runs the main looper, clicks rows and
 * dialogs, and checks files, started intents and the download database. One test lets a download
 * finish with the list open and follows its row to the Finished tab, the installer intent and
 * deletion. The others share failedDownloadDeleted, which sets a fix level, lets a download fail
 * before the list opens, and taps Delete to reach the mirror search; each checks a different
 * outcome.
 */
package com.evdabex.apk;

import static com.evdabex.apk.DownloadHarness.D;
import static com.evdabex.apk.DownloadHarness.mod;
import static com.evdabex.apk.DownloadHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdabex.apk.adapter.DownloadingAdapter;
import com.evdabex.apk.adapter.FinishedAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.dialog.DeleteConfirmDialog;
import com.evdabex.apk.hmmvp.allfunction.downloads.DownloadActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.stats.DownloadLauncher;
import app.teldevia.CancelDialog;
import app.teldevia.FixProgressDialog;
import app.util3.AppSettings;
import downloadstore.DownloadDatabase;

/**
 * The download list (DownloadActivity with DownloadingAdapter and FinishedAdapter) and, from its Delete button,
 * the fix download that looks for a mirror (TeldeViaController, app.download2.DownloadManager).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
    /**
     * Set by open(); list() reads its pager from it, so open() must run before list().
     */
    private DownloadActivity screen;

    @Before
    public void setUp() throws Exception {
        // 1L << 32 is 4294967296 bytes; space() divides that by 4096 to get 1048576 blocks, which
        // fits the int cast there.
        DownloadHarness.start(1L << 32);
    }

    /**
     * Builds and runs the activity to its resumed state and replaces screen on each call.
     */
    private void open() {
        screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
    }

    /**
     * Finds the pager page whose adapter is an instance of the given class and gives it an exact
     * 1080 by 1920 measure and layout so its rows exist as children. Every pager child is cast to
     * RecyclerView, so any other child throws ClassCastException.
     */
    private RecyclerView list(Class<?> adapter) {
        ViewPager pager = screen.findViewById(R.id.download_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView view = (RecyclerView) pager.getChildAt(i);
            if (adapter.isInstance(view.getAdapter())) {
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1920);
                return view;
            }
        }
        throw new AssertionError("no list of " + adapter.getSimpleName());
    }

    /** Queues a plain APK download as GetDownloadUrlTask does for an lv5 answer. */
    private static File queue(EvdaBex mod, String url) {
        DownloadLauncher.addApkDownload(0, false, mod.getPackagename(), true, 0, false, false, false, url, mod, "mod", url, ".apk",
                "1", "/files/x.apk", false, null, null, null, 0, 0, 0, 0, false, false, -1, "v", null, null, null);
        // The returned file is the path the download database stored for this package, looked up
        // by package name only.
        return new File(DownloadDatabase.getInstance().findByPackageNameOnly(mod.getPackagename()).getFile_path());
    }

    @Test
    public void downloadFinishingWhileTheListIsOpenMovesToFinishedWhereItOpensAndDeletes() throws Exception {
        open();
        File apk = queue(mod("com.tune.box", "Tune Box", "6.0.1"), D + "/files/com.tune.box.apk");
        RecyclerView finished = list(FinishedAdapter.class);
        // A limit of 20 seconds in until() is 400 rounds of 50 ms.
        until("the finished row", () -> finished.getAdapter().getItemCount() == 1, 20);
        assertTrue(apk.isFile());
        // Measure spec 0 is UNSPECIFIED on both axes; measuring again after the row arrived lays
        // it out, so getChildAt(0) is not null.
        finished.measure(0, 0);
        finished.layout(0, 0, 1080, 1920);
        View row = finished.getChildAt(0);
        assertEquals("Tune Box", ((TextView) row.findViewById(R.id.title_view)).getText().toString());

        row.findViewById(R.id.open_card).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        until("the installer", () -> shadowOf(screen).peekNextStartedActivity() != null, 5);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().toString().endsWith(apk.getName()));

        row.findViewById(R.id.delete_card).performClick();
        // Confirms the latest alert dialog, expected here to be the delete confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("the deleted row", () -> finished.getAdapter().getItemCount() == 0, 10);
        assertFalse(apk.exists());
        // An empty downloading list shows the record left the database too, not only the file.
        assertEquals(0, DownloadDatabase.getInstance().getDownloadingList().size());
    }

    /** A download whose host does not answer, listed under Downloading, and its Delete button tapped. */
    private File failedDownloadDeleted(String urlId, String title) throws Exception {
        // The ping config is applied as a server answer would carry it, with fix level 1 and a
        // total limit of 5, before the download is queued and before Delete is tapped.
        AppSettings.applyPingConfig(new JSONObject().put("config", new JSONObject().put("fix_download_level", 1).put("total_fix_limit", 5)));
        String url = "https://gone." + DownloadHarness.DOMAIN + "/files/" + urlId + ".apk";
        File apk = queue(mod(urlId, title, "1.0"), url);
        // The list opens only after the engine reports -1 for this URL and path, so the row sits
        // under Downloading from its first load.
        until("the failure", () -> app.download4.DownloadManager.getInstance().getTaskStatus(url, apk.getPath()) == -1, 10);
        open();
        RecyclerView downloading = list(DownloadingAdapter.class);
        until("the downloading row", () -> downloading.getAdapter().getItemCount() == 1, 10);
        downloading.measure(0, 0);
        downloading.layout(0, 0, 1080, 1920);
        ((ViewGroup) downloading.getChildAt(0).findViewById(R.id.downloadline)).getChildAt(3).performClick();
        // Clicks bigfiledialog_download in the dialog that Delete opened, which starts the mirror
        // search.
        ShadowDialog.getLatestDialog().findViewById(R.id.bigfiledialog_download).performClick();
        return apk;
    }

    @Test
    public void deleteOfAFailedDownloadRestartsItFromAMirror() throws Exception {
        File apk = failedDownloadDeleted("com.tune.box", "Tune Box");
        // The same file is fetched straight from the d. host to learn its length; the mirror
        // download counts as done when the local file reaches that length.
        byte[] body = DownloadHarness.fetch(D + "/files/com.tune.box.apk");
        until("the file from the mirror", () -> apk.length() == body.length, 20);
        // Once the file is whole, the latest dialog must be a CancelDialog that closes from its
        // fix_close button.
        CancelDialog done = (CancelDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.findViewById(R.id.fix_close).performClick();
        assertFalse(done.isShowing());
    }

    @Test
    public void progressDialogCloseStopsTheFix() throws Exception {
        File apk = failedDownloadDeleted("com.tune.box", "Tune Box");
        // Right after Delete, the latest dialog is the fix progress dialog.
        FixProgressDialog progress = (FixProgressDialog) ShadowDialog.getLatestDialog();
        progress.findViewById(R.id.fix_close).performClick();
        assertFalse(progress.isShowing());
        // Three seconds of looper and background time give a stopped fix room to write a file or
        // stay busy, and the asserts below rule out both.
        DownloadHarness.run(3000);
        assertFalse(apk.exists());
        assertFalse(app.download2.DownloadManager.getInstance().busy);
    }

    @Test
    public void unansweredMirrorListFallsBackToTheDeleteDialog() throws Exception {
        // No mirror list is expected for this package, so after Delete the DeleteConfirmDialog
        // must show within 10 seconds.
        failedDownloadDeleted("com.not.in.store", "Nowhere");
        until("the delete dialog", () -> ShadowDialog.getLatestDialog() instanceof DeleteConfirmDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
    }
}
