package app.community2;

/**
 * Result of {@link ReviewPublisher#publishReview}: 1 sent, 3 already reviewed, 2 any failure.
 */
public interface ReviewCallback {
    void onResult(int code);
}
