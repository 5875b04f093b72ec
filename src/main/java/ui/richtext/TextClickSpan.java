/*
 * A ClickableSpan that underlines its text in the given color and, on click, hands the text to
 * TextListener as either a number or plain text.
 */
package ui.richtext;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import listener.TextListener;

public class TextClickSpan extends ClickableSpan {

    private final Context context;
    private final String text;
    private final int color;
    private final TextListener listener;

    public TextClickSpan(Context context, String text, int color, TextListener listener) {
        this.text = text;
        this.context = context;
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // The text counts as a number when it is all digits, or when removing every "tel:" leaves
        // only digits. So "tel:12345" and "12345" go to onNumberClick, and "tel:12a" goes to
        // onTextClick. isDigitsOnly is true for an empty string, so "" and "tel:" also count as
        // numbers.
        if ((text.contains("tel:") && TextUtils.isDigitsOnly(text.replace("tel:", "")))
                || TextUtils.isDigitsOnly(text)) {
            if (listener != null) {
                listener.onNumberClick(widget, text);
            }
        } else {
            if (listener != null) {
                listener.onTextClick(widget, text);
            }
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
