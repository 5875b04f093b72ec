/*
 * Receives merge progress on the worker thread and the final result on the main thread.
 */
package app.bigfile;

public interface MergeListener {

    void onProgress(int progress);

    void onFinished(boolean success);
}
