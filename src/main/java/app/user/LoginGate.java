package app.user;

import android.app.Activity;

import com.evdabex.apk.HappyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util3.DeviceUtils;
import event.UserChangedEvent;

/**
 * Runs an action that needs a signed-in user: at once when one is signed in, otherwise after the
 * login screen signs one in (the UserChangedEvent with a user), if the asking screen is still open.
 */
public class LoginGate {

    public interface Callback {
        void onLoggedIn();
    }

    private static LoginWaiter pending;

    public static void requireLogin(final Activity activity, final Callback callback) {
        if (HappyApplication.isLoggedIn()) {
            callback.onLoggedIn();
            return;
        }
        if (pending != null) EventBus.getDefault().unregister(pending);
        pending = new LoginWaiter(activity, callback);
        EventBus.getDefault().register(pending);
        UserSession.openLoginScreen();
    }

    /**
     * Public so that EventBus may call it by reflection (it cannot call into an anonymous class).
     */
    public static class LoginWaiter {
        private final Activity activity;
        private final Callback callback;

        LoginWaiter(Activity activity, Callback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUserChanged(UserChangedEvent event) {
            boolean alive = DeviceUtils.isActivityAlive(activity);
            if (event.getUser() == null && alive) return;
            EventBus.getDefault().unregister(this);
            if (pending == this) pending = null;
            if (event.getUser() != null && alive) callback.onLoggedIn();
        }
    }
}
