/*
 * Chooses a download source for one package through a chain of background tasks that share one
 * instance. The chain fetches a candidate server list, times a test download from each server one
 * at a time, and sends those timings back to get real download sources. It then probes those
 * sources and hands the chosen one to the caller. Each step's completion runs on the main thread
 * and starts the next step, and every failure ends in notifyEmpty then markIdle. Run inputs and
 * server-returned settings (level, cacheTime, patchTime, key, token) sit in singleton fields that
 * the nested static tasks read through getInstance, so the busy flag allows only one run at a
 * time.
 */
package app.download2;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.DownloadInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.codec.StringCodec;
import app.download3.DownloadListener;
import app.source.DownloadSource;
import app.download5.ServerEntry;
import app.stats.ServerUrls;
import app.util3.AppSettings;
import app.net.NetworkUtils;
import app.util3.DeviceUtils;
import app.util3.NetworkUtil;
import downloadstore.DownloadDatabase;

/**
 * 下载策略入口管理类
 * <p>
 * 功能：
 * 1. 负责探测下载地址并选择最优服务器
 * 2. 支持多服务器切换策略
 */
public class DownloadManager {

    // ========== 核心字段 ==========
    private final static DownloadManager instance = new DownloadManager();

    /**
     * 获取单例实例
     *
     * @return DownloadManager 单例对象
     */
    public static DownloadManager getInstance() {
        // Created eagerly when the class loads, so every caller and every nested task reads and
        // writes the same per-run fields.
        return instance;
    }

    /** URL 唯一标识 */
    public String urlId;
    /** 下载 URL */
    private String url;
    /** 原始 URL */
    private String originUrl;
    /** 签名令牌（用于 lv6 级别）*/
    private String token;
    /** 密钥（用于 lv6 级别生成签名 URL）*/
    public String key;
    /** 加速 level（如 lv6）*/
    public String level;
    /** 缓存时间 */
    public long cacheTime;
    /** 单个分片大小 */
    public long pieceSize;
    /** 补丁时间 */
    public long patchTime;
    /** 全量文件大小 */
    public long fullSize;
    /** 文件大小 */
    private static long fileSize;

    /** 结果回调 */
    private DownloadCallback callback;

    /** 异步任务引用 */
    private ServerListTask serverListTask;
    /**
     * Task references are kept so cancelAll can cancel whichever step is still running; reset
     * clears them at the start of each run.
     */
    private DownloadSpeedTask downloadSpeedTask;
    private ServerPickTask serverPickTask;
    private FallbackPickTask fallbackPickTask;

    /** 线程池 */
    private ExecutorService executor = null;

    /** 是否忙碌 */
    public boolean busy;

    /** 是否使用 Listener 回调方式 */
    private boolean useListeners;

    /** Listener 列表 */
    private final ArrayList<DownloadListener> listeners = new ArrayList<>();

    /** 任务 ID（用于 Listener 回调）*/
    public String taskId;

    /** 下载类型 */
    public int downloadType;

    /**
     * 私有构造函数，防止外部实例化
     */
    private DownloadManager() {
    }

    // ========== 内部接口 ==========

    /**
     * 服务器列表获取回调接口
     */
    private interface FetchListener {
        /**
         * Called on the main thread when the list request failed, returned a status other than 1,
         * or produced no entries.
         */
        void onEmpty();
        /**
         * Receives a non-empty list capped at 10 entries, with normal servers ahead of origin
         * servers.
         */
        void onLoaded(ArrayList<ServerEntry> serverList);
    }

    // ========== 内部任务类 ==========

    /**
     * ServerListTask - 获取服务器列表异步任务
     */
    public static class ServerListTask extends AsyncTask<String, Void, ArrayList<ServerEntry>> {
        private final ArrayList<ServerEntry> serverList;
        private final FetchListener listener;

        public ServerListTask(ArrayList<ServerEntry> serverList, FetchListener listener) {
            this.serverList = serverList;
            this.listener = listener;
        }

        @Override
        protected ArrayList<ServerEntry> doInBackground(String... strings) {
            // Any exception below ends in the final return null, which onPostExecute turns into
            // onEmpty. This includes an IOException from the second request, a JSON parse error or
            // an interrupted sleep.
            try {
                // 获取国家代码
                String country = DeviceUtils.getCountryCode();
                if (country.isEmpty()) {
                    country = "";
                }
                // 获取网络类型
                String networkType = DeviceUtils.getNetworkType2(HappyApplication.getContext());
                // 获取版本名
                String versionName = DeviceUtils.getVersionName(HappyApplication.getContext());
                // 获取设备 ID
                String uid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext());

                // url and urlId are the values stored by startDownload before this task was
                // started.
                DownloadManager dm = DownloadManager.getInstance();

                // 构建 API URL
                String splitYmd = "202101";
                // The request path joins a host from ServerUrls, the fixed segment splitYmd and
                // the PHP endpoint name.
                String serverUrl = ServerUrls.buildSubdomainUrl("d");
                String url1 = serverUrl + "/" + splitYmd + "/api/get_apk_speed_list.php";

                // 发送请求
                String json = null;
                try {
                    // An IOException on this first attempt is only printed, leaving json null so
                    // the block below retries; the body is still encoded at this point.
                    json = OkHttpUtils.post()
                            .url(url1)
                            .addParams("version", versionName)
                            .addParams("uid", uid)
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("url", dm.url)
                            .addParams("url_id", dm.urlId)
                            .addParams("country", country)
                            .addParams("network_type", networkType)
                            .build().execute().body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 如果主接口失败，尝试备选接口
                if (json == null || json.equals("")) {
                    // Reached when the first request threw or returned an empty body. After a 500
                    // ms pause the same parameters go to the host from AppSettings.getNoCdnIp, and
                    // a failure here is not retried again.
                    Thread.sleep(500);
                    String url2 = AppSettings.getNoCdnIp() + "/" + splitYmd + "/api/get_apk_speed_list.php";
                    json = OkHttpUtils.post()
                            .url(url2)
                            .addParams("version", DeviceUtils.getVersionName(HappyApplication.getContext()))
                            .addParams("uid", DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext()))
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("url", dm.url)
                            .addParams("url_id", dm.urlId)
                            .addParams("country", country)
                            .addParams("network_type", networkType)
                            .build().execute().body().string();
                }

                // 解码响应
                json = StringCodec.decodeText(json);
                // The body must be decoded before parsing; getInt throws when status is missing,
                // and that also ends in null.
                JSONObject jsonObject = new JSONObject(json);
                int status = jsonObject.getInt("status");

                // Any status other than 1 falls through to the final return null.
                if (status == 1) {
                    ArrayList<ServerEntry> list = new ArrayList<>();
                    // Without a urls key the list stays empty, and onPostExecute reports onEmpty.
                    if (jsonObject.has("urls")) {
                        JSONObject urlData = jsonObject.optJSONObject("urls");

                        // 解析普通服务器列表
                        list.addAll(NetworkUtils.parseServerList(urlData, "normal_apk_server_list"));

                        // 解析源站服务器列表
                        list.addAll(NetworkUtils.parseServerList(urlData, "original_apk_server_list"));
                    }

                    // 最多返回 10 个服务器
                    if (list.size() > 10) {
                        // Copies the first ten entries so the result is not a view over the longer
                        // list. With 7 normal and 5 origin servers, the last two origin servers
                        // are dropped.
                        return new ArrayList<>(list.subList(0, 10));
                    }
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ServerEntry> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, and AsyncTask skips it for a cancelled task,
            // so a cancelled fetch calls neither callback.
            if (listener != null) {
                if (result == null || result.size() == 0) {
                    listener.onEmpty();
                } else {
                    listener.onLoaded(result);
                }
            }
        }
    }

