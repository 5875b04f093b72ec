package com.evdabex.apk.hmmvp.usersystem.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

/**
 * The user's favourite mods. The app holds no store, loader or endpoint of favourites, so the
 * screen shows its title and its empty view.
 */
public class MyCollectActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.home_title_favourites);
        findViewById(R.id.iv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        findViewById(R.id.mc_progressbar).setVisibility(View.GONE);
        findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
    }
}
