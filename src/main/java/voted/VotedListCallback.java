package voted;

import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;

/**
 * One page of the apps the user voted on (never empty), or why there is none.
 */
public interface VotedListCallback {
    void onSuccess(ArrayList<EvdaBex> list);

    void onError(String errorMessage);
}
