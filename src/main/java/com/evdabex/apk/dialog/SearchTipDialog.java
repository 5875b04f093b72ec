package com.evdabex.apk.dialog;

import android.content.Context;
import android.content.Intent;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;

/**
 * Tells the user to look an app up in the store; its button opens the search screen.
 */
public class SearchTipDialog extends TextDialog {

    public SearchTipDialog(Context context, String title) {
        super(context);
        titleView.setText(title);
        actionButton.setText(R.string.home_search);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    @Override
    void onAction() {
        dismiss();
        Intent intent = new Intent(getContext(), SearchResultActivity.class);
        getContext().startActivity(intent);
    }
}
