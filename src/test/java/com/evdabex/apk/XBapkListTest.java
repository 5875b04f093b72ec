/*
 * Tests the XAPK installer screen on an archive written into the download folder. setUp starts the
 * download harness, copies the served .xapk into the folder, opens XBapkListActivity and waits for
 * its list to hold the archive, then lays the list out so its first row exists as a child view.
 * One test installs and checks that the extracted APK goes to the installer while the OBB stays in
 * place; the other shrinks the reported space to 1024 and expects the space toast with no
 * installer started.
 */
package com.evdabex.apk;

import static com.evdabex.apk.DownloadHarness.D;
import static com.evdabex.apk.DownloadHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.hmmvp.main.XBapkListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.util3.AppSettings;

/** The XAPK installer screen (XBapkListActivity over app.apk.install.ApkManager) on an .xapk in the download folder. */
@RunWith(RobolectricTestRunner.class)
public class XBapkListTest {
    private XBapkListActivity screen;
    private View row;

    @Before
    public void setUp() throws Exception {
        // 1L << 32 equals 4294967296, that is 4 GiB; the second test later calls space(1024)
        // before installing.
        DownloadHarness.start(1L << 32);
        File xapk = new File(AppSettings.getDownloadPath(), "drift-kings.xapk");
        xapk.getParentFile().mkdirs();
        Files.write(xapk.toPath(), DownloadHarness.fetch(D + "/files/com.drift.kings.mod.xapk"));
        screen = Robolectric.buildActivity(XBapkListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.xbapk_list);
        // Scanning is asynchronous; after the first item appears the harness runs 300 more so the
        // count of exactly one proves the archive is listed once.
        until("the archive", () -> list.getAdapter().getItemCount() > 0, 10);
        DownloadHarness.run(300);
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates child views only after measure and layout; a 1080 by 1920 box
        // leaves room for the row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        row = list.getChildAt(0);
    }

    @Test
    public void listsTheArchiveOnceAndInstallsItKeepingTheObb() throws Exception {
        assertEquals("Drift Kings", ((TextView) row.findViewById(R.id.xbapk_name)).getText().toString());
        row.findViewById(R.id.xbapk_install).performClick();
        until("the installer", () -> shadowOf(screen).peekNextStartedActivity() != null, 10);
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.drift.kings");
        // The installer's data Uri must name the extracted com.drift.kings.apk.
        assertTrue(shadowOf(screen).getNextStartedActivity().getData().toString().endsWith("com.drift.kings.apk"));
        assertEquals(screen.getString(R.string.unzip_sucess), ShadowToast.getTextOfLatestToast());
        // The harness runs on before the folder is checked: the OBB must be there and the
        // extracted APK must be gone.
        DownloadHarness.run(1500);
        assertTrue(new File(obbDir, "main.1.com.drift.kings.obb").isFile());
        assertFalse(new File(obbDir, "com.drift.kings.apk").exists());
    }

    @Test
    public void installStopsWithTheSpaceToastWhenSpaceIsShort() throws Exception {
        DownloadHarness.space(1024);
        row.findViewById(R.id.xbapk_install).performClick();
        until("the space toast", () -> screen.getString(R.string.force_delete_to_path).equals(ShadowToast.getTextOfLatestToast()), 5);
        // Peeking leaves the queue untouched; null means no installer was started.
        assertTrue(shadowOf(screen).peekNextStartedActivity() == null);
    }
}
