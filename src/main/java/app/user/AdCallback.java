package app.user;

/**
 * Result of a background request that only reports success or failure.
 */
public interface AdCallback {
    void onResult(boolean success);
}
