package app.adcallback;

/**
 * Result of reading or fetching the ad config JSON.
 */
public interface AdJsonCallback {
    void onResult(String json);

    void onFailed();
}
