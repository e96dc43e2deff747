package com.sohu.passport.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs passport work off the caller's thread: on a shared pool, or on a thread of its own.
 */
public class ThreadHelper {
    private static final ThreadHelper INSTANCE = new ThreadHelper();

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadHelper getInstance() {
        return INSTANCE;
    }

    public void doInBackGround(Runnable task) {
        pool.execute(task);
    }

    public void doInNewBackGround(Runnable task) {
        new Thread(task, "passport-task").start();
    }
}
