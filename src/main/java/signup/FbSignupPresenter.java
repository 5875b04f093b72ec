package signup;

import com.evdabex.apk.bean.User;

/**
 * What the Facebook signup screen asks of its presenter.
 */
public interface FbSignupPresenter {
    /** Loads the accounts already made on this device, offered for binding. */
    void init();

    /**
     * isBind: the name was chosen from the list shown; one of this device's accounts gets the
     * Facebook account, a suggested free name is registered.
     */
    void signUp(User user, boolean isBind);

    void checkUsername(String username);

    void destroy();
}
