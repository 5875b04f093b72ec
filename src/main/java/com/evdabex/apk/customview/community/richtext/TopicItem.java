package com.evdabex.apk.customview.community.richtext;

/**
 * A #topic# picked in an editor (SearchTagActivity returns one under "data"). It is a
 * {@link RichTextItem} whose text is the topic name, so the editors' topic lists go straight to
 * the post and review senders.
 */
public class TopicItem extends RichTextItem {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return getText();
    }
}
