/*
 * Receives the register-ability result; usernames is null when canRegister is true.
 */
package app.register;

public interface RegisterCheckCallback {
    void onResult(boolean canRegister, String[] usernames);
}
