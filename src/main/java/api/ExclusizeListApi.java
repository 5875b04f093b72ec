/*
 * Fetches one page of the store's exclusive mod list through RequestClient. The POST runs inside
 * the callable given to RequestClient.run. The result callback then parses the reply. The caller's
 * callback gets either the parsed list with the server's page count, or the server's info text as
 * the failure reason.
 */
package api;

import com.evdabex.apk.bean.EvdaBex;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import callback.ExclusizeListCallback;
import requests.RequestClient;

/**
 * The mods uploaded only to this store: request/exclusive_list, {status, page_count, list}.
 */
public class ExclusizeListApi {

    public static void getList(final int page, final ExclusizeListCallback callback, final boolean exclusive) {
        RequestClient.run(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // The flag goes to the server as the text "1" or "0", and the page as its decimal
                // text.
                return RequestClient.post("exclusive_list", "page", String.valueOf(page),
                        "exclusive", exclusive ? "1" : "0");
            }
        }, new RequestClient.Result<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                ArrayList<EvdaBex> list = RequestClient.list(json, EvdaBex.class);
                // The reply can be null when it reaches here, so the failure reason falls back to
                // an empty string instead of calling optString on null.
                if (list != null) {
                    // optInt gives 0 when page_count is missing, so callers see a zero page count
                    // rather than an error.
                    callback.onSuccess(list, json.optInt("page_count"));
                } else {
                    callback.onFailure(json == null ? "" : json.optString("info"));
                }
            }
        });
    }
}
