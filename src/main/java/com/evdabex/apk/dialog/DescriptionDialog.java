/*
 * Shows a mod's description in an alert dialog with an OK button and makes the message scrollable
 * once the text is set.
 */
package com.evdabex.apk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.evdabex.apk.R;

/** Shows a mod's full description; a null title shows none. Call setDescription after show(). */
public class DescriptionDialog extends AlertDialog {

    public DescriptionDialog(Context context, String title) {
        super(context);
        if (title != null) setTitle(title);
        // Starts with an empty message; setDescription puts the real text in later.
        setMessage("");
        setButton(BUTTON_POSITIVE, context.getString(R.string.widgets_ok), (d, w) -> dismiss());
    }

    public void setDescription(String description) {
        setMessage(description);
        // The message view exists only after the dialog has been created. Before show() this
        // lookup returns null and scrolling is not set up.
        TextView message = findViewById(android.R.id.message);
        if (message != null) message.setMovementMethod(new ScrollingMovementMethod());
    }
}
