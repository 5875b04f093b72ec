/*
 * Callback that receives the first candidate APK that passed its probe, or a failure with no
 * candidate.
 */
package app.update;

import com.evdabex.apk.bean.UpdateApkInfo;

public interface ApkResultListener {
    void onResult(boolean isSuccess, UpdateApkInfo apkInfo);
}
