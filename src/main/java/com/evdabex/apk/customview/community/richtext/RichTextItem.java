package com.evdabex.apk.customview.community.richtext;

/**
 * One #topic# in a review or post text; the loaders fill it and the rich text view makes it
 * clickable. Name, topic name and display text are one value under the names the callers use.
 */
public class RichTextItem implements java.io.Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setName(String name) {
        this.text = name;
    }

    public String getTopicName() {
        return text;
    }

    public void setDisplayText(String displayText) {
        this.text = displayText;
    }
}
