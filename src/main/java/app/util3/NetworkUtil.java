package app.util3;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Storage permission helpers. From Android 11 the legacy storage permissions no longer gate the
 * app's own files, so they count as held there.
 */
public class NetworkUtil {
    public interface LoginCallback {
        void onGranted();
    }

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        for (String permission : STORAGE) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls back only once the permission is held; a refusal gets no call.
     */
    public static void requestPermission(Activity activity, LoginCallback callback) {
        if (hasPermission(activity)) {
            callback.onGranted();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "storage_permission").commitAllowingStateLoss();
    }

    /**
     * Headless fragment that asks for the permission and receives the answer for its activity.
     */
    public static class PermissionFragment extends Fragment {
        LoginCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(STORAGE, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null && hasPermission(getActivity())) {
                callback.onGranted();
            }
        }
    }
}
