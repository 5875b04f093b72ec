/*
 * Holds the server lists for network tests and starts those tests from a configuration JSON.
 * applyConfig stores settings through AppSettings and builds connect, download and speed lists,
 * each capped at 10 entries. It then posts the latency test after 15 seconds and the speed test
 * after 12 seconds. testConnect and testSpeed run one probe task per server on a single-thread
 * executor. Each task fills its ServerEntry in place and reports it on the main thread; after the
 * last report ResultUploadTask may upload the list. applyConfig needs a thread with a Looper,
 * since it creates Handlers with the no-argument constructor.
 */
package app.download2;

import android.os.AsyncTask;
import android.os.Handler;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.User;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.stats.ApiUrls;
import app.stats.IpListHolder;
import app.codec.StringCodec;
import app.user.UserDatabase;
import app.net.NetworkUtils;
import app.download5.ServerEntry;

/**
 * Network test manager.
 */
public class NetTestManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final NetTestManager INSTANCE = new NetTestManager();

    /**
     * The four lists are public and replaced wholesale rather than cleared. applyConfig assigns
     * new lists, and testConnect sets verifiedServers to the very list it probed.
     */
    public ArrayList<ServerEntry> connectServers = new ArrayList<ServerEntry>();
    public ArrayList<ServerEntry> downloadServers = new ArrayList<ServerEntry>();
    public ArrayList<ServerEntry> verifiedServers = new ArrayList<ServerEntry>();
    public ArrayList<ServerEntry> speedServers = new ArrayList<ServerEntry>();

    private NetTestManager() {
    }

    public static NetTestManager getInstance() {
        return INSTANCE;
    }

    /** Test latency of the given servers. */
    public static void testConnect(final String userAgent, final ArrayList<ServerEntry> servers) {
        if (servers == null || servers.size() == 0) return;

        // Both values are milliseconds; the second becomes each probe's read timeout.
        long connectTestTimeOut = AppSettings.getConnectTestTimeOut();
        long downloadTestTimeOut = AppSettings.getDownloadTestTimeOut();

        // A one-element array lets the anonymous callbacks change the counter. The callbacks
        // arrive through onPostExecute on the main thread, one at a time.
        final int[] finishedCount = {0};
        // One thread makes the probes run one after another, so a slow server delays the rest but
        // timings never overlap; shutdown below still lets every queued probe finish.
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        for (int i = 0; i < servers.size(); i++) {
            ServerEntry entry = servers.get(i);

            new LatencyProbeTask(userAgent, entry, connectTestTimeOut, downloadTestTimeOut, new ProbeCallback() {
                @Override
                public void onResult(ServerEntry result) {
                    finishedCount[0]++;

                    // Completion is detected by count, so with 4 servers only the fourth callback
                    // publishes the list and may upload. The upload needs a global log level of 10
                    // and a connect log level of 1.
                    if (finishedCount[0] == servers.size()) {
                        NetTestManager.getInstance().verifiedServers = servers;

                        int uploadConnectLogLevel = AppSettings.getUploadTestLogLevel();
                        int globalLogLevel = AppSettings.getUploadLogLevel();

                        if (globalLogLevel == 10 && uploadConnectLogLevel == 1) {
                            uploadResults(servers, false, 0);
                        }
                    }
                }
            }).executeOnExecutor(executorService);
        }
        executorService.shutdown();
    }

    /** Run cloud-cache speed test for the given servers. */
    public static void testSpeed(final String userAgent, final int method, final ArrayList<ServerEntry> servers, final int retry, final int uploadLogLevel) {
        if (servers == null || servers.size() == 0) return;

        final int[] finishedCount = {0};
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        for (int i = 0; i < servers.size(); i++) {
            ServerEntry entry = servers.get(i);

            // The method value serves both as the probe's speed test level and as the upload's
            // method. So level 2 sends a ranged GET reported as "get", and level 1 a HEAD reported
            // as "head". Any other level sends a HEAD with no request_method in the upload.
            new CacheProbeTask(userAgent, method, entry, retry, new ProbeCallback() {
                @Override
                public void onResult(ServerEntry result) {
                    finishedCount[0]++;

                    if (finishedCount[0] == servers.size()) {
                        int uploadSpeedLogLevel = uploadLogLevel;
                        int globalLogLevel = AppSettings.getUploadLogLevel();

                        // Unlike testConnect, the per-test log level comes from the caller, which
                        // applyConfig reads from the speed config.
                        if (globalLogLevel == 10 && uploadSpeedLogLevel == 1) {
                            uploadResults(servers, true, method);
                        }
                    }
                }
            }).executeOnExecutor(executorService);
        }
        executorService.shutdown();
    }

    /** Upload the collected test results back to the server. */
    public static void uploadResults(ArrayList<ServerEntry> servers, boolean isSpeedTest, int method) {
        ResultUploadTask uploadTask = new ResultUploadTask(servers, isSpeedTest, method);
        // Each upload gets its own new cached thread pool.
        uploadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Apply the given configuration.
     */
    public void applyConfig(JSONObject json) {
        if (json == null) return;
        try {
            // getJSONObject throws when either domain block is missing, and the catch at the end
            // then skips every later setting; optional blocks use optJSONObject instead.
            JSONObject onlineDomainConfig = json.getJSONObject("domain_config_online");
            AppSettings.applyDomainConfig(onlineDomainConfig);

            JSONObject noCdnDomainConfig = json.getJSONObject("domain_config");
            AppSettings.applyNoCdnConfig(noCdnDomainConfig);

            JSONObject downloadModeConfig = json.optJSONObject("download_mode");
            if (downloadModeConfig != null) {
                AppSettings.setDowngradeAllGameL(downloadModeConfig.optInt("download_level"));
                AppSettings.setNewUserN(downloadModeConfig.optInt("newuser_downloadnum"));
            }

            String s2 = json.optString("app_domain_ip");
            IpListHolder.loadIpList(s2);

            if (json.has("config")) {
                JSONObject configObj = json.getJSONObject("config");
                String ua;
                int testCode;
                int updCode;
                int testSpeedCode;
                int uploadLogCode;
                Runnable testUpload;
                JSONObject speedObj;
                JSONArray speedSs;

                // Any client_is_ban value other than 1, a missing key included, resets the limit
                // time to 0; a value of 1 leaves it as stored.
                if (configObj.optInt("client_is_ban") != 1) {
                    AppSettings.setLimitTime(0);
                }

                JSONObject noAdObj = configObj.optJSONObject("d_noad_position");
                if (noAdObj != null) {
                    // getInt throws if any of the four keys is absent, which ends the method
                    // before the test settings are read.
                    int newUserNoDValue = noAdObj.getInt("new_user");
                    int activeUserNoAdValue = noAdObj.getInt("active_user");
                    int newUserItTimes = noAdObj.getInt("new_interval_times");
                    int activeUserItTimes = noAdObj.getInt("active_interval_times");

                    AppSettings.setActiveUserNoAd(activeUserNoAdValue);
                    AppSettings.setNewUserNoD(newUserNoDValue);

                    AppSettings.setActiveUserItNoAd(activeUserItTimes);
                    AppSettings.setNewUserItNoAd(newUserItTimes);
                }

                ua = configObj.optString("net_test_ua");
                testCode = configObj.optInt("net_test_level");
                updCode = configObj.optInt("is_forceupdate_enable");

                AppSettings.applyPingConfig(json);

                // A net_test_level of 0 disables the latency test; the download list is built here
                // too but is only stored.
                if (testCode != 0) {
                    ArrayList<ServerEntry> cSs = new ArrayList<ServerEntry>();
                    ArrayList<ServerEntry> cDs = new ArrayList<ServerEntry>();

                    // Lists are joined in the order normal, original, ip before capping. With 6, 5
                    // and 2 entries, the first 10 keep all 6 normal and 4 original servers and
                    // drop the last original and both ip servers.
                    if (json.has("connect")) {
                        JSONObject cObj = json.optJSONObject("connect");
                        cSs.addAll(NetworkUtils.parseServerList(cObj, "normal_apk_server_list"));
                        cSs.addAll(NetworkUtils.parseServerList(cObj, "original_apk_server_list"));
                        cSs.addAll(NetworkUtils.parseServerList(cObj, "ip_apk_server_list"));
                    }
                    if (json.has("download")) {
                        JSONObject dObj = json.optJSONObject("download");
                        cDs.addAll(NetworkUtils.parseServerList(dObj, "normal_apk_server_list"));
                        cDs.addAll(NetworkUtils.parseServerList(dObj, "original_apk_server_list"));
                        cDs.addAll(NetworkUtils.parseServerList(dObj, "ip_apk_server_list"));
                    }

                    if (cSs.size() > 10) {
                        // subList is copied into a new ArrayList so the stored list is not a view
                        // of cSs.
                        connectServers = new ArrayList<ServerEntry>(cSs.subList(0, 10));
                    } else {
                        connectServers = cSs;
                    }

                    if (cDs.size() > 10) {
                        downloadServers = new ArrayList<ServerEntry>(cDs.subList(0, 10));
                    } else {
                        downloadServers = cDs;
                    }

                    if (connectServers.size() > 0) {
                        // The Runnable reads connectServers when it runs, not when it is posted,
                        // so a later applyConfig within the 15 seconds changes the list that gets
                        // tested.
                        testUpload = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    testConnect(ua, connectServers);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // new Handler() binds to the calling thread's Looper, so testConnect runs
                        // on that thread and only schedules the probe tasks there.
                        new Handler().postDelayed(testUpload, 15000);
                    }
                }

                speedObj = configObj.optJSONObject("game_speed_net_config");
                testSpeedCode = speedObj.optInt("game_speed_net_test_level");
                // A level of 0 disables the speed test; any other level is passed on as the
                // request method.
                if (testSpeedCode != 0) {
                    int testSpeedRetry = speedObj.optInt("game_speed_net_test_retry");
                    int uploadSpeedLogLevel = speedObj.optInt("game_speed_upload_log_level");

                    speedSs = speedObj.optJSONArray("game_speed_server_list");
                    final ArrayList<ServerEntry> ss = new ArrayList<ServerEntry>();
                    if (!(speedSs == null || speedSs.length() <= 0)) {
                        // Entries are parsed with the "garrodor_refresh_cache" tag and capped at 10,
                        // as above.
                        ss.addAll(NetworkUtils.parseServerArray(speedSs, "garrodor_refresh_cache"));
                        if (ss.size() > 10) {
                            speedServers = new ArrayList<ServerEntry>(ss.subList(0, 10));
                        } else {
                            speedServers = ss;
                        }

                        if (speedServers.size() > 0) {
                            Runnable testSpeedUpload = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        testSpeed(ua, testSpeedCode, speedServers, testSpeedRetry, uploadSpeedLogLevel);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            // Posted 3 seconds sooner than the latency test, so the speed probes
                            // are queued first.
                            new Handler().postDelayed(testSpeedUpload, 12000);
                        }
                    }
                }
            }
            JSONObject btDownloadMode = json.optJSONObject("bt_so_download_mode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Latency probe task scheduled by {@link #testConnect}. */
    public static class LatencyProbeTask extends AsyncTask<String, Void, ServerEntry> {
        ProbeCallback callback;
        ServerEntry server;
        long connectTimeout;
        long readTimeout;
        String userAgent;

        public LatencyProbeTask(String userAgent, ServerEntry server, long connectTimeout, long readTimeout, ProbeCallback callback) {
            this.server = server;
            this.readTimeout = readTimeout;
            this.connectTimeout = connectTimeout;
            this.callback = callback;
            this.userAgent = userAgent;

            // A null user agent falls back to a fixed okhttp string, so the header is always set.
            if (userAgent == null) {
                this.userAgent = "okhttp/3.14.9";
            }
        }

        @Override
        protected ServerEntry doInBackground(String... params) {
            long startTime;
            long endTime;
            try {
                startTime = System.currentTimeMillis();
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                        .build();

                // The Range header asks for the first 1 MiB, bytes 0 to 1048575. The end time is
                // taken once the response headers arrive, before any body is read.
                Request connectRequest = new Request.Builder().url(server.getUrl())
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", this.userAgent)
                        .addHeader("Range", "bytes=0-" + (1024 * 1024 - 1))
                        .build();

                Response response = client.newCall(connectRequest).execute();
                ResponseBody body = response.body();
                endTime = System.currentTimeMillis();
                // Any length other than 0 counts as connected, including -1, which OkHttp reports
                // when the length is unknown.
                if (body.contentLength() != 0) {
                    server.setIsConnected(1);
                    server.setConnectTime(endTime - startTime);
                } else {
                    server.setIsConnected(0);
                    server.setConnectTime(endTime - startTime);
                }
                body.close();
            } catch (Exception e) {
                // A failed request is recorded as not connected, with a time of 0 and the
                // exception message.
                e.printStackTrace();
                server.setIsConnected(0);
                server.setConnectTime(0);
                server.setErrorMessage(e.getMessage());
            }

            return server;
        }

        @Override
        protected void onPostExecute(ServerEntry entry) {
            super.onPostExecute(entry);
            if (callback != null) {
                callback.onResult(entry);
            }
        }
    }

    /** Cloud-cache speed probe task. */
    public static class CacheProbeTask extends AsyncTask<String, Void, ServerEntry> {
        ProbeCallback callback;
        ServerEntry server;
        int retry;
        int speedTestLevel;
        String userAgent;

        public CacheProbeTask(String userAgent, int speedTestLevel, ServerEntry server, int retry, ProbeCallback callback) {
            this.server = server;
            this.callback = callback;
            this.retry = retry;
            this.speedTestLevel = speedTestLevel;
            this.userAgent = userAgent;

            if (userAgent == null) {
                this.userAgent = "okhttp/3.14.9";
            }
        }

        @Override
        protected ServerEntry doInBackground(String... params) {
            long startTime;
            long endTime;
            String cacheStatus;
            try {
                startTime = System.currentTimeMillis();
                // Timeouts here are fixed at 10 seconds instead of coming from AppSettings.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10000, TimeUnit.MILLISECONDS)
                        .readTimeout(10000, TimeUnit.MILLISECONDS)
                        .build();

                Response response;
                if (speedTestLevel == 2) {
                    Request request = new Request.Builder()
                            .url(server.getUrl())
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", this.userAgent)
                            .addHeader("Range", "bytes=0-" + (1024 * 1024 - 1))
                            .build();
                    response = client.newCall(request).execute();
                } else {
                    Request request = new Request.Builder()
                            .url(server.getUrl())
                            .head()
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", this.userAgent)
                            .build();
                    response = client.newCall(request).execute();
                }

                ResponseBody body = response.body();

                // With retry 1, a missing or empty body repeats the same request once. startTime
                // is not reset, so the recorded time covers both attempts.
                if (retry == 1 && (body == null || body.contentLength() == 0)) {
                    if (speedTestLevel == 2) {
                        Request request = new Request.Builder().url(server.getUrl())
                                .removeHeader("User-Agent")
                                .addHeader("User-Agent", this.userAgent)
                                .addHeader("Range", "bytes=0-" + (1024 * 1024 - 1))
                                .build();
                        response = client.newCall(request).execute();
                    } else {
                        Request request = new Request.Builder().url(server.getUrl())
                                .head()
                                .removeHeader("User-Agent")
                                .addHeader("User-Agent", this.userAgent)
                                .build();
                        response = client.newCall(request).execute();
                    }
                    body = response.body();
                }

                try {
                    // OkHttp returns null for an absent header, and null is stored as is; the text
                    // "null" is stored only if reading the headers throws.
                    cacheStatus = response.headers().get("CF-Cache-Status");
                } catch (Exception e) {
                    cacheStatus = "null";
                }

                endTime = System.currentTimeMillis();
                if (body != null && body.contentLength() != 0) {
                    server.setIsConnected(1);
                    server.setConnectTime(endTime - startTime);
                    server.setCfCacheStatus(cacheStatus);
                } else {
                    server.setIsConnected(0);
                    server.setConnectTime(endTime - startTime);
                    server.setCfCacheStatus(cacheStatus);
                }
                body.close();
            } catch (Exception e) {
                e.printStackTrace();
                server.setIsConnected(0);
                server.setConnectTime(0);
                server.setErrorMessage(e.getMessage());
                server.setCfCacheStatus("");
            }

            return server;
        }

        @Override
        protected void onPostExecute(ServerEntry entry) {
            super.onPostExecute(entry);
            if (callback != null) {
                callback.onResult(entry);
            }
        }
    }

    /** Result upload task. */
    public static class ResultUploadTask extends AsyncTask<String, Void, Void> {
        /**
         * Holds the caller's list itself, so the uploaded values are whatever the probes wrote
         * into those entries.
         */
        private final ArrayList<ServerEntry> servers;
        private boolean isSpeedTest;
        private int method;

        public ResultUploadTask(ArrayList<ServerEntry> servers, boolean isSpeedTest, int method) {
            this.servers = servers;
            this.isSpeedTest = isSpeedTest;
            this.method = method;
        }

        @Override
        protected Void doInBackground(String... params) {
            // A null or empty list uploads nothing.
            if (servers == null || servers.size() == 0) {
                return null;
            }

            try {
                // The username stays empty when no user is stored; username, country and device
                // are repeated in every server object.
                String username = "";
                String country = DeviceUtils.getCountryCode();
                String device = DeviceUtils.getDeviceModel();

                User user = UserDatabase.getInstance().getUser();
                if (user != null) {
                    username = user.getUsername();
                }

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < servers.size(); i++) {
                    ServerEntry entry = servers.get(i);

                    JSONObject serverJson = new JSONObject();
                    serverJson.put("username", username);
                    serverJson.put("country", country);
                    serverJson.put("device", device);
                    serverJson.put("server", entry.getUrl());
                    serverJson.put("connect_time", entry.getConnectTime());
                    serverJson.put("is_connected", entry.getIsConnected());
                    serverJson.put("type", entry.getType());

                    // Speed results add the cache status and, for methods 1 and 2 only, the
                    // request method.
                    if (isSpeedTest) {
                        serverJson.put("cf_cache_status", entry.getCfCacheStatus());

                        if (method == 1) {
                            serverJson.put("request_method", "head");
                        } else if (method == 2) {
                            serverJson.put("request_method", "get");
                        }
                    }

                    jsonArray.put(serverJson);
                }

                // The JSON text is encoded by StringCodec and posted as the content parameter; the
                // reply is decoded the same way before parsing.
                String enpt = StringCodec.encodeText(jsonArray.toString());

                String version = DeviceUtils.getVersionName(HappyApplication.getContext());
                String stamp = DeviceUtils.getStamp();
                String uid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext());

                Response response = OkHttpUtils.post().url(ApiUrls.buildLogUrl("/api/v1/net_test_result.php")).addParams("version", version).addParams("uid", uid)
                        .addParams("stamp", stamp).addParams("content", enpt).build().execute();
                ResponseBody body = response.body();

                String deco;
                JSONObject jsonObject1;

                // Any exception, from the post through reading status, is printed and otherwise
                // dropped.
                deco = StringCodec.decodeText(body.string());
                jsonObject1 = new JSONObject(deco);
                int status = jsonObject1.getInt("status");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
