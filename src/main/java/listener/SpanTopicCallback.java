package listener;

import android.view.View;

import com.evdabex.apk.customview.community.richtext.TopicItem;

/**
 * Told when a #topic# shown by a RichTextView is tapped.
 */
public interface SpanTopicCallback {
    void onTopicClick(View view, TopicItem topicItem);
}
