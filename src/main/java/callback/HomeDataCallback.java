package callback;

import com.evdabex.apk.bean.HmParentData;

import java.util.ArrayList;

/**
 * Rows for one load of FragmentHomeGameApp's list; onError gets the list's page key.
 */
public interface HomeDataCallback {
    void onSuccess(ArrayList<HmParentData> data);

    void onError(String currentPGKEY);
}
