package listener;

import android.view.View;

import com.evdabex.apk.customview.community.richtext.RichTextItem;

/**
 * Told when a #topic# span in rich text is tapped.
 */
public interface RichItemListener {
    void onClick(View view, RichTextItem item);
}
