package com.evdabex.apk.hmmvp.allfunction.crash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.allfunction.LaunchActivity;

/**
 * Shown after a crash, in its own process so it outlives the crashed one. Tells the user and
 * offers to start the app again.
 */
public class CrashHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_handler);
        findViewById(R.id.bt_crash_restart).setOnClickListener(v -> {
            Intent intent = new Intent(this, LaunchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }
}
