/*
 * Receives the scan result: either a non-empty bundle list or an empty notice.
 */
package app.apk.install;

import com.evdabex.apk.bean.XBapkInfo;

import java.util.ArrayList;

public interface ApkListCallback {
    void onListLoaded(ArrayList<XBapkInfo> list);
    void onListEmpty();
}
