package com.evdabex.apk.hmmvp.allfunction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdabex.apk.hmmvp.main.HomeActivity;

import ads.SplashAdManager;

/**
 * Entry for shortcuts and links: passes the intent's action and extras on to home when the app is
 * already past its start, otherwise to the launch screen, and closes itself.
 */
public class JumpProtocolActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> target = SplashAdManager.getInstance().isHomeShown ? HomeActivity.class : LaunchActivity.class;
        Intent intent = new Intent(this, target);
        intent.setAction(getIntent().getAction());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
