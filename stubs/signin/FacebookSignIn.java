// Stand-in for the Facebook sign-in service (its SDK is not served, and a sign-in service is not rebuilt): it hands back
// the Facebook user signed in on this device, as the app's User with a Facebook id, name and e-mail. No network.
package signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evdabex.apk.bean.User;

import app.util3.DeviceUtils;

public class FacebookSignIn {

    public interface Callback {
        void onSignedIn(User facebookUser);
    }

    /**
     * The e-mail of the Facebook account signed in on the device; until one is set, an account made from the
     * device id. Setting it stands for signing in to another account in the Facebook app.
     */
    public static String account;

    public static void signIn(Activity activity, final Callback callback) {
        final String id = String.valueOf(Math.abs(DeviceUtils.getDeviceIdOrEmpty(activity).hashCode()));
        final User user = new User();
        user.setFbid(id);
        user.setNickname("Facebook " + id);
        user.setEmail(account != null ? account : "fb" + id + "@facebook.test");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSignedIn(user);
            }
        });
    }
}
