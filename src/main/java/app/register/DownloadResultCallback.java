package app.register;

/**
 * Result code of {@link RegisterRequests#register}: 0 failed, 1 registered, 2 not logged in after
 * registering, 3 registered with the visitor's VIP bound, 4 bound but not logged in, 5 not bound.
 */
public interface DownloadResultCallback {
    void onResult(int result);
}
