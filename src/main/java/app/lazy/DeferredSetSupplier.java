/*
 * Merges several AnalyticsConnectorResult suppliers into one lazily built set. Dependencies wait
 * in a concurrent pending set until the first get, which creates the resolved set, fills it from
 * each dependency's get and then drops pending. Later add calls put values straight into that set,
 * and callers receive an unmodifiable view of it, so values added afterwards show up in views
 * already handed out.
 */
package app.lazy;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import v3.AnalyticsConnectorResult;

class DeferredSetSupplier<T> implements AnalyticsConnectorResult<Set<T>> {
    private volatile Set<T> resolved = null;
  private volatile Set<AnalyticsConnectorResult<T>> pending;

  DeferredSetSupplier(Collection<AnalyticsConnectorResult<T>> dependencies) {
        pending = Collections.newSetFromMap(new ConcurrentHashMap<>());
        pending.addAll(dependencies);
    }

  @SuppressWarnings("unchecked")
  static DeferredSetSupplier<?> wrap(
      Collection<AnalyticsConnectorResult<?>> dependencies) {
    // Raw types: the collection is cast to a Set and used for any element type
    return new DeferredSetSupplier((Set) dependencies);
  }

    /**
     * Called only from get, under the lock, after resolved exists; setting pending to null turns
     * off the locking path in get.
     */
    private synchronized void resolve() {
        for (AnalyticsConnectorResult<T> dependency : pending) {
            resolved.add(dependency.get());
        }
        this.pending = null;
    }

    /** Adds a {@link AnalyticsConnectorResult} dependency to the {@link DeferredSetSupplier}. */
    synchronized void add(AnalyticsConnectorResult<T> dependency) {
        if (resolved == null) {
            pending.add(dependency);
        } else {
            resolved.add(dependency.get());
        }
    }

  @Override
    public Set<T> get() {
        // Reading volatile pending skips the lock once resolution is done; the resolved check
        // inside the lock stops two racing callers from resolving twice.
        if (pending != null) {
            synchronized (this) {
                if (resolved == null) {
                    resolved = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    resolve();
                }
            }
        }
      return Collections.unmodifiableSet(resolved);
    }
}
