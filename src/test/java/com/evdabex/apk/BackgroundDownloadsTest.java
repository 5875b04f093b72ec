/*
 * Checks work the app does without any screen, using DownloadHarness to serve files and until to
 * poll for a condition with a limit. A package-added broadcast must raise a notification whose
 * custom view names the app. GarroDorUpdater.checkForUpdates must fetch an H5 game zip into the
 * download directory and unpack it. A broken zip already on disk must be removed by one check and
 * replaced by the next one.
 */
package com.evdabex.apk;

import static com.evdabex.apk.DownloadHarness.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.garrodor.download.FileDownloader;
import app.garrodor.download.GarroDorUpdater;
import app.util3.AppSettings;

/**
 * Downloads that run without a screen: the "Need X?" reminder after a package is installed
 * (InstallBroadcast, DownloadReminder) and the offline H5 game packages (GarroDorUpdater).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloadsTest {
    /**
     * The application context, set fresh before each test and used to send broadcasts and find
     * system services.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        DownloadHarness.start(1L << 32);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void installedSeedPackageBringsTheNeedReminder() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.road.racer")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // until polls the notification manager's shadow for the reminder's id; its text names the
        // wait in the failure message.
        until("the reminder", () -> shadowOf(manager).getNotification(100874) != null, 10);
        Notification reminder = shadowOf(manager).getNotification(100874);
        // contentView is RemoteViews, so applying it inflates real views whose text can be read.
        View shown = reminder.contentView.apply(app, new FrameLayout(app));
        assertEquals("Need Road Racer Mod ?", ((TextView) shown.findViewById(R.id.tvname)).getText().toString());
    }

    @Test
    public void offlineH5PackageIsDownloadedAndUnpacked() throws Exception {
        GarroDorUpdater.getInstance().checkForUpdates();
        File page = new File(FileDownloader.getDownloadDir(), "StackTower/index.html");
        until("the unpacked game", page::isFile, 20);
        // The unpacked page must match byte for byte the same file fetched straight from the
        // server.
        assertEquals(new String(DownloadHarness.fetch("https://www." + DownloadHarness.DOMAIN + "/h5/h5.stack.tower/index.html"), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void corruptH5PackageIsDownloadedAgainOnTheNextCheck() throws Exception {
        AppSettings.setGarroDorDel(true);   // a returning user: the one-time wipe of old H5 data is done
        File zip = new File(FileDownloader.getDownloadDir(), "StackTower1.zip");
        zip.getParentFile().mkdirs();
        // Writes a zip of the right length but with all-zero bytes, so its size matches while its
        // contents cannot be unpacked.
        Files.write(zip.toPath(), new byte[DownloadHarness.fetch(DownloadHarness.D + "/h5/h5.stack.tower.zip").length]);
        GarroDorUpdater.getInstance().checkForUpdates();
        until("the corrupt package dropped", () -> !zip.exists(), 20);
        // The first check only removes the broken file, so a second check is needed to download it
        // again.
        GarroDorUpdater.getInstance().checkForUpdates();
        until("the game downloaded again and unpacked", new File(FileDownloader.getDownloadDir(), "StackTower/index.html")::isFile, 20);
    }
}
