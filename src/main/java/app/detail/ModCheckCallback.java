/*
 * Receives a checked mod result along with related results, or an error message.
 */
package app.detail;

import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;

public interface ModCheckCallback {
    void onModChecked(EvdaBex evdaBexResult, ArrayList<EvdaBex> evdaBexResultOthers);
    void onError(String message);
}
