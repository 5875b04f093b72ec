package tagdata;

import com.evdabex.apk.bean.community.HasTag;

import java.util.ArrayList;

/**
 * Receives one page of tags on the main thread, or the reason there is none.
 */
public interface TagCallback {
    void onSuccess(ArrayList<HasTag> topicItems);

    void onFailure(String info_des);
}
