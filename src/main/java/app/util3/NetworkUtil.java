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

    /** Whether the app may install packages (always true before Android 8). */
    public static boolean hasInstallPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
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
     * Android 11+: opens the system page for all-files access, then asks for the storage
     * permissions; calls back only once both are held.
     */
    public static void requestManageStoragePermission(Activity activity, LoginCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        fragment.manageStorage = true;
        activity.getFragmentManager().beginTransaction().add(fragment, "storage_permission").commitAllowingStateLoss();
    }

    private static boolean hasManageStorage() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || android.os.Environment.isExternalStorageManager();
    }

    /**
     * Headless fragment that asks for the permission and receives the answer for its activity.
     */
    public static class PermissionFragment extends Fragment {
        LoginCallback callback;
        boolean manageStorage;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (manageStorage && !hasManageStorage()) {
                android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        android.net.Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 2);
            } else {
                requestPermissions(STORAGE, 1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
            if (hasManageStorage()) {
                requestPermissions(STORAGE, 1);
            } else {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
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
