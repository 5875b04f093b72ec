package com.evdabex.apk.hmmvp.usersystem.user.view;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * The user's reviews.
 */
public class MyReviewsActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_my_reviews;
    }
}
