/*
 * Callbacks for an action: start, one item with a list, or failure.
 */
package app.detail;

import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;

public interface ReviewActionCallback {
    void onStart();

    void onResult(EvdaBex mod, ArrayList<EvdaBex> active);

    void onFailure(String errorDes);
}
