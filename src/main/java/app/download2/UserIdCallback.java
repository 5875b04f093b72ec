package app.download2;

/**
 * Receives the id from GarroDorLoader.loadUserId, on the main thread.
 */
public interface UserIdCallback {
    void onUserId(String uid);
}
