/*
 * Posted to the main thread by CheckCallback to pass one merge percentage for the task to the
 * manager's listeners.
 */
package app.download4;

class ProgressRunnable implements Runnable {
    final int percent;
    final CheckCallback checkCallback;

    ProgressRunnable(CheckCallback checkCallback, int percent) {
        this.checkCallback = checkCallback;
        this.percent = percent;
    }

    @Override
    public void run() {
        this.checkCallback.downloadCallback.manager.notifyProgress(this.checkCallback.task, this.percent);
    }
}
