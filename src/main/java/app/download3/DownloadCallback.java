package app.download3;

/**
 * One string result of a DownloadInstaller background step: "ok" / "no" / "no_size" from
 * SpaceChecker, or an APK path (null when none) from PathResolver.
 */
public interface DownloadCallback {
    void onResult(String result);
}
