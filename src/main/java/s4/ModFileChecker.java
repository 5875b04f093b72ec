package s4;

import com.evdabex.apk.bean.DownloadInfo;

import java.io.File;

import downloadstore.DownloadDatabase;

/**
 * Run before the mod page loads: a download recorded as finished (status 1) whose file is gone,
 * or which holds another version than the page's, is set back to not downloaded (0), so the page
 * offers the download again. Returns true when it did so.
 */
public class ModFileChecker {
    public static boolean check(String downloadPath, String packageName, String version) {
        if (packageName == null) {
            return false;
        }
        DownloadInfo info = DownloadDatabase.getInstance().findByPackageNameOnly(packageName);
        if (info == null || info.getDownload_status() != 1) {
            return false;
        }
        String path = info.getFile_path() != null ? info.getFile_path() : downloadPath;
        boolean missing = path == null || !new File(path).exists();
        boolean otherVersion = version != null && info.getVersion() != null && !version.equals(info.getVersion());
        if (missing || otherVersion) {
            DownloadDatabase.getInstance().updateDownloadStatus(packageName, 0);
            return true;
        }
        return false;
    }
}
