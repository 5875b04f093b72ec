/*
 * Delivers a loaded mod list, or an error message on failure.
 */
package app.detail;

import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;

public interface ModListCallback {
    void onListLoaded(ArrayList<EvdaBex> list);

    void onError(String message);
}
