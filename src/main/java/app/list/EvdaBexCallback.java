/*
 * ListLoader.ListTask calls onSuccess with the parsed rows, or onError with a null reason.
 */
package app.list;

import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;

public interface EvdaBexCallback {
    void onSuccess(ArrayList<EvdaBex> list);
    void onError(String reason);
}
