package app.login;

/**
 * Result code of {@link UserLogin#login}: 1 logged in, 2 failed, 3 logged in without the
 * visitor's VIP bound, 4 logged in with it bound.
 */
public interface LoginCallback {
    void onResult(int result);
}
