package callback;

import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;

/**
 * One page of the exclusive-mods list with the total page count, or the reason it failed.
 */
public interface ExclusizeListCallback {
    void onFailure(String msg);

    void onSuccess(ArrayList<EvdaBex> list, int pageCount);
}
