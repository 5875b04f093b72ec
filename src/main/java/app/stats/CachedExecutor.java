/*
 * Holds one process-wide cached thread pool, created at class load and shared by every caller of
 * the getter.
 */
package app.stats;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CachedExecutor {
    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    public static ExecutorService getCachedThreadPool() {
        return cachedThreadPool;
    }
}
