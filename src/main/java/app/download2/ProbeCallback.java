package app.download2;

import app.download5.ServerEntry;

/**
 * Receives the probed entry once a probe task finishes; the probe tasks here call it from
 * onPostExecute, on the main thread.
 */
public interface ProbeCallback {
    void onResult(ServerEntry result);

    /**
     * Progress of a running probe, 0..1; SpeedTestTask reports it every second.
     */
    default void onProgress(double progress) {
    }
}
