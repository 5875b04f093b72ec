/*
 * Screen that puts the voted-mods list fragment into R.id.voted_content, under a back button that
 * closes it with finishHaveAnimation.
 */
package com.evdabex.apk.hmmvp.community.modpdtvoted;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

/**
 * Hosts VotedAppFragment: the mods the user voted on.
 */
public class MyVotedActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_voted);
        findViewById(R.id.voted_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        // The fragment is added only on a fresh start. After a recreation the fragment manager
        // restores the earlier one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.voted_content, new VotedAppFragment()).commit();
        }
    }
}
