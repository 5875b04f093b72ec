/*
 * Counts the bytes received for one transfer and keeps a bytes-per-second rate that addBytes
 * refreshes at most once a second. Remaining time and percent done are derived from a size the
 * caller passes in.
 */
package btdownload.transfers;

final class SpeedMeter {
    private long speed;
    private long lastTime;
    private long downloaded;
    private long lastDownloaded;

    /**
     * Returns whole seconds when speed is in bytes per second: 0 once done reaches total, and -1
     * when the rate is zero. For example, 1,000,000 total and 400,000 done at 30,000/s gives 20.
     */
    private static long computeRemaining(double total, double done, double speed) {
        double remaining = total - done;
        if (remaining <= 0) return 0;
        if (speed <= 0) return -1;
        return (long) (remaining / speed);
    }

    private static int computePercent(double total, double done) {
        // Truncates toward zero, e.g. 250 of 1000 gives 25; a zero or negative total gives 0.
        return total > 0 ? (int) (done * 100 / total) : 0;
    }

    long getSpeed() {
        return speed;
    }

    long estimateRemaining(double size) {
        return computeRemaining(size, downloaded, speed);
    }

    public int percentComplete(double size) {
        return computePercent(size, downloaded);
    }

    long getDownloaded() {
        return downloaded;
    }

    public void addBytes(long count) {
        long elapsed = System.currentTimeMillis();
        downloaded += count;
        // Recompute the speed in bytes per second at most once a second
        if (elapsed - lastTime > 1000) {
            final long delta = elapsed - lastTime;
            // For example, lastTime 10000, now 12000 and downloaded grown from 40000 to 100000
            // gives 60000*1000/2000 = 30000. lastTime starts at 0, so the first update divides by
            // the whole epoch time and yields about 0.
            speed = ((downloaded - lastDownloaded) * 1000) / delta;
            lastTime = elapsed;
            lastDownloaded = downloaded;
        }
    }
}
