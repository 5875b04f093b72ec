/*
 * Recommends one mod in the shared title-message-button layout. showDialog fills in the app name,
 * a message made from the version and size, and the button label. The button closes the dialog and
 * opens APPMainActivity for that mod.
 */
package com.evdabex.apk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;

/**
 * First launch: recommends the mod the server picked for this device; its button opens the
 * app's page.
 */
public class UserWillDialog extends TextDialog {
    private final Activity activity;
    private final EvdaBex mod;

    public UserWillDialog(Activity activity, EvdaBex mod) {
        super(activity);
        this.activity = activity;
        this.mod = mod;
    }

    public void showDialog() {
        titleView.setText(mod.getAppname());
        // The string resource takes two format arguments, version first and size second.
        messageView.setText(activity.getString(R.string.home_user_will_message, mod.getVersion(), mod.getSize()));
        actionButton.setText(R.string.home_view);
        show();
    }

    @Override
    void onAction() {
        dismiss();
        Intent intent = new Intent(activity, APPMainActivity.class);
        Bundle bundle = new Bundle();
        // The mod is stored as a Parcelable under "hotapp" inside a Bundle, which goes under
        // "bundle". The receiving screen has to unwrap both keys.
        bundle.putParcelable("hotapp", mod);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }
}
