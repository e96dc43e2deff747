/*
 * Drains two FIFO queues on a Looper's thread in time-sliced batches. One queue holds plain
 * Runnables and the other RunOnceGate tasks, and each has its own message code and scheduled flag.
 * Enqueuing from any thread adds the item under the queue's lock and sends a message only when
 * none is pending. handleMessage then runs items until the queue is empty, which clears the flag,
 * or until budgetMs has passed, when it sends a fresh message so other looper work can run between
 * batches. clearQueues drops pending messages, items and flags together.
 */
package com.sohu.qianfan.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

final class RunnableQueueHandler extends Handler {

    private static final int MSG_RUN_RUNNABLES = 1;

    private static final int MSG_RUN_TASKS = 2;

    private final int budgetMs;

    private final Queue<Runnable> runnableQueue;

    private final Queue<RunOnceGate> taskQueue;

    /**
     * True while a MSG_RUN_RUNNABLES message is pending or being handled. It is cleared under
     * runnableQueue's lock, so enqueue sends another message only after the drain has ended.
     */
    private boolean runnablesScheduled;

    private boolean tasksScheduled;

    RunnableQueueHandler(Looper looper, int budgetMs) {
        super(looper);
        this.budgetMs = budgetMs;
        this.runnableQueue = new LinkedList<>();
        this.taskQueue = new LinkedList<>();
    }

    void clearQueues() {
        // Removing every pending message first and then resetting the flags lets the next enqueue
        // schedule a new drain instead of waiting on a message that no longer exists.
        removeCallbacksAndMessages(null);
        synchronized (runnableQueue) {
            runnableQueue.clear();
            runnablesScheduled = false;
        }
        synchronized (taskQueue) {
            taskQueue.clear();
            tasksScheduled = false;
        }
    }

    void enqueueRunnable(Runnable runnable) {
        synchronized (runnableQueue) {
            runnableQueue.offer(runnable);
            if (!runnablesScheduled) {
                runnablesScheduled = true;
                // sendMessage returns false when the looper is exiting, and that case surfaces
                // here as a GeniusException.
                if (!sendMessage(obtainMessage(MSG_RUN_RUNNABLES))) {
                    throw new GeniusException("Could not send handler message");
                }
            }
        }
    }

    void enqueueTask(RunOnceGate task) {
        synchronized (taskQueue) {
            taskQueue.offer(task);
            if (!tasksScheduled) {
                tasksScheduled = true;
                if (!sendMessage(obtainMessage(MSG_RUN_TASKS))) {
                    throw new GeniusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_RUN_RUNNABLES) {
            try {
                long started = SystemClock.uptimeMillis();
                while (true) {
                    Runnable runnable = pollRunnable();
                    // The empty check repeats under the lock. Otherwise an enqueue between the
                    // unlocked poll and the clearing of the flag would see the flag still true,
                    // send nothing, and leave its item stranded until some later enqueue.
                    if (runnable == null) {// no more runnables scheduled, returning
                        synchronized (runnableQueue) {
                            runnable = pollRunnable();
                            if (runnable == null) {
                                runnablesScheduled = false;
                                return;
                            }
                        }
                    }
                    runnable.run();
                    // Elapsed time is checked after each item, so a batch can overrun the budget
                    // by the last item's run time. With budgetMs 16, an item that ends at 17 ms
                    // triggers a repost.
                    if (SystemClock.uptimeMillis() - started >= budgetMs) {//jump out, try another task task
                        final boolean success = sendMessage(obtainMessage(MSG_RUN_RUNNABLES));
                        if (!success) {
                            throw new GeniusException("Could not send handler message");
                        }
                        runnablesScheduled = true;
                        return;
                    }
                }
            } catch (Throwable ex) {
                // When an item throws, the flag is reset before the exception propagates, so the
                // next enqueue schedules a new drain for the items still queued.
                runnablesScheduled = false;
                throw ex;
            }
        } else if (message.what == MSG_RUN_TASKS) {
            try {
                long started = SystemClock.uptimeMillis();
                while (true) {
                    RunOnceGate task = pollTask();
                    if (task == null) {// no more tasks scheduled, returning
                        synchronized (taskQueue) {
                            task = pollTask();
                            if (task == null) {
                                tasksScheduled = false;
                                return;
                            }
                        }
                    }
                    task.execute();
                    if (SystemClock.uptimeMillis() - started >= budgetMs) {//jump out, try another task task
                        final boolean success = sendMessage(obtainMessage(MSG_RUN_TASKS));
                        if (!success) {
                            throw new GeniusException("Could not send handler message");
                        }
                        tasksScheduled = true;
                        return;
                    }
                }
            } catch (Throwable ex) {
                tasksScheduled = false;
                throw ex;
            }
        }
        // Both branches leave only by return or throw, so only other message codes reach the
        // superclass.
        super.handleMessage(message);
    }

    private Runnable pollRunnable() {
        Runnable runnable = null;
        synchronized (runnableQueue) {
            try {
                runnable = runnableQueue.poll();
            } catch (NoSuchElementException e) {
                e.printStackTrace();
            }
        }
        return runnable;
    }

    private RunOnceGate pollTask() {
        RunOnceGate task = null;
        synchronized (taskQueue) {
            try {
                task = taskQueue.poll();
            } catch (NoSuchElementException e) {
                e.printStackTrace();
            }
        }
        return task;
    }
}
