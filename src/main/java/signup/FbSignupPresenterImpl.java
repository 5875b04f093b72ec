/*
 * init fetches this device's usernames into deviceAccounts, and signUp consults that list. Until
 * init's answer arrives the list is empty, so a bind request falls through to registration.
 * checkUsername answers with codes 90, 91 or 92. Every asynchronous result checks the view, which
 * destroy sets to null.
 */
package signup;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.hmmvp.usersystem.fbsignuplogin.view.FbSignupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account.AccountRecoveryTasks;
import app.callback2.StringListCallback;
import app.register.DownloadResultCallback;
import app.register.RegisterCheckCallback;
import app.register.RegisterRequests;
import app.user.AdCallback;
import app.util3.DeviceUtils;

/**
 * Facebook signup through RegisterRequests: the device's existing accounts, the username check
 * (a taken name offers the server's suggestions), and either binding to an existing account
 * (AccountRecoveryTasks.recoverByFacebook) or a new registration. Results are dropped once the
 * screen is gone.
 */
public class FbSignupPresenterImpl implements FbSignupPresenter {
    private FbSignupView view;
    /**
     * It starts empty, so contains() is false until init's answer has filled it.
     */
    private List<String> deviceAccounts = new ArrayList<>();

    public FbSignupPresenterImpl(FbSignupView view) {
        this.view = view;
    }

    @Override
    public void init() {
        RegisterRequests.checkRegisterAbility(new RegisterCheckCallback() {
            @Override
            public void onResult(boolean canRegister, String[] usernames) {
                if (usernames != null) {
                    // A null answer keeps the previous list. Arrays.asList gives a fixed-size view
                    // of the array.
                    deviceAccounts = Arrays.asList(usernames);
                }
                if (view != null) {
                    // The view gets null when the server sent no names.
                    view.getUserNameList(usernames == null ? null : deviceAccounts);
                }
            }
        });
    }

    @Override
    public void signUp(User user, boolean isBind) {
        // Binding needs both the flag and a name found among this device's accounts. Otherwise the
        // name is registered as a new account.
        if (isBind && deviceAccounts.contains(user.getUsername())) {
            AccountRecoveryTasks.recoverByFacebook(false, user.getUsername(), user.getEmail(), user.getPhone(), "",
                    new AdCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (view != null) {
                                view.signUpResult(success);
                            }
                        }
                    });
            return;
        }
        // Without a visitor, "" is sent as the visitor name.
        String visitor = HappyApplication.currentVisitor == null ? "" : HappyApplication.currentVisitor.getVisitorname();
        RegisterRequests.register(visitor, false, user.getUsername(), "", user.getEmail(), user.getPhone(),
                user.getNickname(), new DownloadResultCallback() {
                    @Override
                    public void onResult(int result) {
                        // 1 and 3 end logged in
                        if (view != null) {
                            // Every other result code reports failure.
                            view.signUpResult(result == 1 || result == 3);
                        }
                    }
                });
    }

    @Override
    public void checkUsername(String username) {
        // A name with invalid characters gets 90 at once, and nothing is sent.
        if (DeviceUtils.containsInvalidChars(username)) {
            view.inputErrorUsername(90);
            return;
        }
        RegisterRequests.checkUsernameSuggestions(username, new StringListCallback() {
            @Override
            public void onResult(ArrayList<String> suggestions) {
                if (view != null) {
                    // A null answer gives 92, and any list gives 91. The list is shown only when
                    // it holds at least one suggestion.
                    view.inputErrorUsername(suggestions == null ? 92 : 91);
                    if (suggestions != null && suggestions.size() > 0) {
                        view.getUserNameList(suggestions);
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
