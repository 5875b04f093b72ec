package app.community2;

/**
 * Result of {@link CommunityActions#report}: 1 reported, 2 already reported from this device,
 * 0 failed.
 */
public interface ReportCallback {
    void onResult(int result);
}
