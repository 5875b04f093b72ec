/*
 * Tests what LaunchActivity opens next, depending on the stored splash time and server timestamp,
 * and checks that HomeActivity closes itself with the device error toast. The launch tests pump
 * the main looper through nextActivity until a start intent appears. The left-launch test destroys
 * the activity and then checks that no start follows. Each test starts the test server first.
 */
package com.evdabex.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evdabex.apk.hmmvp.allfunction.LaunchActivity;
import com.evdabex.apk.hmmvp.allfunction.SplashActivity;
import com.evdabex.apk.hmmvp.main.HomeActivity;

import app.util3.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: the launch screen's init against the server stand-in, then the home screen and its licence check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.start();
    }

    @Test
    public void launchOpensHomeWhenTodaysSplashWasShown() throws Exception {
        // A splash time of now marks the splash as already shown today, so the launch should skip
        // it.
        app.getSharedPreferences("splash", Context.MODE_MULTI_PROCESS).edit()
                .putLong("splash_last_show_time", System.currentTimeMillis()).commit();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void launchOpensSplashOnTheDaysFirstStart() throws Exception {
        // With no stored splash time, the splash screen is expected.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void launchLeftDuringItsWaitOpensNothing() {
        // a stored server time: the launch shows no progress and waits a fixed 3 s before opening the next screen
        AppSettings.setServerTimestamp(System.currentTimeMillis());
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // A null mTimer shows that the launch took the fixed-wait path.
        assertNull(launch.get().mTimer);   // the fixed wait, not the progress timer
        launch.get().onBackPressed();
        launch.pause().stop().destroy();
        // Idling 5 s, longer than the wait, gives any delayed start the chance to be recorded
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeBuildsItsScreenThenClosesOnTheLicenceCheck() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(home.findViewById(R.id.fl_home_container));
        // After setup, the container exists and the activity is already finishing, so both must
        // hold at once.
        assertTrue(home.isFinishing());
        assertEquals(app.getString(R.string.devicerror), ShadowToast.getTextOfLatestToast());
    }

    /** Lets the main looper run, second by second, until the activity under test starts another one. */
    private Intent nextActivity() throws InterruptedException {
        // Up to 40 looper seconds; the real sleep gives background work time to post before the
        // next idle.
        for (int second = 0; second < 40; second++) {
            // getNextStartedActivity consumes the intent it returns, so each call sees only starts
            // not yet read.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        throw new AssertionError("no screen was opened");
    }
}
