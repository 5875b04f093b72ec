package listener;

import android.view.View;

/**
 * Told when a link span in rich text is tapped: a phone number or any other text.
 */
public interface TextListener {
    void onNumberClick(View view, String number);

    void onTextClick(View view, String text);
}
