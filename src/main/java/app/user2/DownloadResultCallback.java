package app.user2;

/**
 * Result of a profile update: the new value, or a status text.
 */
public interface DownloadResultCallback {
    void onComplete(String result);
}
