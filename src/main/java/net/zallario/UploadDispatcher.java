/*
 * Keeps upload tasks in a running queue capped at five and a FIFO waiting queue, sharing one
 * lazily built executor. enqueue starts a task at once when there is room and otherwise parks it.
 * When a task ends, it reports back through onCallFinished, which frees its slot and moves waiting
 * tasks into the running queue. The executor has two threads and an unbounded queue, so at most
 * two uploads execute at once even when five sit in the running queue.
 */
package net.zallario;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public final class UploadDispatcher {

    /**
     * Ready async calls in the order they'll be run.
     */
    public final Deque<UploadTask> waitingQueue = new ArrayDeque<>();

    /**
     * Running asynchronous calls.
     */
    public final Deque<UploadTask> runningQueue = new ArrayDeque<>();

    /**
     * Executes calls. Created lazily.
     */
    public ExecutorService executorService;

    public static UploadDispatcher instance;
    /**
     * Counts tasks in the running queue, not threads.
     */
    public static final int MAX_REQUESTS = 5;

    public static UploadDispatcher getInstance() {
        if (instance == null) {
            synchronized (UploadDispatcher.class) {
                if (instance == null) {
                    instance = new UploadDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Removing the task from both queues keeps it from being promoted later. A task already
     * executing still calls onCallFinished, whose removal is then a no-op.
     */
    public synchronized void cancel(UploadTask call) {
        if (call != null) {
            waitingQueue.remove(call);
            runningQueue.remove(call);
            call.cancel();
        }
    }

    /**
     * Cancels every queued task before clearing, so each listener gets onCancel.
     */
    public synchronized void cancelAll() {
        for (UploadTask call : waitingQueue) {
            call.cancel();
        }
        for (UploadTask call : runningQueue) {
            call.cancel();
        }
        waitingQueue.clear();
        runningQueue.clear();
    }

    public synchronized void enqueue(UploadTask call) {
        if (runningQueue.size() < MAX_REQUESTS) {
            runningQueue.add(call);
            getExecutorService().execute(call);
        } else {
            waitingQueue.add(call);
        }
    }

    public final synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>(), Util.threadFactory("QFUpload Dispatcher", false));
        }
        return executorService;
    }

    public final <T> void finishCall(Deque<T> calls, T call) {
        calls.remove(call);
        promoteWaitingCalls();
    }

    public void onCallFinished(UploadTask call) {
        synchronized (this) {
            finishCall(runningQueue, call);
        }
    }

    /**
     * Promotes eligible waiting calls to be running calls. Must be called whenever a running call
     * finishes.
     */
    public final void promoteWaitingCalls() {
        // Runs inside onCallFinished's lock. With five tasks running and two waiting, one finish
        // promotes exactly one.
        if (runningQueue.size() >= MAX_REQUESTS) {
            return;
        }
        if (waitingQueue.isEmpty()) {
            return;
        }
        for (Iterator<UploadTask> i = waitingQueue.iterator(); i.hasNext(); ) {
            UploadTask call = i.next();
            i.remove();
            runningQueue.add(call);
            getExecutorService().execute(call);

            if (runningQueue.size() >= MAX_REQUESTS) {
                return;
            }
        }
    }
}
