/*
 * Static helpers for futures. addCallback registers a CallbackListener on the future with the
 * given executor, and getDone reads a result that must already be available. When the listener
 * runs, it reports a failure stored on an InternalFuture directly, otherwise reads the outcome
 * through getDone. It makes exactly one call to onSuccess or onFailure.
 */
package util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import base.Checks;
import base.ToStringHelper;
import internal.FailureUtils;
import internal.InternalFuture;

/**
 * Future 相关的静态工具方法
 */
public final class Futures extends FutureSupport {

    /**
     * 添加一个ListenableFuture的回调监听器
     *
     * @param future Future异步任务
     * @param callback Future状态监听器
     * @param executor 回调时线程选择器
     * @param <V> 泛指Future执行成功时的返回值类型
     */
    public static <V> void addCallback(ListenableFuture<V> future,
                                       FutureCallback<? super V> callback, Executor executor) {
        Checks.checkNotNull(callback);
        future.addListener(new CallbackListener<>(future, callback), executor);
    }

    /**
     * 获取一个已经完成的Future的结果
     *
     * @param future 需要执行的Future异步任务
     * @param <V> 泛指Future执行成功时的返回值类型
     * @return Future异步任务成功时返回的值
     * @throws ExecutionException Future异步任务执行失败时，用于可获取异常引发的真实错误消息
     */
    public static <V> V getDone(Future<V> future) throws ExecutionException {
        // Checks.checkState on isDone comes first; only after it does FutureResults.getResult read
        // the outcome.
        Checks.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return FutureResults.getResult(future);
    }

    /**
     * 用于listenableFuture.addListener(runnable, executor)
     *
     * @param <V> Future执行成功时的返回值类型
     */
    private static final class CallbackListener<V> implements Runnable {
        // 执行Future
        final Future<V> future;
        final FutureCallback<? super V> callback;

        /**
         * Construct
         *
         * @param future Future异步任务
         * @param callback Future状态监听器
         */
        CallbackListener(Future<V> future, FutureCallback<? super V> callback) {
            this.future = future;
            this.callback = callback;
        }

        @Override // java.lang.Runnable
        public void run() {
            Future<V> future = this.future;
            // An InternalFuture's stored failure is passed on as is, without going through
            // getDone.
            if (future instanceof InternalFuture) {
                // 判断是否有错误来源
                Throwable thrown = FailureUtils.getFailure((InternalFuture) future);
                if (thrown != null) {
                    callback.onFailure(thrown);
                    return;
                }
            }
            V value;
            try {
                // 获取执行结果
                value = getDone(this.future);
            } catch (ExecutionException e) {
                // The ExecutionException is unwrapped so onFailure gets the task's own cause.
                callback.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e2) {
                // Runtime exceptions and errors from getDone are passed on unchanged.
                callback.onFailure(e2);
                return;
            }
            // Reached only when no failure was found; a null value still counts as success.
            callback.onSuccess(value);
        }

        @Override
        public String toString() {
            return ToStringHelper.of(this).addValue(callback).toString();
        }
    }
}
