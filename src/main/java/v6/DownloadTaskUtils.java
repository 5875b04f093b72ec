package v6;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;

import java.util.Iterator;
import java.util.List;

import app.download.DownloadHelper;
import app.download4.DownloadManager;

import org.xutils.ex.DbException;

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

    /** True when this unfinished download has no piece queued or running and not every piece complete. */
    public static boolean isTaskStopped(String onlyone) {
        DownloadInfo info = onlyone == null ? null : DownloadDatabase.getInstance().findByOnlyone(onlyone);
        if (info == null || info.getDownload_status() == 1) {
            return false;
        }
        boolean unfinished = false;
        try {
            List<ChildBf> pieces = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
            if (pieces != null) {
                for (ChildBf piece : pieces) {
                    byte status = DownloadManager.getInstance().getTaskStatus(piece.getBf_ChildUrl(), piece.getBf_ChildPath());
                    if (status == 1 || status == 6 || status == 2 || status == 3 || status == 5) {
                        return false;
                    }
                    unfinished |= status != -3;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return unfinished;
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
