/*
 * Receives a loaded download list, or onEmpty when none exist.
 */
package app.download3;

import java.util.ArrayList;

public interface LoadCallback {
    void onLoaded(ArrayList<Object> list);

    void onEmpty();
}
