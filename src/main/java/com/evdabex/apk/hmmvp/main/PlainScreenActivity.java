package com.evdabex.apk.hmmvp.main;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

/**
 * A plain screen: its title above what the caller handed it, one "name: value" line per extra.
 * The screens of the Me and home pages that have no content of their own yet build on it.
 */
public abstract class PlainScreenActivity extends EvdaBexBaseActivity {

    protected abstract int screenTitle();

    /**
     * The text under the title; by default the extras of the intent.
     */
    protected CharSequence screenBody() {
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        return text;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_plain_screen);
        ((TextView) findViewById(R.id.tv_plain_title)).setText(screenTitle());
        ((TextView) findViewById(R.id.tv_plain_body)).setText(screenBody());
    }
}
