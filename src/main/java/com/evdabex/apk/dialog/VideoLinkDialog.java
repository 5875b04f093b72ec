/*
 * Asks for a link in a single-line URL field. OK trims the input and passes it to the callback
 * only if something remains. Cancel, or an empty entry, just closes the dialog.
 */
package com.evdabex.apk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.evdabex.apk.R;

/** Asks for a video link (e.g. YouTube); a non-empty link goes to the callback. */
public class VideoLinkDialog extends AlertDialog {

    public interface VideoLinkCallback {
        void onLinkEntered(String url);
    }

    public VideoLinkDialog(Context context, final VideoLinkCallback callback) {
        super(context);
        final EditText input = new EditText(context);
        input.setHint(R.string.widgets_video_link_hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        input.setSingleLine(true);
        setTitle(R.string.widgets_video_link_title);
        // The spacing around the field is given in pixels: 48 on the left and right, 16 on top.
        setView(input, 48, 16, 48, 0);
        setButton(BUTTON_POSITIVE, context.getString(R.string.widgets_ok), (d, w) -> {
            // Input of spaces alone trims to "", so it never reaches the callback.
            String url = input.getText().toString().trim();
            if (!TextUtils.isEmpty(url)) callback.onLinkEntered(url);
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.widgets_cancel), (d, w) -> dismiss());
    }
}
