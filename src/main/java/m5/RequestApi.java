package m5;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import requests.RequestClient;

/**
 * Asks what requesting an app would mean: request/check_request, {status, code}. A failed check
 * gives code 0, a new request.
 */
public class RequestApi {

    public static void checkRequest(final boolean isRequest, final String packageName, final RequestCallback callback) {
        RequestClient.run(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return RequestClient.post("check_request", "package", packageName, "is_request", isRequest ? "1" : "0");
            }
        }, new RequestClient.Result<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                callback.onResult(RequestClient.ok(json) ? json.optInt("code") : 0);
            }
        });
    }
}
