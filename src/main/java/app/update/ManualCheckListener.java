/*
 * Callbacks for a user-started update check, fired before the request starts and again when it
 * ends.
 */
package app.update;

import com.evdabex.apk.bean.UpdateInfo;

public interface ManualCheckListener {
    void onPreExecute();

    void onUpdateFound(UpdateInfo info);

    void onNoUpdate();
}
