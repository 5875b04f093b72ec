/*
 * Callback for the automatic update check, carrying the outcome flags with any update data, and
 * server messages marked as important or not.
 */
package app.update;

import com.evdabex.apk.bean.UpdateInfo;

public interface UpdateCheckListener {
    void onUpdateChecked(boolean isIpBan, boolean hasNewVersion, UpdateInfo info);

    void onMessage(String title, String detail, boolean isImportant);
}
