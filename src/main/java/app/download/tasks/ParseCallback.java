package app.download.tasks;

/**
 * Yes/no answer of a DownloadTasks background job (review check, storage check).
 */
public interface ParseCallback {
    void onResponse(boolean success);
}
