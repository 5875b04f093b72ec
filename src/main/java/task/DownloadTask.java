package task;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import downloader.DownloadClient;
import downloader.DownloadListener;
import downloadutil.TaskIdUtil;

/**
 * One HTTP download to a file, built with the setters and run by DownloadClient. The file is
 * written to TaskIdUtil.getTempPath(path) and renamed to path when complete, so a paused task
 * resumes from the temp file with a Range request. The public fields are DownloadClient's state.
 */
public class DownloadTask {
    public final String url;
    public String path;
    private final Map<Integer, Object> tags = new HashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public int autoRetryTimes;
    public int callbackProgressTimes = 100;
    public int callbackProgressMinInterval = 10;
    public volatile DownloadListener listener;
    public volatile byte status;
    public volatile long soFarBytes;
    public volatile long totalBytes;
    public volatile boolean paused;
    /** Bytes per millisecond (about KB/s) over the last progress step; 0 before the first. */
    public volatile long speed;

    public DownloadTask(String url) {
        this.url = url;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setTag(int key, Object tag) {
        tags.put(key, tag);
        return this;
    }

    public DownloadTask setAutoRetryTimes(int times) {
        this.autoRetryTimes = times;
        return this;
    }

    public DownloadTask setCallbackProgressTimes(int times) {
        this.callbackProgressTimes = times;
        return this;
    }

    public DownloadTask setCallbackProgressMinInterval(int millis) {
        this.callbackProgressMinInterval = millis;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadTask addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Queues the download and returns its id.
     */
    public int start() {
        return DownloadClient.getInstance().start(this);
    }

    /**
     * Starts a paused or failed task again, continuing from its temp file.
     */
    public int resume() {
        return start();
    }

    /**
     * Clears the in-memory state so the task can be started again.
     */
    public void reset() {
        paused = false;
        status = 0;
    }

    public int getId() {
        return TaskIdUtil.generateId(url, path);
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getFilename() {
        return path == null ? null : new File(path).getName();
    }

    public Object getTag(int key) {
        return tags.get(key);
    }

    /**
     * Another name for getTag, used by HomeActivity.
     */
    public Object getLoadedBytes(int key) {
        return getTag(key);
    }

    public byte getStatus() {
        return status;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /** About KB/s: bytes per millisecond over the last progress step. */
    public long getSpeed() {
        return speed;
    }
}
