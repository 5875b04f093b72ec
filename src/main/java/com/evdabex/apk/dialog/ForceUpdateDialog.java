package com.evdabex.apk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.evdabex.apk.R;

/**
 * The forced update: the new version and what changed, above the download button
 * (bt_again_update_open), which the caller drives.
 */
public class ForceUpdateDialog extends Dialog {

    public ForceUpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_dialog_force_update);
    }

    public void setVersionInfo(String version, String content) {
        ((TextView) findViewById(R.id.tv_update_version)).setText(getContext().getString(R.string.home_update_version, version));
        ((TextView) findViewById(R.id.tv_update_content)).setText(content);
    }
}
