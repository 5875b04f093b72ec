package listener;

/**
 * Told by a rich text editor when the user types the topic trigger '#' or the mention trigger '@'.
 */
public interface TopicInputListener {
    void onTopicInput();

    void onAtInput();
}
