// Stand-in for Firebase Analytics (not served): events are recorded locally, one line each, in
// the app's files/analytics_events.log, instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FirebaseAnalytics {
    private static final long MAX_LOG_BYTES = 256 * 1024;
    private static FirebaseAnalytics instance;
    private final File logFile;

    private FirebaseAnalytics(Context context) {
        logFile = new File(context.getFilesDir(), "analytics_events.log");
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Appends "time name key=value ..." to the log; the log starts over once it is full. */
    public synchronized void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder().append(System.currentTimeMillis()).append(' ').append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        boolean append = logFile.length() < MAX_LOG_BYTES;
        try (FileWriter w = new FileWriter(logFile, append)) {
            w.write(line.append('\n').toString());
        } catch (IOException e) {
            // analytics never breaks the caller
        }
    }
}
