package app.community2;

/**
 * Result of {@link CommunityActions#delete}: true when the server removed the item.
 */
public interface DeleteCallback {
    void onResult(boolean success);
}
