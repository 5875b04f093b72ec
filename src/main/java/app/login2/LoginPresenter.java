/*
 * Connects a LoginView to UserLogin. login passes the credentials and loginMark through, and sends
 * the integer result back to the view through onLoginResult. detachView clears the view, so
 * results that arrive afterwards are dropped.
 */
package app.login2;

import app.login.LoginCallback;
import app.login.UserLogin;
import com.evdabex.apk.hmmvp.usersystem.login.view.LoginView;

public class LoginPresenter implements LoginContract {
    private LoginView view;
    public LoginPresenter(LoginView loginView){
        view = loginView;
    }
    @Override
    public void showLoginLoading(Boolean aBoolean) {
        // A null view means the presenter was detached, so the call does nothing.
        if (view != null){
            view.isShowLoginLoading(aBoolean);
        }
    }

    @Override
    public void login(String username,String password,String loginMark) {
        // UserLogin.login takes loginMark first, which is a different order from this method's
        // parameters.
        UserLogin.login(loginMark, username, password, new LoginCallback() {
            @Override
            public void onResult(int state) {
                if (view != null){
                    view.onLoginResult(state);
                }
            }
        });
    }

    @Override
    public void detachView() {
        // The anonymous callback reads view when the result comes in, so clearing it here stops
        // results from reaching a view that has been detached.
        view = null;
        System.gc();
    }
}
