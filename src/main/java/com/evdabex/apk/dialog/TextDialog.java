package com.evdabex.apk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evdabex.apk.R;

/**
 * The plain dialog the home screen's dialogs share: a title, a message and one button, which
 * closes the dialog unless a subclass gives it another action.
 */
class TextDialog extends Dialog {
    final TextView titleView;
    final TextView messageView;
    final Button actionButton;

    TextDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_dialog_text);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        actionButton = findViewById(R.id.bt_dialog_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
    }

    void onAction() {
        dismiss();
    }
}
