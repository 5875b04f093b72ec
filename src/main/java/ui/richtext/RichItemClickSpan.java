/*
 * Passes a null FriendItem and a null ClickListener to ColoredClickSpan, keeping only its
 * coloring. Clicks go to the RichItemListener with the RichTextItem.
 */
package ui.richtext;

import android.content.Context;
import android.view.View;

import com.evdabex.apk.customview.community.richtext.RichTextItem;

import listener.RichItemListener;

public class RichItemClickSpan extends ColoredClickSpan {

    private final RichTextItem richItem;
    private final RichItemListener itemListener;

    public RichItemClickSpan(Context context, RichTextItem richItem, int color, RichItemListener itemListener) {
        super(context, null, color, null);
        this.richItem = richItem;
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View widget) {
        // The parent call does nothing, because its listener is null.
        super.onClick(widget);
        if (itemListener != null) {
            itemListener.onClick(widget, richItem);
        }
    }
}
