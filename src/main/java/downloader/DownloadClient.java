/*
 * Singleton downloader. start stores the task by id in a concurrent map, posts onPending and
 * queues runTask on a three-thread pool. runTask marks the task started, then calls download,
 * retrying up to autoRetryTimes. A pause is a flag checked between reads, and the exception it
 * causes becomes onPaused. download resumes from the temp file with a Range header, appends only
 * when the server answers 206, and finally renames the temp file to the target path. Every
 * listener event goes through post to the main thread. TaskRequests wait in a list until
 * bindService.
 */
package downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdabex.apk.HappyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import downloadutil.TaskIdUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import task.DownloadTask;

/**
 * Runs DownloadTasks over okhttp, three at a time, and reports their events to each task's
 * listener on the main thread. Status bytes: 1 pending, 6 started, 2 connected, 3 progress,
 * 4 block complete, 5 retry, -3 completed, -2 paused, -1 error, -4 warn, 0 unknown.
 */
public class DownloadClient {
    private static final DownloadClient INSTANCE = new DownloadClient();
    /**
     * Keyed by task id. Entries stay after completion, error or pause until clear removes them, so
     * getStatus can still report a task's last status.
     */
    private final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * At most three downloads run at once. Later tasks wait in the pool's queue with status 1
     * until a thread picks them up.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Requests waiting for bindService. The list is only touched inside the synchronized methods.
     */
    private final List<TaskRequest> requests = new ArrayList<>();
    private boolean connected;

    public static DownloadClient getInstance() {
        return INSTANCE;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }

    /**
     * Called by DownloadTask.start. A task whose target is already running is not started again;
     * its listener hears onWarn.
     */
    public int start(final DownloadTask task) {
        final int id = task.getId();
        DownloadTask running = tasks.get(id);
        // A task with the same id that is pending, started, connected, in progress or retrying
        // blocks this one. The warning goes to the new task's listener, and the new task is never
        // stored or run.
        if (running != null && isActive(running.status)) {
            post(task, new Runnable() {
                @Override
                public void run() {
                    task.listener.onWarn(task);
                }
            });
            return id;
        }
        // Replaces any finished, failed or paused entry that has the same id.
        tasks.put(id, task);
        // Clears a pause flag left over from an earlier run of this task object.
        task.paused = false;
        File temp = new File(TaskIdUtil.getTempPath(task.path));
        // The progress reported in onPending comes from the partial file. For example, a 4096-byte
        // temp file from an earlier run gives 4096.
        task.soFarBytes = temp.exists() ? temp.length() : 0;
        task.status = 1;
        post(task, new Runnable() {
            @Override
            public void run() {
                task.listener.onPending(task, toInt(task.soFarBytes), toInt(task.totalBytes));
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTask(task);
            }
        });
        return id;
    }

    private static boolean isActive(byte status) {
        return status == 1 || status == 6 || status == 2 || status == 3 || status == 5;
    }

    private void runTask(final DownloadTask task) {
        // The task was paused while it waited in the queue, so it reports onPaused without opening
        // a connection.
        if (task.paused) {
            task.status = -2;
            post(task, new Runnable() {
                @Override
                public void run() {
                    task.listener.onPaused(task, toInt(task.soFarBytes), toInt(task.totalBytes));
                }
            });
            return;
        }
        task.status = 6;
        post(task, new Runnable() {
            @Override
            public void run() {
                task.listener.onStarted(task);
            }
        });
        // Each failure that is not a pause uses one retry. With autoRetryTimes 2: the first
        // failure sets retried to 1, the second to 2, and the third fails the 2 < 2 test and ends
        // in onError. That makes three attempts in all.
        int retried = 0;
        while (true) {
            try {
                download(task);
                return;
            } catch (final Exception e) {
                // Checked before the retry logic, so the "paused" IOException thrown by download
                // reports a pause and not a retry.
                if (task.paused) {
                    task.status = -2;
                    post(task, new Runnable() {
                        @Override
                        public void run() {
                            task.listener.onPaused(task, toInt(task.soFarBytes), toInt(task.totalBytes));
                        }
                    });
                    return;
                }
                if (retried < task.autoRetryTimes) {
                    retried++;
                    final int times = retried;
                    task.status = 5;
                    post(task, new Runnable() {
                        @Override
                        public void run() {
                            task.listener.onRetry(task, e, times, toInt(task.soFarBytes));
                        }
                    });
                    // Retries at once with no delay. download reads the temp file's length again,
                    // so a retry continues from the bytes already written.
                    continue;
                }
                task.status = -1;
                post(task, new Runnable() {
                    @Override
                    public void run() {
                        task.listener.onError(task, e);
                    }
                });
                return;
            }
        }
    }

