package com.evdabex.apk.hmmvp.pvp;

/**
 * Told when the user has logged in, so a screen can show what depends on it.
 */
public interface LoginCallback {
    void onLogInSuccess();
}
