/*
 * Posts delayed Runnables through a Handler that holds its owner only weakly. A doubly linked list
 * anchored at head, guarded by one lock, holds each pending task strongly. postDelayed wraps the
 * task in a Node linked next to head and posts the node's RemovableTask token, which refers to
 * task and node only weakly. When the token runs, it unlinks its node and then runs the task.
 */
package util.handler;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 通过弱引用持有任务的 Handler 包装类，提交的任务以链表形式保存，执行时从链表中移除自身。
 */
public class HandlerPoster {

    /**
     * 在{@link android.os.Handler.Callback}为空的情况下，由本类来处理分发的消息。
     *
     * @param msg the message dispatch.
     */
    public void dispatchMessage(@NonNull Message msg) {}

    private final Lock lock = new ReentrantLock();
    /**
     * head has a null task and only anchors the list; every pending node can be reached from head
     * through prev.
     */
    @VisibleForTesting
    final Node head = new Node(lock, null);
    /**
     * Always null, so WeakHandler sends messages to dispatchMessage. The WeakHandler below gets no
     * Looper argument and binds to the constructing thread's Looper, which must exist.
     */
    private final Handler.Callback callback = null;

    /**
     * 弱引用的 Handler，由此代理。当外部代理类失效时，提交的消息就不会被处理。
     */
    private final WeakHandler handler = new WeakHandler(this);

    /**
     * 将任务包装为可移除的 Runnable 并加入链表中持有，执行时从链表中删除自身。
     *
     * @param runnable The runnable to execute later.
     * @return token that removable.
     */
    private RemovableTask schedule(@NonNull Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        final Node newNode = new Node(lock, runnable);
        head.insertAfter(newNode);
        return newNode.token;
    }

    /**
     * 延迟执行任务
     *
     * @param runnable         待执行的任务
     * @param delayInMilliseconds    延迟时间（毫秒）
     * @return 是否成功加入消息队列
     */
    public final boolean postDelayed(@NonNull Runnable runnable, long delayInMilliseconds) {
        return handler.postDelayed(schedule(runnable), delayInMilliseconds);
    }

    /**
     * 链表节点，持有任务及其对应的可移除 token。
     */
    private static final class Node {

        @Nullable
        Node prev;
        @Nullable
        Node next;

        /**
         * All nodes share the poster's one lock, so link changes are serialized.
         */
        @NonNull
        Lock lock;
        @NonNull
        final Runnable task;
        @NonNull
        final RemovableTask token;

        /**
         * Base Constructor and initialization
         *
         * @param lock  lock for multiple threads
         * @param task  task need to executed.
         */
        public Node(@NonNull Lock lock, @NonNull Runnable task) {
            this.task = task;
            this.lock = lock;
            // The token holds only weak references, so a queued message does not keep the task
            // alive; the list does.
            token = new RemovableTask(new WeakReference<>(task), new WeakReference<>(this));
        }

        /**
         * Links node directly before this one. With head alone, inserting A gives A.next = head
         * and head.prev = A; inserting B then gives A→B→head.
         */
        public void insertAfter(@NonNull Node node) {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = node;
                }
                node.prev = prev;
                prev = node;
                node.next = this;
            } finally {
                lock.unlock();
            }
        }

        public RemovableTask remove() {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = prev;
                }
                if (prev != null) {
                    prev.next = next;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return token;
        }
    }

    private static final class RemovableTask implements Runnable {
        private final WeakReference<Runnable> taskRef;
        private final WeakReference<Node> nodeRef;

        RemovableTask(WeakReference<Runnable> taskRef, WeakReference<Node> nodeRef) {
            this.taskRef = taskRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable task = taskRef.get();
            Node node = nodeRef.get();
            // The node is unlinked before the task runs, so it leaves the list even if the task
            // throws.
            if (node != null) {
                node.remove();
            }
            if (task != null) {
                task.run();
            }
        }
    }

    private static class WeakHandler extends Handler {

        private final WeakReference<HandlerPoster> ownerRef;

        WeakHandler(HandlerPoster owner) {
            ownerRef = new WeakReference<>(owner);
        }

        /**
         * Posted Runnables are run by Handler itself and never arrive here. Once the owner is
         * collected, messages are dropped.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            HandlerPoster owner = ownerRef.get();
            if (owner != null) {
                if (owner.callback != null) {
                    owner.callback.handleMessage(msg);
                } else {
                    owner.dispatchMessage(msg);
                }
            }
        }
    }

}
