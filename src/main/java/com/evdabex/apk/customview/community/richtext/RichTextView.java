/*
 * Turns plain text into a spannable in which each occurrence of each given topic is a coloured,
 * clickable RichItemClickSpan. setRichTextTopic does the scanning. Each span's listener converts
 * the clicked item with toTopic and forwards it to the callback set through
 * setSpanTopicCallBackListener. The colour is read while the spans are built, so setTopicColor has
 * to come before setRichTextTopic.
 */
package com.evdabex.apk.customview.community.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

import listener.RichItemListener;
import listener.SpanTopicCallback;
import ui.richtext.RichItemClickSpan;

/**
 * Shows a post or review text with each of its #topic#s coloured and tappable; a tap goes to the
 * {@link SpanTopicCallback}.
 */
public class RichTextView extends AppCompatTextView {
    private int topicColor = Color.BLUE;
    private SpanTopicCallback spanTopicCallback;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopicColor(int topicColor) {
        this.topicColor = topicColor;
    }

    public void setSpanTopicCallBackListener(SpanTopicCallback callback) {
        this.spanTopicCallback = callback;
    }

    public void setRichTextTopic(String text, List<RichTextItem> topics) {
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        if (topics != null) {
            for (final RichTextItem item : topics) {
                if (item == null || item.getText() == null || item.getText().isEmpty()) {
                    continue;
                }
                String name = item.getText();
                // A name that already starts with '#' is matched as it is; otherwise "games" is
                // searched for as "#games#".
                String token = name.startsWith("#") ? name : "#" + name + "#";
                RichItemListener listener = new RichItemListener() {
                    @Override
                    public void onClick(View view, RichTextItem clicked) {
                        // The callback is read when the tap happens, so it may be set after the
                        // text.
                        if (spanTopicCallback != null) {
                            spanTopicCallback.onTopicClick(view, toTopic(clicked));
                        }
                    }
                };
                // Each search resumes after the end of the previous match, so every
                // non-overlapping occurrence gets its own span. In "#a# x #a#", spans are set at 0
                // and at 6.
                for (int at = text.indexOf(token); at >= 0; at = text.indexOf(token, at + token.length())) {
                    spannable.setSpan(new RichItemClickSpan(getContext(), item, topicColor, listener),
                            at, at + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Clickable spans only receive taps with this movement method. It is installed only
            // when a topic list was given.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(spannable);
    }

    private static TopicItem toTopic(RichTextItem item) {
        // A TopicItem is passed through unchanged. Any other item is copied into a new TopicItem
        // that has the same text and an id of 0.
        if (item instanceof TopicItem) {
            return (TopicItem) item;
        }
        TopicItem topic = new TopicItem();
        topic.setText(item.getText());
        return topic;
    }
}
