/*
 * Wraps two POSTs for the signed-in user's uploads: listing one page of them, and running a named
 * action on one mod. Each request runs through RequestClient.run. Its outcome goes straight to the
 * caller's callback: the parsed list for a page, and RequestClient.ok's verdict for an action.
 */
package api;

import com.evdabex.apk.bean.MyUploadMod;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import r5.OperationCallback;
import repository.UploadListCallback;
import requests.RequestClient;

/**
 * The signed-in user's uploaded mods: pages (request/my_uploads) and actions on one of them
 * (request/upload_operation, e.g. "delete").
 */
public class MyUploadApi {

    public static void getUploadList(final int page, final UploadListCallback callback) {
        RequestClient.run(new Callable<ArrayList<MyUploadMod>>() {
            @Override
            public ArrayList<MyUploadMod> call() throws Exception {
                // The request and the parse into MyUploadMod both happen inside the callable, so
                // the result callback below only forwards whatever list comes out.
                return RequestClient.list(RequestClient.post("my_uploads", "page", String.valueOf(page)), MyUploadMod.class);
            }
        }, new RequestClient.Result<ArrayList<MyUploadMod>>() {
            @Override
            public void onResult(ArrayList<MyUploadMod> mods) {
                callback.onResult(mods);
            }
        });
    }

    public static void operateUpload(final MyUploadMod mod, final String action, final OperationCallback callback) {
        RequestClient.run(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // The mod is identified to the server by its origin_app_url_id, sent under the
                // field name "package", next to the action text.
                return RequestClient.post("upload_operation", "action", action, "package", mod.getOrigin_app_url_id());
            }
        }, new RequestClient.Result<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                // Only the boolean from RequestClient.ok reaches the caller; any info text in the
                // reply is dropped.
                callback.onResult(RequestClient.ok(json));
            }
        });
    }
}
