package v6;

import android.content.Context;

/**
 * The label of a mod page voucher row ("works on my device" and the like). The server sends a
 * key; a string resource named detail_vote_KEY gives its text, else the key is shown as sent.
 */
public class VoteTextHelper {
    public static String getVoteText(Context context, String key) {
        if (key == null) {
            return "";
        }
        int id = context.getResources().getIdentifier("detail_vote_" + key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