    private void download(final DownloadTask task) throws IOException {
        File temp = new File(TaskIdUtil.getTempPath(task.path));
        File parent = temp.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The bytes already on disk decide whether a Range header is sent.
        long start = temp.exists() ? temp.length() : 0;
        Request.Builder builder = new Request.Builder().url(task.url);
        for (Map.Entry<String, String> header : task.headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        Response response = client.newCall(builder.build()).execute();
        ResponseBody body = response.body();
        try {
            // A non-2xx answer or a missing body throws, which counts as one failed attempt in
            // runTask.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + task.url);
            }
            // Only a 206 shows that the server honoured the range. Any other success code is taken
            // as the full body from byte 0, so start is reset and the file is overwritten, because
            // the append flag at the stream is false.
            final boolean isContinue = start > 0 && response.code() == 206;
            if (!isContinue) {
                start = 0;
            }
            long length = body.contentLength();
            // -1 when the server gives no length. For example, a start of 1000 with a content
            // length of 9000 gives 10000.
            task.totalBytes = length < 0 ? -1 : start + length;
            task.soFarBytes = start;
            task.status = 2;
            final String etag = response.header("ETag");
            post(task, new Runnable() {
                @Override
                public void run() {
                    task.listener.onConnected(task, etag, isContinue, toInt(task.soFarBytes), toInt(task.totalBytes));
                }
            });
            long lastCallback = 0;
            // The minimum number of bytes between progress events. With a total of 10000 and
            // callbackProgressTimes of 100 this is 100. It is 0 when the total is unknown, so then
            // only the time interval limits the events.
            long step = task.totalBytes > 0 && task.callbackProgressTimes > 0 ? task.totalBytes / task.callbackProgressTimes : 0;
            long lastBytes = start;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(temp, isContinue);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after every read, so a pause takes effect within one 8 KB chunk. The
                    // temp file is kept so a later start can resume.
                    if (task.paused) {
                        throw new IOException("paused");
                    }
                    out.write(buffer, 0, n);
                    task.soFarBytes += n;
                    long now = System.currentTimeMillis();
                    // Both limits must be met. lastCallback starts at 0, so for the first chunk
                    // only the byte step matters.
                    if (now - lastCallback >= task.callbackProgressMinInterval && task.soFarBytes - lastBytes >= step) {
                        // Bytes per millisecond since the last event. For example, 50000 bytes in
                        // 500 ms gives 100. The first event reports 0.
                        task.speed = lastCallback == 0 ? 0 : (task.soFarBytes - lastBytes) / Math.max(1, now - lastCallback);
                        lastCallback = now;
                        lastBytes = task.soFarBytes;
                        task.status = 3;
                        post(task, new Runnable() {
                            @Override
                            public void run() {
                                task.listener.onProgress(task, toInt(task.soFarBytes), toInt(task.totalBytes));
                            }
                        });
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            if (body != null) {
                body.close();
            }
        }
        // Any old target is removed first. A failed rename throws, and runTask counts it as a
        // failed attempt.
        File target = new File(task.path);
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot rename " + temp + " to " + target);
        }
        // Taken from the finished file, which also fills in a total that was unknown (-1).
        task.totalBytes = target.length();
        // Block complete and completed are posted one after the other, so listeners receive both.
        task.status = 4;
        post(task, new Runnable() {
            @Override
            public void run() {
                task.listener.onBlockComplete(task);
            }
        });
        task.status = -3;
        post(task, new Runnable() {
            @Override
            public void run() {
                task.listener.onCompleted(task);
            }
        });
    }

