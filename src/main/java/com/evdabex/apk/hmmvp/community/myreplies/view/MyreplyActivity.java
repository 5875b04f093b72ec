package com.evdabex.apk.hmmvp.community.myreplies.view;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * Replies to the user's reviews.
 */
public class MyreplyActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_my_replies;
    }
}
