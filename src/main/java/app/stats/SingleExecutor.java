/*
 * Holds one process-wide single-thread executor, so tasks submitted to it run one at a time in
 * submission order.
 */
package app.stats;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleExecutor {
    private static final ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
    public static ExecutorService getSingleThreadPool() {
        return singleThreadPool;
    }
}
