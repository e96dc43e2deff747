/*
 * A HandlerThread and its Handler are created together in start and cleared together in stop, all
 * under one lock. Every posting method checks the handler under that same lock, so a post and a
 * stop are never interleaved. Tasks then run in the order they were posted, on that single thread.
 */
package com.sohu.jch.rloud.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Executor;

/**
 * Runs tasks one after another on its own named looper thread. start() makes the thread and
 * stop()/shutdown() end it; tasks given while it is not running are dropped with a log line.
 */
public class NamedExecutor implements Executor {
    private final String name;
    private final int priority;
    private final Object lock = new Object();
    private HandlerThread thread;
    private Handler handler;

    public NamedExecutor(String name) {
        this(name, Process.THREAD_PRIORITY_DEFAULT);
    }

    public NamedExecutor(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public void start() {
        synchronized (lock) {
            // A second start while running does nothing, which keeps one thread per executor;
            // after a stop, start builds a fresh thread and handler.
            if (thread != null) {
                return;
            }
            thread = new HandlerThread(name, priority);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public void stop() {
        synchronized (lock) {
            if (thread == null) {
                return;
            }
            // quitSafely lets messages that are already due run first, but delayed messages still
            // waiting are discarded, so a task from executeDelayed can be lost on stop.
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }

    public void shutdown() {
        stop();
    }

    public boolean isOnExecutorThread() {
        synchronized (lock) {
            // Lets a caller tell whether it is already on the task thread; it is false whenever
            // the executor is stopped.
            return thread != null && Looper.myLooper() == thread.getLooper();
        }
    }

    @Override
    public void execute(Runnable command) {
        post(command);
    }

    public void post(Runnable command) {
        synchronized (lock) {
            if (handler == null) {
                NBMLogCat.warn("NamedExecutor " + name + " is not running, task dropped.");
                return;
            }
            handler.post(command);
        }
    }

    /**
     * delayMillis counts from this call, on the looper's uptime clock.
     */
    public void executeDelayed(long delayMillis, Runnable command) throws InterruptedException {
        synchronized (lock) {
            if (handler == null) {
                NBMLogCat.warn("NamedExecutor " + name + " is not running, delayed task dropped.");
                return;
            }
            handler.postDelayed(command, delayMillis);
        }
    }
}
