/*
 * Runs short, non-blocking tasks on the main thread from any thread, through one lazily built
 * RunnableQueueHandler on the main looper. A caller already on the main thread runs the task
 * inline; other callers queue it and return at once, or wrap it in a RunOnceGate and block until
 * it is executed or a timeout ends the wait. release drops the handler so the next call builds a
 * new one.
 */
package com.sohu.qianfan.utils;

import android.os.Looper;

/**
 * 可以让一个不会阻塞的任务，运行在主线程,回调中通知阻塞线程
 */

public final class MainThreadRunner {

    /**
     * Each drain of a queue reposts itself once it has run this many milliseconds, which yields
     * the looper.
     */
    private final static int MAX_RUN_MILLIS = 16;//每次在主线程连续执行任务的最长时间(毫秒)

    private static RunnableQueueHandler instance =null;

    /**
     * The second read inside the lock keeps two racing threads from each building a handler.
     */
    private static RunnableQueueHandler getHandler(){
        RunnableQueueHandler handler = instance;
        if(handler==null){
            synchronized (MainThreadRunner.class){
                handler = instance;
                if(handler==null){
                    handler = new RunnableQueueHandler(Looper.getMainLooper(), MAX_RUN_MILLIS);
                    instance = handler;
                }
            }
        }
        return handler;
    }

    /**
     * 任务不能阻塞，运行在主线程.
     *
     * @param task 任务
     */
    public static void post(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getHandler().enqueueRunnable(task);
        }
    }

    /**
     * 利用同步锁 等待任务在主线程执行完毕
     * 任务不能阻塞，运行在主线程.
     *
     * @param task
     */
    public static void postAndWait(Runnable task) {
        // Running inline matters most here: a main-thread caller that blocked on work queued to
        // its own looper would never be released.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            RunOnceGate gate = new RunOnceGate(task);
            getHandler().enqueueTask(gate);
            gate.await();
        }
    }

    /**
     * 在超时时间内 等待主线程任务执行
     * @param task
     * @param maxWaitMillis
     * @param resetOnRunnable
     */
    public static void postWithTimeout(Runnable task, int maxWaitMillis, boolean resetOnRunnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            RunOnceGate gate = new RunOnceGate(task);
            getHandler().enqueueTask(gate);
            gate.awaitTimeout(maxWaitMillis, resetOnRunnable);
        }
    }

    /**
     * 清空主线程等待任务队列
     */
    public static void release(){
        if(instance !=null){
            instance.clearQueues();
            instance = null;
        }
    }
}