    /**
     * The null check happens when the event is posted. Each Runnable reads task.listener again
     * when it runs, so a listener swapped in by replaceListener in between still receives the
     * event.
     */
    private void post(DownloadTask task, Runnable event) {
        if (task.listener != null) {
            mainHandler.post(event);
        }
    }

    /**
     * Listener methods take int sizes, so sizes are capped. For example, 3000000000 bytes is
     * reported as 2147483647.
     */
    private static int toInt(long bytes) {
        return bytes > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) bytes;
    }

    /**
     * Status of the task for this url and path: the running task's status, or else -3 when the
     * target file exists, -2 when a partial file exists, 0 otherwise.
     */
    public byte getStatus(String url, String path) {
        DownloadTask task = tasks.get(TaskIdUtil.generateId(url, path));
        // A known task whose status is 0 falls through to the file checks.
        if (task != null && task.status != 0) {
            return task.status;
        }
        // A finished file takes precedence over a partial one.
        if (path != null && new File(path).exists()) {
            return -3;
        }
        if (path != null && new File(TaskIdUtil.getTempPath(path)).exists()) {
            return -2;
        }
        return 0;
    }

    public long getTotal(int id) {
        DownloadTask task = tasks.get(id);
        return task == null ? 0 : task.totalBytes;
    }

    public long getSoFar(int id) {
        DownloadTask task = tasks.get(id);
        return task == null ? 0 : task.soFarBytes;
    }

    /**
     * Only sets the flag. A queued task sees it when runTask starts, and a running task sees it at
     * its next read. Unknown ids are ignored.
     */
    public void pause(int id) {
        DownloadTask task = tasks.get(id);
        if (task != null) {
            task.paused = true;
        }
    }

    /**
     * Stops the task and forgets it, deleting its partial file.
     */
    public void clear(int id, String path) {
        // A running task still stops and posts onPaused, but because it is removed from the map, a
        // later start with the same id is not blocked.
        pause(id);
        tasks.remove(id);
        new File(TaskIdUtil.getTempPath(path)).delete();
    }

    /**
     * Gives a running task a new listener. Returns false when no such task is known.
     */
    public boolean replaceListener(String url, String path, DownloadListener listener) {
        DownloadTask task = tasks.get(TaskIdUtil.generateId(url, path));
        if (task == null) {
            return false;
        }
        task.listener = listener;
        return true;
    }

    public synchronized boolean isServiceConnected() {
        return connected;
    }

    /**
     * Tasks run in this process, so binding only marks the client ready and runs waiting requests.
     */
    public synchronized void bindService() {
        connected = true;
        // The list is copied before the loop, so a request that calls addRequest or removeRequest
        // inside onConnected does not disturb the loop. The synchronized methods can be re-entered
        // by the same thread.
        for (TaskRequest request : new ArrayList<>(requests)) {
            request.onConnected();
        }
        requests.clear();
    }

    public synchronized void addRequest(TaskRequest request) {
        if (connected) {
            // Once bound, a new request runs at once on the calling thread.
            request.onConnected();
        } else {
            requests.add(request);
        }
    }

    /**
     * Lets a waiting request withdraw before bindService runs it.
     */
    public synchronized void removeRequest(TaskRequest request) {
        requests.remove(request);
    }

    /**
     * Shows the downloads' ongoing notification.
     */
    public void startForeground(int id, Notification notification) {
        // Only posts the notification through NotificationManager; no service is started.
        NotificationManager manager = (NotificationManager) HappyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }
}
