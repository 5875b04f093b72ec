package com.evdabex.apk.hmmvp.allfunction;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;

import app.adconfig.AdConfigManager;

/**
 * Shows the launch splash ad full screen. SplashAdManager closes this screen when the ad is
 * dismissed or fails, opening home first when this is the task's root.
 */
public class SplashActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewGroup container = findViewById(R.id.fl_splash_container);
        AdConfigManager.showLaunchSplash(container);
    }

    @Override
    public void onBackPressed() {
        // The ad decides when this screen closes; back is ignored while it shows.
    }
}
