/*
 * Receives either decoded text or an error message, which may be null.
 */
package app.fetch;

public interface ResultCallback {
    void onSuccess(String result);

    void onError(String msg);
}
