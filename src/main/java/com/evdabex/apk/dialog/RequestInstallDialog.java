package com.evdabex.apk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.evdabex.apk.R;

/**
 * A see-through screen with one question: mods with obb, data or bundle files need the
 * "install unknown apps" permission on Android 11 and up. "Allow" opens that setting for this
 * app; either way the screen closes and the user taps download again.
 */
public class RequestInstallDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.widgets_request_install)
                .setPositiveButton(R.string.widgets_allow, (d, w) -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + getPackageName())));
                    }
                })
                .setNegativeButton(R.string.widgets_cancel, null)
                .setOnDismissListener(d -> finish())
                .show();
    }
}
