package downloader;

/**
 * Work that waits for the download client to be bound (see DownloadClient.addRequest).
 */
public interface TaskRequest {
    void onConnected();
}
