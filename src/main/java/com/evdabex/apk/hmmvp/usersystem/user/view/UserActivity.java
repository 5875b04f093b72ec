package com.evdabex.apk.hmmvp.usersystem.user.view;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * The profile of the user handed as tp_user.
 */
public class UserActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_user;
    }

    @Override
    protected CharSequence screenBody() {
        User user = (User) getIntent().getSerializableExtra("tp_user");
        if (user == null) {
            return super.screenBody();
        }
        return user.getUsername() + "\n" + user.getEmail();
    }
}
