/*
 * Receives one string result; AvatarUploader passes the new avatar URL.
 */
package app.user2;

public interface UpdateCallback {
    void onResult(String result);
}
