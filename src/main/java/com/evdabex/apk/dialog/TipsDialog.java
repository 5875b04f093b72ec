package com.evdabex.apk.dialog;

import android.app.Activity;

/**
 * A message the update check hands on (title and detail). An important message cannot be
 * cancelled with Back or a touch outside; only its button closes it.
 */
public class TipsDialog extends TextDialog {

    public TipsDialog(Activity activity, boolean important) {
        super(activity);
        setCancelable(!important);
    }

    public void setMessage(String title, String content) {
        titleView.setText(title);
        messageView.setText(content);
    }

    /** A tip without a title: the text and the label of its closing button. */
    public void setContent(String content, String button) {
        titleView.setVisibility(android.view.View.GONE);
        messageView.setText(content);
        actionButton.setText(button);
    }
}
