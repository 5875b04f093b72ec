package v6;

import com.evdabex.apk.bean.DownloadInfo;

import downloadstore.DownloadDatabase;

/**
 * Download record checks for the mod page.
 */
public class DownloadTaskUtils {
    /** True while the download with this id has a record that is not finished (status 1). */
    public static boolean isTaskActive(String onlyone) {
        DownloadInfo info = onlyone == null ? null : DownloadDatabase.getInstance().findByOnlyone(onlyone);
        return info != null && info.getDownload_status() != 1;
    }
}
