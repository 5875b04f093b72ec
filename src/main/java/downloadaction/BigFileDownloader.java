package downloadaction;

import android.app.Activity;

import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;

import java.util.List;

import app.download4.DownloadManager;
import downloadstore.DownloadDatabase;
import helper.BigFilePauseState;

/**
 * Resumes a paused big file from the download list: every part that has not finished (part
 * status 1) is started again through DownloadManager.startChildDownload.
 */
public class BigFileDownloader {

    /**
     * status is the row's last download status; with -3 (complete) there is nothing to resume.
     * source is unused.
     */
    public static void start(Activity activity, DownloadInfo info, Object source, Byte status, BigFileDownloadCallback callback) {
        BigFilePauseState.clear(info.getOnlyone());
        if (status != null && status == -3) {
            callback.onComplete(true, false);
            return;
        }
        try {
            List<ChildBf> parts = info.getChildBf(DownloadDatabase.getInstance().getDbManager());
            if (parts == null || parts.isEmpty()) {
                callback.onFailed(-1, "no parts");
                return;
            }
            for (ChildBf part : parts) {
                if (part.getDownloadStatus() != 1) {
                    DownloadManager.getInstance().startChildDownload(info, part);
                }
            }
            callback.onDownloadStarted(false);
            callback.onComplete(true, false);
        } catch (Exception e) {
            callback.onFailed(-1, e.getMessage());
        }
    }
}
