package com.evdabex.apk.hmmvp.usersystem.message;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * The user's messages.
 */
public class MessagesActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_messages;
    }
}
