package o5;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import r5.OperationCallback;
import requests.RequestClient;

/**
 * Whether the signed-in user already uploaded a mod of this package: request/check_upload,
 * {status, uploaded}. A failed check counts as not uploaded.
 */
public class UploadApi {

    public static void checkUploaded(final int type, final String packageName, final OperationCallback callback) {
        RequestClient.run(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return RequestClient.post("check_upload", "type", String.valueOf(type), "package", packageName);
            }
        }, new RequestClient.Result<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                callback.onResult(RequestClient.ok(json) && json.optInt("uploaded") == 1);
            }
        });
    }
}
