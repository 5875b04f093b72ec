package v6;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.DownloadInfo;

import java.util.Iterator;

import app.download.DownloadHelper;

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

    /** Drops the finished URL requests of this package from HappyApplication.downloadTasks. */
    public static void removeTask(String packageName) {
        synchronized (HappyApplication.getInstance().downloadTasks) {
            Iterator<Object> it = HappyApplication.getInstance().downloadTasks.iterator();
            while (it.hasNext()) {
                Object task = it.next();
                if (task instanceof DownloadHelper.GetDownloadUrlTask
                        && packageName != null && packageName.equals(((DownloadHelper.GetDownloadUrlTask) task).packageName)) {
                    it.remove();
                }
            }
        }
    }
}
