package com.evdabex.apk.hmmvp.main;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

/**
 * Base of the home shell screens: after the theme and language of EvdaBexBaseActivity are
 * applied, the screen builds its views and then loads its data.
 */
public abstract class HappyBaseActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    protected abstract void initView();

    protected void initData() {
    }
}
