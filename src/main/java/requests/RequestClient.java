package requests;

import android.os.Handler;
import android.os.Looper;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import app.codec.StringCodec;
import app.stats.CachedExecutor;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

/**
 * The app-request and mod-upload API: POST app./202010/api/request/NAME.php with the usual
 * version, uid, stamp, lang, country and the signed-in user's username and token. Answers are
 * {status, ...}; lists come as "list", each item keyed by the bean's field names.
 */
public class RequestClient {

    public interface Result<T> {
        void onResult(T value);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the job off the main thread and hands its value (null if it threw) back on it. */
    public static <T> void run(final Callable<T> job, final Result<T> done) {
        CachedExecutor.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                T value = null;
                try {
                    value = job.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final T result = value;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done != null) {
                            done.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /** Sends the pairs and the files (form field name to file path) and reads the answer. */
    public static JSONObject post(String name, Map<String, String> files, String... keyValues) throws Exception {
        PostFormBuilder builder = OkHttpUtils.post()
                .url(ServerUrls.buildSubdomainUrl("app") + "/202010/api/request/" + name + ".php")
                .addParams("version", DeviceUtils.getVersionName(HappyApplication.getAppContext()))
                .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getAppContext()))
                .addParams("stamp", DeviceUtils.getStamp())
                .addParams("lang", AppSettings.getSwitchLanguage(HappyApplication.getAppContext()))
                .addParams("country", DeviceUtils.getCountryCode());
        User user = HappyApplication.currentUser;
        if (user != null) {
            builder.addParams("username", user.getUsername()).addParams("token", user.getToken());
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.addParams(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        if (files != null) {
            for (Map.Entry<String, String> entry : files.entrySet()) {
                File file = new File(entry.getValue());
                if (file.exists()) {
                    builder.addFile(entry.getKey(), file.getName(), file);
                }
            }
        }
        String body = builder.build().execute().body().string();
        return new JSONObject(StringCodec.decodeText(body));
    }

    public static JSONObject post(String name, String... keyValues) throws Exception {
        return post(name, (Map<String, String>) null, keyValues);
    }

    /** status 1 */
    public static boolean ok(JSONObject json) {
        return json != null && json.optInt("status") == 1;
    }

    /** The "list" items as beans; null when the status is not 1 or the list is empty. */
    public static <T> ArrayList<T> list(JSONObject json, Class<T> type) {
        JSONArray array = ok(json) ? json.optJSONArray("list") : null;
        if (array == null || array.length() == 0) {
            return null;
        }
        Gson gson = new Gson();
        ArrayList<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(gson.fromJson(array.optJSONObject(i).toString(), type));
        }
        return items;
    }
}
