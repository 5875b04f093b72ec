package com.evdabex.apk.customview.community.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

import listener.TopicInputListener;

/**
 * Post and review editor. Typing '#' or '@' tells the {@link TopicInputListener}; a topic picked
 * then is inserted as a coloured "#name# " and kept in the topic list. {@link RichTextBuilder}
 * wires it up.
 */
public class RichEditText extends AppCompatEditText {
    private List<TopicItem> topicList = new ArrayList<>();
    private int topicColor = Color.BLUE;
    private TopicInputListener inputListener;

    public RichEditText(Context context) {
        this(context, null);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // only a single typed trigger character, not pasted or inserted text
                if (inputListener == null || count != 1) {
                    return;
                }
                if (s.charAt(start) == '#') {
                    inputListener.onTopicInput();
                } else if (s.charAt(start) == '@') {
                    inputListener.onAtInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setup(List<TopicItem> topics, int topicColor, TopicInputListener listener) {
        if (topics != null) {
            this.topicList = topics;
        }
        this.topicColor = topicColor;
        this.inputListener = listener;
    }

    /** Inserts the topic at the cursor. */
    public void resolveTopicResult(TopicItem item) {
        if (item == null || item.getName() == null) {
            return;
        }
        Editable text = getText();
        if (text == null) {
            return;
        }
        String topic = "#" + item.getName() + "# ";
        int start = Math.max(getSelectionStart(), 0);
        text.insert(start, topic);
        text.setSpan(new ForegroundColorSpan(topicColor), start, start + topic.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topicList.add(item);
    }

    /** Inserts the topic in place of the '#' just typed before the cursor. */
    public void resolveTopicResultByEnter(TopicItem item) {
        Editable text = getText();
        int start = getSelectionStart();
        if (item != null && text != null && start > 0 && text.charAt(start - 1) == '#') {
            text.delete(start - 1, start);
        }
        resolveTopicResult(item);
    }

    /** The inserted topics whose "#name#" is still in the text. */
    public List<TopicItem> getRealTopicList() {
        List<TopicItem> real = new ArrayList<>();
        String content = getText() == null ? "" : getText().toString();
        for (TopicItem item : topicList) {
            if (content.contains("#" + item.getName() + "#") && !real.contains(item)) {
                real.add(item);
            }
        }
        return real;
    }
}
