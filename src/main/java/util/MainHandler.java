/*
 * Runs queued work on the looper it is built with, in two separate queues: plain Runnables, and
 * BlockingTasks whose callers wait for them. Enqueueing sends one message per queue and sets a
 * scheduled flag, so further enqueues only add to the queue. handleMessage drains that queue for
 * about 16 ms. If work may remain it posts a follow-up message, which lets the looper handle other
 * messages in between, and it clears the flag once the queue is empty.
 */
package util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public final class MainHandler extends Handler {

    public static final int MSG_RUN_TASKS = 1;
    public static final int MSG_RUN_BLOCKING_TASKS = 2;
    /**
     * Batch budget in milliseconds. A batch stops after the first task that ends at or past it, so
     * one slow task can overrun the budget.
     */
    public final int maxBatchMillis = 16;
    public final Queue<Runnable> runnables = new LinkedList();
    public final Queue<BlockingTask> blockingTasks = new LinkedList();
    /**
     * True while a MSG_RUN_TASKS message is pending or running; enqueue sets it under the
     * runnables lock.
     */
    public boolean taskScheduled;
    public boolean blockingScheduled;

    public MainHandler(Looper looper) {
        super(looper);
    }


    public void clearQueues() {
        // Pending run messages are removed along with the queued tasks, and both flags are reset
        // so the next enqueue schedules afresh.
        removeCallbacksAndMessages(null);
        synchronized (this.runnables) {
            runnables.clear();
            this.taskScheduled = false;
        }
        synchronized (this.blockingTasks) {
            blockingTasks.clear();
            this.blockingScheduled = false;
        }
    }

    public void enqueue(Runnable runnable) {
        synchronized (this.runnables) {
            this.runnables.offer(runnable);
            // Only the first enqueue into an idle queue sends a message. The offer and the flag
            // share the lock, so a batch ending at the same moment either sees the new task or
            // leaves the flag clear.
            if (!this.taskScheduled) {
                this.taskScheduled = true;
                boolean succ = this.sendMessage(this.obtainMessage(MSG_RUN_TASKS));
                if (!succ) {
                    throw new RuntimeException("Could not send handler message");
                }
            }
        }

    }

    /**
     * Takes the head under the queue lock, or null when the queue is empty.
     */
    public final Runnable pollRunnable() {
        synchronized (this.runnables) {
            try {
                return this.runnables.poll();
            } catch (NoSuchElementException nsee) {
                nsee.printStackTrace();
                return null;
            }
        }
    }

    public final BlockingTask pollBlockingTask() {
        synchronized (this.blockingTasks) {
            try {
                return this.blockingTasks.poll();
            } catch (NoSuchElementException nsee) {
                nsee.printStackTrace();
                return null;
            }
        }
    }

    public void enqueueBlocking(BlockingTask task) {
        synchronized (this.blockingTasks) {
            this.blockingTasks.offer(task);
            if (!this.blockingScheduled) {
                this.blockingScheduled = true;
                boolean succ = this.sendMessage(this.obtainMessage(MSG_RUN_BLOCKING_TASKS));
                if (!succ) {
                    throw new RuntimeException("Could not send handler message");
                }
            }
        }

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RUN_TASKS:
                // stays scheduled only when a follow-up message was sent
                boolean rescheduled = false;
                try {

                    // With tasks of 5 ms each, the check after the first, second and third tasks
                    // sees 5, 10 and 15 ms and continues. After the fourth it sees 20 ms and
                    // stops, so four tasks run per batch.
                    long started = SystemClock.uptimeMillis();

                    Runnable r;
                    do {
                        // An empty poll is retried under the queue lock before the batch ends, and
                        // taskScheduled is cleared under that lock, so the next enqueue sends a
                        // new message.
                        r = this.pollRunnable();
                        if (r == null) {
                            synchronized (this.runnables) {
                                r = this.pollRunnable();
                                if (r == null) {
                                    this.taskScheduled = false;
                                    return;
                                }
                            }
                        }

                        r.run();
                    } while (SystemClock.uptimeMillis() - started < maxBatchMillis);

                    // Work may remain, so another message takes over; the looper handles other
                    // messages queued meanwhile before continuing.
                    boolean succ = this.sendMessage(this.obtainMessage(MSG_RUN_TASKS));
                    if (!succ) {
                        throw new RuntimeException("Could not send handler message");
                    }
                    rescheduled = true;
                } finally {
                    // Runs on every exit. An empty queue returns with false and a repost leaves
                    // true. A task that throws also leaves false, so the next enqueue sends a
                    // fresh message.
                    this.taskScheduled = rescheduled;
                }
                break;
            case MSG_RUN_BLOCKING_TASKS:
                boolean blockingRescheduled = false;
                try {

                    long started = SystemClock.uptimeMillis();

                    BlockingTask task;
                    do {
                        task = this.pollBlockingTask();
                        if (task == null) {
                            synchronized (this.blockingTasks) {
                                task = this.pollBlockingTask();
                                if (task == null) {
                                    this.blockingScheduled = false;
                                    return;
                                }
                            }
                        }

                        // Runs the task on this thread and wakes its waiting caller; the batch
                        // budget applies as it does for plain runnables.
                        task.run();
                    } while (SystemClock.uptimeMillis() - started < maxBatchMillis);

                    boolean succ = this.sendMessage(this.obtainMessage(MSG_RUN_BLOCKING_TASKS));
                    if (!succ) {
                        throw new RuntimeException("Could not send handler message");
                    }
                    blockingRescheduled = true;
                } finally {
                    this.blockingScheduled = blockingRescheduled;
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }

    }
}
