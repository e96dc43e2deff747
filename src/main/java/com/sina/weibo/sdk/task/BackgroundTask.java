/*
 * Runs doInBackground on whichever thread executes the future, then delivers the result to
 * onPostExecute on the main thread. The constructor wraps a WorkerCallable in a TaskFutureImpl;
 * the callable sets the thread priority and calls doInBackground. When the future completes it
 * posts an AsyncResult to the main-looper handler, which calls finish. finish runs onPostExecute
 * and then marks the task FINISHED.
 */
package com.sina.weibo.sdk.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Declared volatile so that a status written by finish on the main thread is visible to other
     * threads reading it.
     */
    public volatile int status;
    public final WorkerCallable<Params, Result> worker;
    public final FutureTask<Result> future;
    public Params[] params;
    public int threadPriority;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posted the
     * message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            // The cast expects every message's obj to be an AsyncResult; any other type would
            // throw ClassCastException here.
            BackgroundTask.AsyncResult result = (BackgroundTask.AsyncResult) msg.obj;
            switch (msg.what) {
                case 1:
                    // deliver the finished result on the main thread
                    BackgroundTask.finish(result.task, result.data[0]);
                    // Clearing obj drops the Message's references to the task and its result once
                    // they have been delivered.
                    msg.obj = null;
                    break;

                default:
                    break;
            }
        }
    };

    public BackgroundTask() {
        this.status = Status.PENDING;
        // This value is passed to Process.setThreadPriority, where larger numbers mean lower
        // priority than the default of 0.
        this.threadPriority = 5;
        this.worker = new WorkerCallable<Params, Result>() {
            @Override
            public final Result call() {
                // This runs on the executing thread, so the priority applies to whichever thread
                // picks up the future.
                android.os.Process.setThreadPriority(BackgroundTask.this.threadPriority);
                Result result = BackgroundTask.this.doInBackground();
                return result;
            }
        };
        this.future = new TaskFutureImpl(this, this.worker);
    }

    /**
     * onPostExecute runs before status changes, so code inside onPostExecute still sees the
     * earlier status.
     */
    public static void finish(BackgroundTask self, Object result) {
        self.onPostExecute(result);
        self.status = Status.FINISHED;
    }

    public abstract Result doInBackground();

    public void onPostExecute(Result result) {}

    public static final class AsyncResult<Data> {
        public final BackgroundTask task;
        public final Data[] data;

        public AsyncResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    public abstract class PriorityFuture extends FutureTask<Result> implements Comparable<Object> {
        public int priority;

        public PriorityFuture(WorkerCallable worker) {
            super(worker);
            // The priority is copied once, at construction, from the worker (10 by default);
            // changing the worker's priority later has no effect here.
            this.priority = worker.priority;
        }
    }

    public final static class Status {
        public static final int PENDING;
        public static final int RUNNING;
        public static final int FINISHED;
        private static final int[] VALUES;

        static {
            PENDING = 1;
            RUNNING = 2;
            FINISHED= 3;
            VALUES = new int[] { PENDING, RUNNING, FINISHED };
        }

        public static int[] cloneValues() {
            // A copy is returned so that callers cannot alter the shared array.
            return VALUES.clone();
        }
    }

    public abstract static class WorkerCallable<Params, Result> implements Callable<Result> {

        public Params[] params;
        public int priority;

        public WorkerCallable() {
            this.priority = 10;
        }
    }
}
