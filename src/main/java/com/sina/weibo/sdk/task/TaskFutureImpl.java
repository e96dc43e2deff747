/*
 * Completion hook for BackgroundTask's future: done reads the outcome and posts it to the task's
 * main-thread handler. A normal result is sent as message 1 in a one-element AsyncResult, which
 * the handler passes to finish. Cancellation is sent as message 3 with a null data array.
 * Interruption or a failure in doInBackground becomes a RuntimeException with a fixed message.
 */
package com.sina.weibo.sdk.task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class TaskFutureImpl extends BackgroundTask.PriorityFuture {
    public final BackgroundTask outer;
    @Override
    public final void done() {

        Object result;
        try {
            result = get();
        } catch (InterruptedException e) {
            throw new RuntimeException(
                    "An error occur while execute doInBackground().");
        } catch (ExecutionException e) {
            throw new RuntimeException(
                    "An error occur while execute doInBackground().");
        } catch (CancellationException e) {
            outer.handler.obtainMessage(3,
                    new BackgroundTask.AsyncResult(outer, (Object[]) null))
                    .sendToTarget();
            return;
        } catch (Throwable t) {
            throw new RuntimeException(
                    "An error occur while execute doInBackground().");
        }
        outer.handler.obtainMessage(1,
                new BackgroundTask.AsyncResult(outer, new Object[] {result}))
                .sendToTarget();
    }

    public TaskFutureImpl(BackgroundTask outer1, BackgroundTask.WorkerCallable worker) {
        // A qualified superclass call is required because PriorityFuture is an inner class and
        // needs an enclosing BackgroundTask instance.
        outer1.super(worker);
        outer = outer1;
    }

    @Override
    public final int compareTo(Object another) {
        return 0;
    }
}
