/*
 * Routes work to the main looper through one shared MainHandler created on first use. Each entry
 * point runs the Runnable inline when it is already on the main thread. Otherwise it queues the
 * Runnable, and the blocking variants then wait for it to finish.
 */
package util;

import android.os.Looper;

public final class MainThread {

    public static MainHandler handler;


    public static void release() {
        if (handler != null) {
            handler.clearQueues();
            handler = null;
        }
    }

    public static MainHandler getHandler() {
        if (handler == null) {
            // Double-checked under the class lock, so concurrent first callers build only one
            // handler.
            synchronized (MainThread.class) {
                if (handler == null) {
                    handler = new MainHandler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().enqueue(runnable);
        }

    }

    public static void runAndWait(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            BlockingTask task = new BlockingTask(runnable);
            getHandler().enqueueBlocking(task);
            task.await();
        }
    }

    public static void runWithTimeout(Runnable runnable, int timeoutMillis, boolean markFinsihedOnTimeout) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            BlockingTask task = new BlockingTask(runnable);
            getHandler().enqueueBlocking(task);
            // Returns once the task has run or timeoutMillis has passed; with the flag set, a task
            // still queued at that point is skipped.
            task.awaitTimeout(timeoutMillis, markFinsihedOnTimeout);
        }
    }

}
