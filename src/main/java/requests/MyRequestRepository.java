package requests;

import com.evdabex.apk.bean.EvdaBex;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import r5.OperationCallback;
import requestlistener.RequestDataListener;

/**
 * The signed-in user's app requests: pages by state ("coming-soon", "updated", "finished"),
 * deleting one, answering whether an update came, and marking requests or uploads as seen.
 */
public class MyRequestRepository {

    public static void loadData(final String state, final int page, final RequestDataListener listener) {
        RequestClient.run(new Callable<ArrayList<EvdaBex>>() {
            @Override
            public ArrayList<EvdaBex> call() throws Exception {
                return RequestClient.list(RequestClient.post("my_requests", "state", state, "page", String.valueOf(page)), EvdaBex.class);
            }
        }, new RequestClient.Result<ArrayList<EvdaBex>>() {
            @Override
            public void onResult(ArrayList<EvdaBex> data) {
                listener.onDataLoaded(data);
            }
        });
    }

    /**
     * Runs an action ("delete") on one request. The first, second and fifth arguments are not
     * used by the callers (always null, false, null).
     */
    public static void requestOperation(Object unused, boolean unusedFlag, final EvdaBex item, final String action,
                                        Object unusedExtra, OperationCallback callback) {
        operate(callback, "request_operation", "action", action, "request_id", item.getRequest_id(),
                "package", item.getPackagename());
    }

    public static void updateStatus(boolean updated, String requestId, OperationCallback callback) {
        operate(callback, "update_status", "updated", updated ? "1" : "0", "request_id", requestId);
    }

    /** type is "request" or "upload"; the answer is not needed. */
    public static void markSeen(String type) {
        operate(null, "mark_seen", "type", type);
    }

    private static void operate(final OperationCallback callback, final String name, final String... params) {
        RequestClient.run(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return RequestClient.post(name, params);
            }
        }, new RequestClient.Result<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                if (callback != null) {
                    callback.onResult(RequestClient.ok(json));
                }
            }
        });
    }
}
