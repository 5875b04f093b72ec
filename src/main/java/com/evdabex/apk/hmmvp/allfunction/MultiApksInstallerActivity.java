/*
 * Runs a split-APK install as a two-step exchange with the system installer. onCreate streams
 * every listed file into one new session and commits it with a PendingIntent aimed back at this
 * activity. The installer's answer then arrives as an intent carrying ACTION_STATUS, which
 * onNewIntent handles. A pending-user-action status starts the system's confirmation screen and
 * leaves this activity open for the next status; any other status ends it.
 */
package com.evdabex.apk.hmmvp.allfunction;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Installs the split APKs of a bundle ("apk_path") in one PackageInstaller session, passes the
 * system's confirmation screen on to the user, and closes when the installer reports back.
 */
public class MultiApksInstallerActivity extends Activity {
    /**
     * Marks the installer's callback intents, so onNewIntent can tell them apart from any other
     * intent delivered here.
     */
    private static final String ACTION_STATUS = "com.evdabex.apk.INSTALL_STATUS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> apks = getIntent().getStringArrayListExtra("apk_path");
        // With no path list there is nothing to install, so the screen closes before any session
        // is created.
        if (apks == null || apks.isEmpty()) {
            finish();
            return;
        }
        try {
            PackageInstaller installer = getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // createSession only reserves an id. The session then has to be committed or
            // abandoned, which is why the inner catch abandons it before rethrowing.
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                byte[] buffer = new byte[65536];
                for (String path : apks) {
                    File apk = new File(path);
                    // Each split becomes a session entry named after its file, with its size taken
                    // from File.length(). fsync flushes the written bytes into the session before
                    // both streams close.
                    try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        session.fsync(out);
                    }
                }
                Intent status = new Intent(this, MultiApksInstallerActivity.class).setAction(ACTION_STATUS);
                // From Android 12 (S) on, FLAG_MUTABLE lets the installer add EXTRA_STATUS and
                // EXTRA_INTENT to this PendingIntent. Using the session id as the request code
                // keeps each session's PendingIntent distinct.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                session.commit(PendingIntent.getActivity(this, sessionId, status, flags).getIntentSender());
            } catch (Exception e) {
                installer.abandonSession(sessionId);
                throw e;
            }
        } catch (Exception e) {
            // A failed write or commit lands here after the session has been abandoned, so the
            // user gets one toast and the screen closes.
            e.printStackTrace();
            Toast.makeText(this, "Install failed", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!ACTION_STATUS.equals(intent.getAction())) {
            return;
        }
        // A missing status counts as failure, so an incomplete callback ends with the failure
        // toast.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The installer supplies its own confirmation intent in EXTRA_INTENT. The screen stays
            // open because the final status comes in a later intent.
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                startActivity(confirm);
            }
            return;
        }
        if (status != PackageInstaller.STATUS_SUCCESS) {
            Toast.makeText(this, "Install failed", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
