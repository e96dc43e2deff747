/*
 * Runs Runnables on one static ThreadPoolExecutor created on the first getInstance call, falling
 * back to a fresh unpooled thread when the executor is missing or shut down. NamedThreadFactory
 * gives the pool non-daemon, normal-priority threads named pool-N-thread-M, where N counts
 * factories and M counts threads per factory.
 */
package app.telemetry;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkerPool {
    public static ThreadPoolExecutor executor;
    public static volatile WorkerPool instance;
    public static final Object lock = new Object();

    public static WorkerPool getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // A SynchronousQueue holds nothing, so each task needs a free or new thread.
                    // With 25 busy, DiscardPolicy drops the task without an exception, and idle
                    // threads, core ones included, end after 1 second.
                    executor = new ThreadPoolExecutor(4, 25,
                            1L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(),
                            new NamedThreadFactory(),
                            new ThreadPoolExecutor.DiscardPolicy());
                    executor.allowCoreThreadTimeOut(true);
                    // The executor is set before the volatile instance write, so a thread that
                    // sees the instance also sees the executor.
                    instance = new WorkerPool();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (executor != null && !executor.isShutdown()) {
            executor.execute(runnable);
        } else {
            new Thread(runnable).start();
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory() {
            // 返回此线程组所属的安全管理器。如果有安全管理器，安全管理器使用该方法的getThreadGroup()。
            SecurityManager s = System.getSecurityManager();
            // 返回线程组
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // pool + 序号 + — thread —
            namePrefix = "pool-" +
                    poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // 创建线程
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new Thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                // 默认级别5
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