    /**
     * DownloadSpeedTask - 获取下载加速列表异步任务
     */
    public static class DownloadSpeedTask extends AsyncTask<String, Void, ArrayList<DownloadSource>> {
        /**
         * The entries carry the connected flag and connect time that SpeedTestTask wrote into
         * them.
         */
        private final ArrayList<ServerEntry> serverList;
        private final SpeedListener listener;

        public DownloadSpeedTask(ArrayList<ServerEntry> serverList, SpeedListener listener) {
            this.serverList = serverList;
            this.listener = listener;
        }

        @Override
        protected ArrayList<DownloadSource> doInBackground(String... strings) {
            try {
                // 获取网络信息
                String country = DeviceUtils.getCountryCode();
                String networkType = DeviceUtils.getNetworkType2(HappyApplication.getContext());
                String versionName = DeviceUtils.getVersionName(HappyApplication.getContext());
                String uid = DeviceUtils.getDeviceIdOrEmpty(HappyApplication.getContext());

                // 构建测试结果内容
                String content = "";
                // A null or empty list sends content as an empty string, with no encoding.
                if (serverList != null && serverList.size() != 0) {
                    JSONArray jsonArray = new JSONArray();
                    // Each entry becomes one object holding its URL, key, measured time, connected
                    // flag (1 or 0) and type. The list order is kept: connected servers sorted by
                    // time, then the failed ones.
                    for (int i = 0; i < serverList.size(); i++) {
                        ServerEntry entry = serverList.get(i);
                        JSONObject object = new JSONObject();
                        object.put("server", entry.getUrl());
                        object.put("server_key", entry.getServerKey());
                        object.put("connect_time", entry.getConnectTime());
                        object.put("is_connected", entry.getIsConnected());
                        object.put("type", entry.getType());
                        jsonArray.put(object);
                    }
                    content = jsonArray.toString();
                    // 编码内容
                    content = StringCodec.encodeText(content);
                }

                // The request also sends originUrl from the singleton, as stored by startDownload.
                DownloadManager dm = DownloadManager.getInstance();

                // 构建 API URL
                String splitYmd = "202101";
                String serverUrl = ServerUrls.buildSubdomainUrl("d");
                String url1 = serverUrl + "/" + splitYmd + "/api/get_apk_download_speed_list.php";

                // 发送请求
                String json = null;
                try {
                    // Same two-attempt pattern as ServerListTask, adding origin_url and the
                    // encoded timing content.
                    json = OkHttpUtils.post()
                            .url(url1)
                            .addParams("version", versionName)
                            .addParams("uid", uid)
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("url", dm.url)
                            .addParams("url_id", dm.urlId)
                            .addParams("origin_url", dm.originUrl)
                            .addParams("country", country)
                            .addParams("network_type", networkType)
                            .addParams("content", content)
                            .build().execute().body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 如果主接口失败，尝试备选接口
                if (json == null || json.equals("")) {
                    // Second attempt after a 500 ms pause; its IOException goes to the outer catch
                    // and yields null.
                    Thread.sleep(500);
                    String url2 = AppSettings.getNoCdnIp() + "/" + splitYmd + "/api/get_apk_download_speed_list.php";
                    json = OkHttpUtils.post()
                            .url(url2)
                            .addParams("version", versionName)
                            .addParams("uid", uid)
                            .addParams("stamp", DeviceUtils.getStamp())
                            .addParams("url", dm.url)
                            .addParams("url_id", dm.urlId)
                            .addParams("origin_url", dm.originUrl)
                            .addParams("country", country)
                            .addParams("network_type", networkType)
                            .addParams("content", content)
                            .build().execute().body().string();
                }

                // 解码响应
                json = StringCodec.decodeText(json);
                JSONObject jsonObject = new JSONObject(json);
                int status = jsonObject.getInt("status");

                // On success the server's settings overwrite the singleton fields that the pick
                // tasks read later. optLong gives 0 and optString gives an empty string for
                // missing keys, so level replaces the value passed to startDownload even when
                // what_level is absent.
                if (status == 1) {
                    // 保存关键参数
                    DownloadManager.getInstance().cacheTime = jsonObject.optLong("cache_time");
                    DownloadManager.getInstance().level = jsonObject.optString("what_level");
                    DownloadManager.getInstance().pieceSize = jsonObject.optLong("piece_size");
                    DownloadManager.getInstance().patchTime = jsonObject.optLong("patch_time");
                    DownloadManager.getInstance().fullSize = jsonObject.optLong("full_size");

                    ArrayList<DownloadSource> list = new ArrayList<>();
                    // Sources are parsed with the current urlId; without urls the empty list leads
                    // to onEmpty.
                    if (jsonObject.has("urls")) {
                        // 解析下载源列表
                        list.addAll(NetworkUtils.parseDownloadSources(jsonObject.optJSONArray("urls"), dm.urlId));
                    }

                    // 最多返回 10 个源
                    if (list.size() > 10) {
                        // Same cap of ten as the server list, copied out of the sublist view.
                        return new ArrayList<>(list.subList(0, 10));
                    }
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<DownloadSource> result) {
            super.onPostExecute(result);
            // Null and empty results both go to onEmpty; only a non-empty list reaches onLoaded.
            if (listener != null) {
                if (result == null || result.size() == 0) {
                    listener.onEmpty();
                } else {
                    listener.onLoaded(result);
                }
            }
        }
    }

    /**
     * SpeedListener - 下载源列表获取回调接口
     */
    private interface SpeedListener {
        /**
         * Called when the source request failed or produced no sources.
         */
        void onEmpty();
        /**
         * Receives at most ten sources in the order the server returned them.
         */
        void onLoaded(ArrayList<DownloadSource> downloadSources);
    }

    /**
     * PickListener - 服务器选择回调接口
     */
    private interface PickListener {
        /**
         * Called when the pick task returned null, either because nothing qualified or because an
         * exception occurred.
         */
        void onEmpty();
        /**
         * Receives the chosen source, whose URL may already have been rewritten by signing.
         */
        void onSelected(DownloadSource downloadSource);
    }

    /**
     * ServerPickTask - 服务器二次验证选择异步任务
     */
    public static class ServerPickTask extends AsyncTask<String, Void, DownloadSource> {
        private final PickListener listener;
        private final ArrayList<DownloadSource> downloadSources;

        public ServerPickTask(ArrayList<DownloadSource> downloadSources, PickListener listener) {
            this.downloadSources = downloadSources;
            this.listener = listener;
        }

        @Override
        protected DownloadSource doInBackground(String... strings) {
            try {
                DownloadSource fastWorkNormal = null;       // 首选普通源
                DownloadSource fastWorkOriginal = null;   // 首选原始源
                DownloadSource backupNormal = null;          // 备用普通源

                // 获取配置参数
                long maxCacheTime = AppSettings.getExpectedOriginTime();  // 原始源最大允许耗时

                // 遍历下载源列表，提取测试通过的源
                for (int i = 0; i < downloadSources.size(); i++) {
                    // The three slots fill from the list in order. Later entries of a type whose
                    // slot is full are ignored.
                    DownloadSource downloadSource = downloadSources.get(i);

                    // 检查是否找到所有需要的源
                    if (fastWorkNormal != null && fastWorkOriginal != null && backupNormal != null) {
                        // Stops once primary, origin and backup are all found; remaining entries
                        // are never looked at.
                        break;
                    }

                    // 处理普通源
                    if (downloadSource.getTypeService().equals("normal_apk_server_list")) {
                        // The first normal source becomes the primary and the second becomes the
                        // backup; any further normal ones are skipped.
                        if (fastWorkNormal == null) {
                            fastWorkNormal = downloadSource;
                        } else {
                            if (backupNormal == null) {
                                backupNormal = downloadSource;
                            }
                        }
                    }
                    // 处理源站源
                    else if (downloadSource.getTypeService().equals("original_apk_server_list")) {
                        // 原始源需要满足时间限制：前 2 个源且耗时不超过限制
                        if (fastWorkOriginal == null && i < 2 && downloadSource.getConnectTime() <= maxCacheTime) {
                            // An origin source qualifies only at index 0 or 1, and only with a
                            // connect time no higher than getExpectedOriginTime. With a limit of
                            // 500, [origin 300, normal A, normal B] gives that origin, A as
                            // primary and B as backup, while an origin at index 2 is never taken.
                            fastWorkOriginal = downloadSource;
                        }
                    }
                }

                // 没有普通源，直接返回原始源
                if (fastWorkNormal == null) {
                    // With no normal source, the result is the qualifying origin source, or null,
                    // which reaches onEmpty.
                    return fastWorkOriginal;
                }

                // 获取全局参数
                long patchTime = 0;
                // level comes from the last source response; if it is null, the equals call below
                // throws and the catch yields null.
                String level = DownloadManager.getInstance().level;
                long cacheTime = DownloadManager.getInstance().cacheTime;
                String token = "";

                // lv6 级别需要生成签名 URL
                if (level.equals("lv6")) {
                    // token and patchTime are sent with the probes only at level lv6; otherwise
                    // the probes get an empty token and patch time 0.
                    token = DownloadManager.getInstance().token;
                    patchTime = DownloadManager.getInstance().patchTime;
                    // Signing rewrites the URL stored in the source object itself, so the signed
                    // URL is the one probed, reported and returned.
                    String key = DownloadManager.getInstance().key;

                    // 为普通源和备用源生成签名 URL
                    fastWorkNormal.setDownloadUrl(NetworkUtils.signUrl(fastWorkNormal.getDownloadUrl(), key));
                    if (backupNormal != null) {
                        backupNormal.setDownloadUrl(NetworkUtils.signUrl(backupNormal.getDownloadUrl(), key));
                    }
                }

                // Head 验证首选普通源
                boolean result = NetworkUtils.probeSource(fastWorkNormal, cacheTime, patchTime, token, level,
                        new NetworkUtils.ProgressListener() {
                            @Override
                            public void onProgress(double progress) {
                                // 进度映射：70% ~ 85%
                                double mappedProgress = progress * 0.15 + 0.7;
                                // Probe progress p becomes 0.7 + 0.15p, so p = 0.4 reports 0.76.
                                // force is false because this runs off the main thread and must be
                                // posted.
                                DownloadManager.getInstance().reportProgress(mappedProgress, false);
                            }
                        });
                // A task cancelled during the first probe stops here with null, and AsyncTask then
                // skips onPostExecute.
                if (isCancelled()) return null;

                // Progress moves to 0.85 whether or not the probe passed, marking the start of the
                // backup range.
                DownloadManager.getInstance().reportProgress(0.85, false);

                // A passing primary is returned at once, and the backup is never probed.
                if (result) {
                    // 首选源验证通过，返回
                    return fastWorkNormal;
                }

                // 记录首选源失败
                FixReporter.reportFixStage(FixReporter.headTwiceFailedEvent, "", "", fastWorkNormal.getDownloadUrl(), -1, -1, "", -1, 0L, -1L, DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId, "", -1, -1L);

                // 首选源失败，尝试备用普通源
                if (backupNormal != null) {
                    // The backup probe maps into 0.85 to 1.0. A failed primary with a passing
                    // backup returns the backup.
                    boolean result2 = NetworkUtils.probeSource(backupNormal, cacheTime, patchTime, token, level,
                            new NetworkUtils.ProgressListener() {
                                @Override
                                public void onProgress(double progress) {
                                    // 进度映射：85% ~ 100%
                                    double mappedProgress = progress * 0.15 + 0.85;
                                    DownloadManager.getInstance().reportProgress(mappedProgress, false);
                                }
                            });

                    if (result2) {
                        // 备用源验证通过
                        return backupNormal;
                    }

                    // 记录备用源也失败
                    FixReporter.reportFixStage(FixReporter.headTwiceFailedEvent, "", "", backupNormal.getDownloadUrl(), -1, -1, "", -1, 0L, -1L, DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId, "", -1, -1L);

                    // 普通源都失败，尝试原始源
                    if (fastWorkOriginal != null) {
                        // After both normal sources fail, a qualifying origin source is preferred,
                        // and otherwise the failed primary is returned. This task therefore yields
                        // null only when there is no normal source and no qualifying origin
                        // source, or when an exception occurs.
                        return fastWorkOriginal;
                    } else {
                        // 原始源也没有，返回首选普通源（即使验证失败也返回）
                        return fastWorkNormal;
                    }
                }

                // 没有备用源，尝试原始源
                if (fastWorkOriginal != null) {
                    // Without a backup, a qualifying origin source comes before the primary that
                    // failed its probe.
                    return fastWorkOriginal;
                }

                // 都失败，返回首选普通源
                return fastWorkNormal;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(DownloadSource result) {
            super.onPostExecute(result);
            if (listener != null) {
                // A chosen source goes to onSelected and null goes to onEmpty; the listener
                // decides how the run ends.
                if (result != null) {
                    listener.onSelected(result);
                } else {
                    listener.onEmpty();
                }
            }
        }
    }

    /**
     * FallbackPickTask - 服务器回退选择异步任务
     */
    public static class FallbackPickTask extends AsyncTask<String, Void, DownloadSource> {
        private final PickListener listener;
        private final ArrayList<DownloadSource> downloadSources;

        public FallbackPickTask(ArrayList<DownloadSource> downloadSources, PickListener listener) {
            this.downloadSources = downloadSources;
            this.listener = listener;
        }

        @Override
        protected DownloadSource doInBackground(String... strings) {
            // Sources are tried strictly in list order, and the first acceptable one is returned,
            // so the server's ordering decides the result.
            try {
                // 获取配置参数
                long patchTime = 0;
                // The same origin time limit as ServerPickTask, but applied at any index, not only
                // the first two.
                long maxAllowCacheTime = AppSettings.getExpectedOriginTime();  // 源站最大允许耗时
                String level = DownloadManager.getInstance().level;
                long cacheTime = DownloadManager.getInstance().cacheTime;
                String token = "";

                // 普通源验证失败次数
                int resultCode = 0;

                // 遍历下载源列表，按顺序尝试
                for (int i = 0; i < this.downloadSources.size(); i++) {
                    // Example with a limit of 500: [normal A fails, origin B at 900, normal C
                    // fails] probes A (count 1), skips B as too slow, probes C (count 2) and
                    // returns C. An origin source at 300 anywhere earlier would be returned at
                    // once without a probe.
                    DownloadSource downloadSource = this.downloadSources.get(i);

                    // 处理源站源
                    if (downloadSource.getTypeService().equals("original_apk_server_list")) {
                        // 源站满足时间限制，直接返回
                        if (downloadSource.getConnectTime() <= maxAllowCacheTime) {
                            // Origin sources are never probed; one that is too slow is simply
                            // passed over.
                            return downloadSource;
                        }
                    }
                    // 处理普通源
                    else {
                        // Entries of any other type are skipped without a probe and without
                        // counting.
                        if (downloadSource.getTypeService().equals("normal_apk_server_list")) {
                            // lv6 级别需要生成签名 URL
                            if (level.equals("lv6")) {
                                // At lv6 the URL is signed in place before probing, as in
                                // ServerPickTask, and token and patchTime switch from their
                                // defaults.
                                patchTime = DownloadManager.getInstance().patchTime;
                                token = DownloadManager.getInstance().token;
                                String key = DownloadManager.getInstance().key;
                                downloadSource.setDownloadUrl(
                                        NetworkUtils.signUrl(downloadSource.getDownloadUrl(), key)
                                );
                            }

                            // Cancellation is checked before and after each probe so a cancelled
                            // task stops without probing further.
                            if (isCancelled()) return null;
                            // The failure count is copied into a final local so the anonymous
                            // listener can read it. The first probe maps into 0.7 to 0.85 and the
                            // second into 0.85 to 1.0.
                            final int finalCnt = resultCode;

                            // Head 验证普通源
                            boolean result1 = NetworkUtils.probeSource(downloadSource, cacheTime, patchTime, token, level,
                                    new NetworkUtils.ProgressListener() {
                                        @Override
                                        public void onProgress(double progress) {
                                            double mappedProgress;
                                            if (finalCnt == 0) {
                                                // 进度映射：70% ~ 85%
                                                mappedProgress = progress * 0.15 + 0.7;
                                            } else if (finalCnt == 1) {
                                                // 进度映射：85% ~ 100%
                                                mappedProgress = progress * 0.15 + 0.85;
                                            } else {
                                                mappedProgress = 0.7;
                                            }
                                            DownloadManager.getInstance().reportProgress(mappedProgress, false);
                                        }
                                    });

                            if (isCancelled()) return null;

                            if (result1) {
                                // Head 验证成功，返回
                                return downloadSource;
                            }

                            // 记录失败
                            FixReporter.reportFixStage(FixReporter.headTwiceFailedEvent, "", "", downloadSource.getDownloadUrl(), -1, -1, "", -1, 0L, -1L, DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId, "", -1, -1L);

                            // 普通源失败，递增失败计数
                            resultCode++;
                            // After the first failure progress moves to 0.85, ready for the second
                            // probe's range.
                            if (resultCode == 1) {
                                // 第一次失败，更新进度到 85%
                                DownloadManager.getInstance().reportProgress(0.85, false);
                            }
                        }

                        // 如果普通源失败达到 2 次，返回当前源（无论是否通过验证）
                        if (resultCode >= 2) {
                            // On the second failure the source that just failed is returned
                            // instead of trying more, so at most two normal sources are ever
                            // probed.
                            return downloadSource;
                        }
                    }
                }

                // Reached when the list ends with no fast origin source, no passing normal source
                // and fewer than two failures; onPostExecute then calls onEmpty.
                return null;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(DownloadSource result) {
            super.onPostExecute(result);
            if (listener != null) {
                if (result != null) {
                    listener.onSelected(result);
                } else {
                    listener.onEmpty();
                }
            }
        }
    }

    /**
     * SpeedTestTask - 测速任务
     */
    public static class SpeedTestTask extends AsyncTask<String, Void, ServerEntry> {
        /**
         * The entry passed in is updated in place with its connected flag, time and error, and
         * that same object is returned.
         */
        ServerEntry server;
        ProbeCallback callback;
        Timer timer = null;
        TimerTask timerTask = null;
        /**
         * Set by the Timer thread and read by the download loop to stop reading early.
         */
        boolean finished;
        int tickCount = 0;
        long connectTimeout;
        long readTimeout;
        long timeoutMs;

        /**
         * timeoutMs is not set here; doInBackground reads it from settings when the task runs.
         */
        public SpeedTestTask(ServerEntry server, long connectTimeout, long readTimeout, ProbeCallback callback) {
            this.server = server;
            this.callback = callback;
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
        }

        @Override
        protected ServerEntry doInBackground(String... strings) {
            long cost;
            HttpURLConnection connection = null;
            InputStream inStream = null;
            FileOutputStream fs = null;

            long startTime = System.currentTimeMillis();
            String filenamepath = "";

            try {
                // 设置测试超时时间
                timeoutMs = AppSettings.getExpectedOriginTime();
                if (timeoutMs == 0) {
                    timeoutMs = 10;
                }

                // 启动超时定时器
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs once a second on the Timer thread, first after one second, with p =
                        // tickCount*1000/timeoutMs. With timeoutMs 5000 the ticks report 0.2, 0.4
                        // up to 1.0, and the fifth tick sets finished and stops the timer.
                        tickCount++;
                        double p = tickCount * 1.0 * 1000 / (double) timeoutMs;
                        if (callback != null) {
                            callback.onProgress(p);
                        }
                        if (tickCount * 1000 >= timeoutMs) {
                            finished = true;
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timerTask != null) {
                                timerTask.cancel();
                                timerTask = null;
                            }
                        }
                    }
                };
                timer.schedule(timerTask, 1000, 1000);

                // 下载测速文件
                String path = server.getUrl();
                // The local file name is the text after the last slash of the server URL.
                String filename = path.substring(path.lastIndexOf("/") + 1);
                URL url = new URL(path);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Both timeouts come from settings via startSpeedTests and are narrowed to int as
                // HttpURLConnection requires.
                connection.setReadTimeout((int) readTimeout);
                connection.setConnectTimeout((int) connectTimeout);
                connection.connect();
                inStream = connection.getInputStream();

                // 检查响应
                if (connection.getContentLength() <= 0) {
                    // A missing or non-positive Content-Length throws, so the catch marks the
                    // server not connected with the elapsed time and the message.
                    throw new RuntimeException("无法获知文件大小  ");
                }
                if (inStream == null) {
                    throw new RuntimeException("stream  is  null");
                }

                // 保存到缓存目录
                String speedfile = HappyApplication.getContext().getExternalCacheDir().toString() + "/speedtest";
                File file = new File(speedfile);
                if (!file.exists()) {
                    file.mkdirs();
                }
                filenamepath = speedfile + File.separator + filename;
                fs = new FileOutputStream(filenamepath);

                // 读取文件
                byte[] buffer = new byte[1024];
                int len;
                // Reads in 1 KB chunks until end of stream or, checked after each write, until the
                // timer has set finished.
                while ((len = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, len);
                    if (finished) {
                        break;
                    }
                }

                // 计算耗时
                long endTime = System.currentTimeMillis();
                // finished means the timer ran out before the body ended, which counts as 0, and
                // otherwise 1. In both cases the time covers connect plus the whole read, measured
                // from before the timer started.
                if (finished) {
                    server.setIsConnected(0);  // 超时
                } else {
                    server.setIsConnected(1);  // 成功
                }
                server.setConnectTime(endTime - startTime);

            } catch (Exception e) {
                e.printStackTrace();
                long endTime = System.currentTimeMillis();
                cost = endTime - startTime;
                server.setIsConnected(0);
                server.setConnectTime(cost);
                server.setErrorMessage(e.getMessage());
            } finally {
                // 清理资源
                try {
                    // The finally block cancels the timer, disconnects, closes both streams and
                    // deletes the temporary file. filenamepath stays empty when failure came
                    // before the name was built, so nothing is deleted then.
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (fs != null) {
                        fs.close();
                    }
                    // 删除临时文件
                    if (!filenamepath.isEmpty()) {
                        File toDelFile = new File(filenamepath);
                        if (toDelFile.exists()) {
                            toDelFile.delete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Returns the same entry object, so the serverList held by startSpeedTests sees the
            // updated values.
            return server;
        }

        @Override
        protected void onPostExecute(ServerEntry serverEntry) {
            super.onPostExecute(serverEntry);
            if (callback != null) {
                // Delivered on the main thread, where startSpeedTests counts completions;
                // cancelled tasks skip this.
                callback.onResult(serverEntry);
            }
        }
    }

    // ========== 公开方法 ==========

    /**
     * 启动测速与下载源选择流程
     *
     * @param position     上报位置
     * @param scene        上报场景
     * @param downloadType 下载类型（用于 Listener 回调）
     * @param info         下载信息
     * @param useListeners 是否使用 Listener 回调方式
     * @param taskId       任务 ID（用于 Listener 回调）
     * @param url          下载 URL
     * @param urlId        URL 唯一 ID
     * @param token        签名令牌
     * @param key          密钥
     * @param level        加速 level
     * @param originUrl    原始 URL
     * @param callback     结果回调
     */
    public void startDownload(final String position, final String scene, int downloadType, final DownloadInfo info,
                              boolean useListeners, String taskId, String url, String urlId, String token,
                              String key, String level, String originUrl, DownloadCallback callback) {
        // A call made while a run is active is dropped without any callback to the new caller.
        if (busy) {
            return;
        }
        // reset runs before the new values are stored, so server settings from an earlier run do
        // not carry over.
        reset();
        busy = true;

        // 保存参数
        this.callback = callback;
        this.url = url;
        this.urlId = urlId;
        this.token = token;
        this.level = level;
        this.key = key;
        this.originUrl = originUrl;
        this.useListeners = useListeners;
        this.taskId = taskId;
        this.downloadType = downloadType;

        // Starts the chain; each later step is started from these callbacks on the main thread.
        fetchServerList(null, new FetchListener() {
            @Override
            public void onEmpty() {
                notifyEmpty();
                markIdle();
            }

            @Override
            public void onLoaded(ArrayList<ServerEntry> serverList) {
                // 上报服务器列表获取成功事件
                if (serverList != null && serverList.size() > 0) {
                    FixReporter.reportFixStage(FixReporter.getTestUrlsEvent, position, scene, "", -1, 0, "", 0, fileSize, -1L, DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId, "", -1, -1L);
                }

                // Progress 0.1 is delivered directly, since this callback already runs on the main
                // thread.
                reportProgress(0.1, true);

                // A network lost at this point ends the run as empty instead of starting the
                // timing step.
                if (DeviceUtils.isNetworkAvailable(HappyApplication.getContext())) {
                    startSpeedTests(info, serverList);
                } else {
                    notifyEmpty();
                    markIdle();
                }
            }
        });
    }

    /**
     * 启动测速与下载源选择流程（使用回调方式）
     */
    public void startDownloadWithCallback(String position, String scene, DownloadInfo info, String url,
                                          String urlId, String token, String key, String level,
                                          String originUrl, DownloadCallback callback) {
        // Callback mode uses type 0, listeners off and an empty task id, so results go only to
        // callback and notifySuccess never calls applyServer.
        startDownload(position, scene, 0, info, false, "", url, urlId, token, key, level, originUrl, callback);
    }

    /**
     * 取消所有任务
     */
    public void cancelAll() {
        // Nulling executor makes any timing result still in flight fail the executor !=
        // runExecutor check in startSpeedTests, so it starts no further step.
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        // With callback cleared, no later result reaches it; listeners added through addListener
        // stay registered.
        callback = null;

        // Only unfinished tasks are cancelled. cancel(true) interrupts the worker thread, and
        // AsyncTask then skips onPostExecute.
        if (serverListTask != null && serverListTask.getStatus() != AsyncTask.Status.FINISHED) {
            serverListTask.cancel(true);
            serverListTask = null;
        }

        if (downloadSpeedTask != null && downloadSpeedTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadSpeedTask.cancel(true);
            downloadSpeedTask = null;
        }

        if (serverPickTask != null && serverPickTask.getStatus() != AsyncTask.Status.FINISHED) {
            serverPickTask.cancel(true);
            serverPickTask = null;
        }

        if (fallbackPickTask != null && fallbackPickTask.getStatus() != AsyncTask.Status.FINISHED) {
            fallbackPickTask.cancel(true);
            fallbackPickTask = null;
        }

        markIdle();
    }

    public void addListener(DownloadListener listener) {
        // Null and duplicates are ignored, so a listener added twice is notified once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    // ========== 私有方法 ==========

    /**
     * 通知空结果
     */
    private void notifyEmpty() {
        if (useListeners) {
            // Iterates a copy so a listener may add or remove listeners inside its callback.
            // Exactly one channel is used: listeners when useListeners is set, otherwise callback.
            for (DownloadListener l : (List<DownloadListener>) listeners.clone()) {
                l.onFailed(downloadType, taskId);
            }
        } else {
            if (callback != null) {
                // The failure callback always receives null here; no error detail is passed on.
                callback.onFailure(null);
            }
        }
    }

    /**
     * 标记空闲
     */
    private void markIdle() {
        // Only clears busy; the run's fields stay as they are until the next reset.
        busy = false;
    }

    /**
     * 重置状态
     */
    private void reset() {
        // Clears run inputs, server settings, callback and task references; registered listeners
        // are kept.
        urlId = null;
        url = null;
        originUrl = null;
        token = null;
        key = null;
        level = null;
        cacheTime = 0;
        pieceSize = 0;
        patchTime = 0;
        fullSize = 0;
        callback = null;
        executor = null;
        serverListTask = null;
        downloadSpeedTask = null;
        serverPickTask = null;
        fallbackPickTask = null;
        useListeners = false;
        taskId = null;
        downloadType = 0;
    }

    /**
     * 获取服务器列表
     */
    private void fetchServerList(ArrayList<ServerEntry> serverList, FetchListener listener) {
        serverListTask = new ServerListTask(serverList, listener);
        // Each task gets its own new cached pool, so it does not wait behind other AsyncTasks on
        // the default serial executor.
        serverListTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 开始测速（带信息）
     */
    private void startSpeedTests(final DownloadInfo info, final ArrayList<ServerEntry> serverList) {
        // With nothing to time, the run ends as empty before any executor is created.
        if (serverList == null || serverList.size() == 0) {
            notifyEmpty();
            markIdle();
            return;
        }

        // A single-thread executor runs the timing tasks one at a time in list order, so no two
        // downloads compete for bandwidth; all tasks are queued at once.
        executor = Executors.newSingleThreadExecutor();
        // runExecutor captures this run's executor so results can be matched against the current
        // one later.
        final ExecutorService runExecutor = executor;
        // A one-element array lets the anonymous callbacks increment the count; only onResult
        // changes it, on the main thread.
        final int[] completedCount = {0};

        long connectTimeout = AppSettings.getConnectTestTimeOut();
        long readTimeout = AppSettings.getDownloadTestTimeOut();

        for (int i = 0; i < serverList.size(); i++) {
            ServerEntry server = serverList.get(i);
            SpeedTestTask task = new SpeedTestTask(server, connectTimeout, readTimeout, new ProbeCallback() {
                @Override
                public void onProgress(double progress) {
                    // Blends finished tasks and the current one into the 0.1 to 0.6 range. With 4
                    // servers, 1 done and p = 0.5, (0.5 + 1) / 4 * 0.5 + 0.1 = 0.2875. force is
                    // false because this arrives on the Timer thread.
                    double totalProgress = (progress + completedCount[0]) * 1.0 / serverList.size() * 0.5 + 0.1;
                    reportProgress(totalProgress, false);
                }

                @Override
                public void onResult(ServerEntry serverEntry) {
                    // A result from an executor that cancelAll cleared, or that a later run
                    // replaced, is ignored.
                    if (executor != runExecutor) {
                        return;
                    }
                    completedCount[0]++;

                    // 上报测试结果事件
                    FixReporter.reportFixStage(FixReporter.testSpeedEvent, "", "", serverEntry.getUrl(), -1, 0, "", 0, fileSize, -1L,
                            DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId,
                            serverEntry.getType(), serverEntry.getIsConnected(), serverEntry.getConnectTime());

                    // 更新进度
                    double totalProgress = (double) completedCount[0] / serverList.size() * 0.5 + 0.1;
                    // After 2 of 4 results this gives 2 / 4 * 0.5 + 0.1 = 0.35, and after all of
                    // them 0.6.
                    reportProgress(totalProgress, true);

                    // 检查是否全部完成
                    try {
                        // When the last result arrives the executor is shut down and the second
                        // stage starts with the same list, whose entries the tasks have updated.
                        if (completedCount[0] == serverList.size()) {
                            FixReporter.reportFixStage(FixReporter.testFinishEvent, "", "", "", -1, 0, "", 0, fileSize, -1L,
                                    DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId, "", -1, -1L);
                            runExecutor.shutdown();
                            reportProgress(0.6, true);

                            // 处理测速结果，进入二次验证
                            handleSpeedResults(serverList, info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            task.executeOnExecutor(executor);
        }
    }

    /**
     * 触发进度回调
     */
    private void notifyProgressListeners(double progress) {
        if (useListeners) {
            for (DownloadListener l : (List<DownloadListener>) listeners.clone()) {
                l.onProgress(downloadType, taskId, progress);
            }
        } else {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }
    }

    /**
     * 上报进度
     */
    private void reportProgress(final double progress, boolean force) {
        try {
            if (force) {
                // 直接在当前线程回调
                notifyProgressListeners(progress);
            } else {
                // 使用 Handler 切换到主线程
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyProgressListeners(progress);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理测速结果，启动二次验证
     */
    private void handleSpeedResults(ArrayList<ServerEntry> serverList, final DownloadInfo info) {
        // Connected servers and failed ones are split while keeping their list order within each
        // group.
        ArrayList<ServerEntry> startInQueue = new ArrayList<>();   // 当前可用队列
        ArrayList<ServerEntry> backupInQueue = new ArrayList<>();  // 备用队列

        // 将测试通过的服务器放入当前队列
        for (int i = 0; i < serverList.size(); i++) {
            ServerEntry entry = serverList.get(i);
            if (entry.getIsConnected() == 1) {
                startInQueue.add(entry);
            } else {
                backupInQueue.add(entry);
            }
        }

        // 检查是否有可用服务器
        if (startInQueue.size() == 0) {
            // When every test failed, the first failed URL is sent as the error URL in the report,
            // or an empty string if it is null.
            String errUrl = "";
            if (backupInQueue != null && backupInQueue.size() > 0) {
                ServerEntry entry = backupInQueue.get(0);
                errUrl = entry.getUrl();
                if (errUrl == null) {
                    errUrl = "";
                }
            }

            // 上报测速全部失败事件
            FixReporter.reportFixStage(FixReporter.testAllFailedEvent, "", "", url, -1, 0, errUrl, 0, -1, -1, DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId, "", -1, -1L);

            notifyEmpty();
            markIdle();
            return;
        }

        // 按连接时间排序（延迟低的优先）
        if (startInQueue.size() > 1) {
            // Sorts by ascending connect time; Collections.sort is stable, so equal times keep
            // their order. Times 400, 150, 150 become 150, 150, 400. The failed servers are then
            // appended unsorted so the server still receives their results.
            Collections.sort(startInQueue, new Comparator<ServerEntry>() {
                @Override
                public int compare(ServerEntry o1, ServerEntry o2) {
                    if (o1.getConnectTime() > o2.getConnectTime()) {
                        return 1;
                    } else if (o1.getConnectTime() == o2.getConnectTime()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }

        // 备用队列放到后面
        startInQueue.addAll(backupInQueue);

        // 获取最终下载路径
        fetchDownloadSpeeds(startInQueue, new SpeedListener() {
            @Override
            public void onEmpty() {
                notifyEmpty();
                markIdle();
            }

            @Override
            public void onLoaded(ArrayList<DownloadSource> downloadSources) {
                // 上报获取真实 URL 事件
                if (downloadSources != null && downloadSources.size() > 0) {
                    FixReporter.reportFixStage(FixReporter.getRealUrlsEvent, "", "", "", -1, 0, "", 0, fileSize, -1L,
                            DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId, "", -1, -1L);
                }

                // Progress 0.7 marks the start of probing. Mode 2 from AppSettings.getFixSpeedMode
                // selects the in-order FallbackPickTask, and any other value uses ServerPickTask.
                reportProgress(0.7, true);

                // 根据模式选择不同的验证策略
                if (AppSettings.getFixSpeedMode() == 2) {
                    // 按顺序逐个验证
                    startFallbackPick(info, downloadSources);
                } else {
                    // 首选源 + 备用源验证
                    startPick(info, downloadSources);
                }
            }
        });
    }

    /**
     * 启动标准二次验证
     */
    private void startPick(final DownloadInfo info, ArrayList<DownloadSource> downloadSources) {
        // Both outcomes end the run with markIdle. On success, progress reaches 1.0 before the
        // success notification.
        serverPickTask = new ServerPickTask(downloadSources, new PickListener() {
            @Override
            public void onEmpty() {
                notifyEmpty();
                markIdle();
            }

            @Override
            public void onSelected(DownloadSource downloadSource) {
                reportProgress(1.0, true);
                notifySuccess(info, downloadSource);
                markIdle();
            }
        });
        // Runs on its own new cached pool, like the other network steps.
        serverPickTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 启动顺序回退验证
     */
    private void startFallbackPick(final DownloadInfo info, ArrayList<DownloadSource> downloadSources) {
        // Same listener behaviour as startPick; only the selection rules of the task differ.
        fallbackPickTask = new FallbackPickTask(downloadSources, new PickListener() {
            @Override
            public void onEmpty() {
                notifyEmpty();
                markIdle();
            }

            @Override
            public void onSelected(DownloadSource downloadSource) {
                reportProgress(1.0, true);
                notifySuccess(info, downloadSource);
                markIdle();
            }
        });
        fallbackPickTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 获取下载加速列表
     */
    private void fetchDownloadSpeeds(ArrayList<ServerEntry> serverList, SpeedListener listener) {
        downloadSpeedTask = new DownloadSpeedTask(serverList, listener);
        // The list sent here is the sorted one, connected servers first, with each entry's timing
        // filled in.
        downloadSpeedTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 通知成功
     */
    private void notifySuccess(DownloadInfo info, DownloadSource downloadSource) {
        // In listener mode with null info, no one is notified and no download starts. In callback
        // mode only the source is passed on, leaving the download to the caller.
        if (useListeners) {
            if (info != null) {
                // typeToUse is 0 when the type is app and 1 for anything else, including null;
                // small_big is 1 for big files.
                int typeToUse = !"app".equals(info.getType()) ? 1 : 0;
                int small_big = info.isBigFile() ? 1 : 0;

                FixReporter.reportFixStage(FixReporter.getUrlEvent, "download_page", "auto_fix", info.getDownload_url(),
                        typeToUse, small_big, "", -1, info.getFullsize(), -1L,
                        info.getPackage_name(), info.getPackage_name(), "", -1, -1L);

                // applyServer runs before the listeners hear of success, so the download has
                // already been handed off when onSuccess fires.
                applyServer(info, downloadSource);

                for (DownloadListener l : (List<DownloadListener>) listeners.clone()) {
                    l.onSuccess(taskId, downloadSource);
                }
            }
        } else {
            if (callback != null) {
                callback.onSuccess(downloadSource);
            }
        }
    }

    /**
     * 应用选中的服务器，启动内部下载
     */
    private void applyServer(DownloadInfo info, DownloadSource downloadSource) {
        // Marks the stored record keyed by getOnlyone with the user flag before the download is
        // started.
        DownloadDatabase.getInstance().updateUserTc(info.getOnlyone(), true);

        int small_big = info.isBigFile() ? 1 : 0;

        // 上报点击下载事件
        FixReporter.reportFixStage(FixReporter.clickDownloadEvent,
                "download_page",
                "auto_fix",
                downloadSource.getDownloadUrl(),
                1,
                small_big,       // 区分大小包
                "",
                0,
                info.getFullsize(),     // 文件长度
                -1L,
                info.getPackage_name(), // 包名
                info.getPackage_name(),
                downloadSource.getTypeService(),  // 服务器类型
                -1,
                -1L
        );

        // Big files go to DownloadPolicy.startCacheFill, whose first argument is true for any
        // non-origin source and whose callback ignores its result. The source's URLs, head stamp,
        // head path and verify value are passed as arguments, and info's download URL is left
        // unchanged.
        if (info.isBigFile()) {
            // 大包：交给 DownloadPolicy 处理
            info.setTypeService(downloadSource.getTypeService());
            info.setBc_position("download_page");
            info.setBc_sence("auto_fix");
            info.setUserTc(true);
            DownloadPolicy.startCacheFill(
                    !downloadSource.getTypeService().equals("original_apk_server_list"),
                    info,
                    DownloadManager.getInstance().key,
                    downloadSource.getOriginUrl(),
                    downloadSource.getDownloadUrl(),
                    downloadSource.getHeadStamp(),
                    downloadSource.getHeadPath(),
                    downloadSource.getVerify(),
                    new CacheCallback() {
                        @Override
                        public void onResult(boolean hasCached) {
                            // 回调留空
                        }
                    }
            );
        } else {
            // 小包：直接内部下载
            info.setTypeService(downloadSource.getTypeService());
            info.setBc_position("download_page");
            info.setBc_sence("auto_fix");
            // Small files get the source's URL, head values and verify value copied into info. The
            // download is then started through app.download4.DownloadManager, a separate class
            // with the same simple name.
            info.setDownload_url(downloadSource.getDownloadUrl());
            info.setHeadstamp(downloadSource.getHeadStamp());
            info.setHeadpath(downloadSource.getHeadPath());
            info.setVerify(downloadSource.getVerify());
            info.setUserTc(true);

            app.download4.DownloadManager.getInstance().startDownload(info);
        }
    }
}
