/*
 * Delivers a resolved download list, or signals failure without details.
 */
package app.download.tasks;

import java.util.ArrayList;

public interface DownloadTaskCallback {
    void onListLoaded(ArrayList<Object> list);
    void onLoadFailed();
}
