/*
 * Callback that reports whether one candidate APK download URL passed its probe.
 */
package app.update;

import com.evdabex.apk.bean.UpdateApkInfo;

public interface ApkCheckListener {
    void onResult(boolean isSuccess, UpdateApkInfo apkInfo);
}
