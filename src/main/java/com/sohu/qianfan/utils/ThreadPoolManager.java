/*
 * Provides a shared fixed pool of five threads, created on first use and recreated after it has
 * been shut down. Shutdown stops new submissions, waits up to TIMEOUT_MS for running tasks, then
 * interrupts whatever is still running.
 */
package com.sohu.qianfan.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 线程池帮助类
 */
public class ThreadPoolManager {
    private static volatile ExecutorService executor = null;
    private static final int THREAD_COUNT = 5;
    /**
     * How long shutdownExecutor waits for tasks still running to finish before it interrupts them.
     */
    private static final long TIMEOUT_MS = 1000L;

    private ThreadPoolManager() {
    }

    /**
     * 返回固定大小的线程池，线程池不存在或已关闭时重新创建
     *
     * @return 固定大小的线程池
     */
    public static ExecutorService getExecutor() {
        // Double-checked creation on the volatile field. A shut-down or terminated pool is
        // replaced, so tasks submitted afterwards go to a fresh pool.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            synchronized (ThreadPoolManager.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    executor = Executors.newFixedThreadPool(THREAD_COUNT);
                }
            }
        }
        return executor;
    }

    /**
     * 优雅关闭线程池
     */
    public static synchronized void shutdownExecutor() {
        if (executor != null) {
            if (!executor.isShutdown() && !executor.isTerminated()) {
                try {
                    executor.shutdown(); // 禁止提交新的任务
                    if (!executor.awaitTermination(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                        executor.shutdownNow(); // 中断池中线程
                    }
                } catch (InterruptedException ie) {
                    // Being interrupted while waiting also forces an immediate shutdown.
                    executor.shutdownNow();
                }
            }
        }
    }
}
