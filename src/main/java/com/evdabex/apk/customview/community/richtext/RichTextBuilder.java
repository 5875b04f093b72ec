package com.evdabex.apk.customview.community.richtext;

import android.graphics.Color;

import java.util.List;

import listener.TopicInputListener;

/**
 * Sets up a {@link RichEditText}: its topic list, topic colour and trigger listener. Mentions are
 * not inserted by the editor, so the friend list and user colour are taken and not used.
 */
public class RichTextBuilder {
    private RichEditText editText;
    private List<TopicItem> topicList;
    private String topicColor = "#0000FF";
    private TopicInputListener inputListener;

    public RichTextBuilder setEditText(RichEditText editText) {
        this.editText = editText;
        return this;
    }

    public RichTextBuilder setTopicList(List<TopicItem> topicList) {
        this.topicList = topicList;
        return this;
    }

    public RichTextBuilder setFriendList(List<FriendItem> friendList) {
        return this;
    }

    public RichTextBuilder setTopicColor(String topicColor) {
        this.topicColor = topicColor;
        return this;
    }

    public RichTextBuilder setUserColor(String userColor) {
        return this;
    }

    public RichTextBuilder setInputListener(TopicInputListener inputListener) {
        this.inputListener = inputListener;
        return this;
    }

    public void build() {
        if (editText == null) {
            throw new IllegalStateException("setEditText first");
        }
        editText.setup(topicList, Color.parseColor(topicColor), inputListener);
    }
}
