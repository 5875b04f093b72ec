/*
 * Drives the update check against the local test server through three answers: a newer version
 * offered from the settings screen, no newer version along with the server's own message, and an
 * IP ban chosen by the device country. Before each test the server is started and FileProvider
 * roots are forgotten before the download folder is set to the one the launch screen would use.
 * The default locale is restored after each test because the ban test changes it. Shown dialogs
 * are found through Robolectric's record of them, and waits use HomeListsTest.await.
 */
package com.evdabex.apk;

import static com.evdabex.apk.HomeListsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.LocaleList;
import android.view.View;
import android.widget.TextView;

import com.evdabex.apk.bean.UpdateInfo;
import com.evdabex.apk.customview.DownloadBT;
import com.evdabex.apk.dialog.ForceUpdateDialog;
import com.evdabex.apk.dialog.TipsDialog;
import com.evdabex.apk.dialog.UserWillDialog;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.evdabex.apk.hmmvp.main.MeAndSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import app.util3.AppSettings;

/**
 * The update check's answers on the server stand-in: a new version (its dialog, download and install), no new
 * version with the server's message, and the IP ban. HomeActivity closes on the licence check, so the answers
 * that need a live screen are awaited on one the test keeps open behind the check.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private Application application;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        TestServer.start();
        DownloadHarness.forgetFileProviderRoots();
        // where the launch screen keeps downloads (LaunchActivity.initData)
        AppSettings.setDownloadPath(application.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)[0].getPath());
    }

    @After
    public void tearDown() {
        // The ban test sets a KP locale; restoring the US default keeps later tests out of the ban
        // branch.
        LocaleList.setDefault(new LocaleList(Locale.US));
    }

    @Test
    public void newVersionFromMeDownloadsInItsDialogThenInstallsAndIsFoundDownloadedNextTime() throws Exception {
        MeAndSetActivity me = Robolectric.buildActivity(MeAndSetActivity.class).setup().get();
        // The check answer arrives asynchronously; the screen then starts an activity whose intent
        // carries the UpdateInfo.
        me.findViewById(R.id.tv_checkupdate).performClick();
        await(() -> shadowOf(me).peekNextStartedActivity() != null);
        Intent update = shadowOf(me).getNextStartedActivity();
        // The extra key is spelled "uodate_bean", exactly as the app writes it; the server offers
        // version 3.1.0.
        assertEquals("3.1.0", ((UpdateInfo) update.getSerializableExtra("uodate_bean")).getLatestVersion());

        // Building HomeActivity with that same intent makes it show the ForceUpdateDialog for the
        // offered version.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, update).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForceUpdateDialog);
        assertEquals(application.getString(R.string.home_update_version, "3.1.0"), ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
        DownloadBT button = dialog.findViewById(R.id.bt_again_update_open);
        // The first click starts the download; the wait ends when the same button shows the
        // install label.
        button.performClick();
        await(() -> application.getString(R.string.home_install).contentEquals(buttonText(button)));
        // The second click on the now-install button starts the package installer, whose intent is
        // read from the application's shadow rather than the activity's.
        button.performClick();
        Intent install = shadowOf(application).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A second HomeActivity built with the same update must post notification id 231 for the
        // already-downloaded file.
        Robolectric.buildActivity(HomeActivity.class, update).setup();
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("the already-downloaded update's notification", shadowOf(notifications).getNotification(231));
    }

    @Test
    public void upToDateAppShowsTheServersMessageAndTheFirstRunDialog() throws Exception {
        // Setting the installed versionName to 3.1.0, the server's latest, makes the check report
        // no newer version.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).versionName = "3.1.0";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        // HomeActivity finishes itself when the licence check fails; resetting the flag lets its
        // dialogs still be shown and awaited.
        shadowOf(home).resetIsFinishing();   // the test goes on behind the licence check
        // Both the server's message dialog and the first-run dialog must be showing at the same
        // time.
        await(() -> shown(TipsDialog.class) != null && shown(UserWillDialog.class) != null);
        TextView message = shown(TipsDialog.class).findViewById(R.id.tv_dialog_message);
        assertEquals("Thanks for trying the store.", message.getText().toString());
    }

    @Test
    public void bannedCountryGetsTheIpBanInsteadOfSearchAndTabs() throws Exception {
        // With country KP the test expects the ban text to show while search and tabs are hidden.
        LocaleList.setDefault(new LocaleList(new Locale("en", "KP")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> home.findViewById(R.id.tv_ipban_home).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.home_ll_ss).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_fl_bb).getVisibility());
    }

    /**
     * Returns the first recorded dialog of the given type that is still showing, or null, so await
     * can poll for it.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return dialog;
        }
        return null;
    }

    private static CharSequence buttonText(DownloadBT button) {
        return button.getText();
    }
}
