/*
 * Offers a game from an AdInfo in the shared title-message-button layout. showDialog fills the
 * texts from the ad and then shows the dialog. The button closes the dialog and opens the game's
 * URL in WebViewActivity.
 */
package com.evdabex.apk.dialog;

import android.app.Activity;
import android.content.Intent;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.community.WebViewActivity;

/**
 * Offers a new user an H5 game; its button opens the game's page.
 */
public class H5GameDialog extends TextDialog {
    private final Activity activity;
    private final AdInfo game;

    public H5GameDialog(Activity activity, AdInfo game) {
        super(activity);
        this.activity = activity;
        this.game = game;
    }

    /**
     * The texts are filled here rather than in the constructor, so the ad must be fully loaded by
     * the time this is called.
     */
    public void showDialog() {
        titleView.setText(game.getHeadline());
        messageView.setText(game.getDescription());
        actionButton.setText(R.string.home_play);
        show();
    }

    @Override
    void onAction() {
        dismiss();
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The URL travels under the extra key "viewlink", and the receiving activity has to read
        // that same key.
        intent.putExtra("viewlink", game.getGameUrl());
        activity.startActivity(intent);
    }
}
