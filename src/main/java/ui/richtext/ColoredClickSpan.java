/*
 * A ClickableSpan that draws its text in a fixed color without an underline. On click it passes
 * the view and its FriendItem to the ClickListener.
 */
package ui.richtext;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.evdabex.apk.customview.community.richtext.FriendItem;

import listener.ClickListener;

public class ColoredClickSpan extends ClickableSpan {

    private final Context context;
    private final FriendItem item;
    private final ClickListener listener;
    private final int color;

    public ColoredClickSpan(Context context, FriendItem item, int color, ClickListener listener) {
        this.context = context;
        this.item = item;
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener a click does nothing; RichItemClickSpan passes null here.
        if (listener != null) {
            listener.onClick(widget, item);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
