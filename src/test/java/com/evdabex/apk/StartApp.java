/*
 * Walks the app's screens in order and prints them instead of asserting. It builds the launcher
 * activity and polls it for up to 40 looper seconds, printing its visible texts whenever they
 * change. It then builds whatever activity that screen started, for at most six screens. print and
 * collect pass along the last printed text so that unchanged screens are not printed again.
 */
package com.evdabex.apk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the manifest's launcher activity under Robolectric, prints what each
 * screen it reaches shows, and follows the screens it opens. The app's servers are the stand-in in stubs/server. Not part of the test run (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The walk stops after six screens, or when the previous screen started nothing and
        // getNextStartedActivity returned null.
        for (int screen = 0; screen < 6 && intent != null; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the intent keeps its extras available to the new screen.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            String shown = print(activity, "");
            // The loop ends early once the screen calls finish.
            for (int second = 0; second < 40 && !activity.isFinishing(); second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
                shown = print(activity, shown);
            }
            // getTextOfLatestToast reports the last toast so far, which may be one already printed
            // for an earlier screen.
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                System.out.println("   toast: " + toast);
            }
            System.out.println("   " + cls.getSimpleName() + (activity.isFinishing() ? " closed" : " stays open"));
            // Takes the next start intent this screen left unconsumed in the application's queue.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /** Prints the activity's visible texts when they differ from what was printed last. */
    static String print(Activity activity, String last) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Joining into one string lets a single equals comparison catch any change.
        String shown = String.join(" | ", texts);
        if (!shown.equals(last)) {
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + shown);
        }
        return shown;
    }

    static void collect(View view, List<String> texts) {
        // Returning here skips the whole subtree of a view that is not visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are dropped.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
