/*
 * Lets one thread run a Runnable while other threads wait for it. run executes it at most once
 * under the object's monitor, then sets finished and wakes all waiters. await blocks until that
 * happens; awaitTimeout blocks for a bounded time.
 */
package util;

public final class BlockingTask {
    public final Runnable runnable;
    public boolean finished = false;

    public BlockingTask(Runnable runnable) {
        this.runnable = runnable;
    }

    public void await() {
        if (!this.finished) {
            // Checking finished again under the monitor means a run that completes between the
            // first check and wait() can't be missed.
            synchronized (this) {
                while (!this.finished) {
                    try {
                        this.wait();
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                        // An interrupt ends the wait early, so the caller may return before the
                        // task has run.
                        break;
                    }
                }
            }
        }

    }

    public void awaitTimeout(int timeoutMillis, boolean markFinishedOnTimeout) {
        if (!this.finished) {
            synchronized (this) {
                if (!this.finished) {
                    try {
                        this.wait((long) timeoutMillis);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    } finally {
                        // Marking finished on timeout makes a later run() skip the runnable, so it
                        // never runs after the caller has given up.
                        if (!this.finished && markFinishedOnTimeout) {
                            this.finished = true;
                        }
                    }
                }
            }
        }

    }

    public void run() {
        if (!this.finished) {
            synchronized (this) {
                if (!this.finished) {
                    try {
                        this.runnable.run();
                    } finally {
                        // If the runnable throws, finished is still set and waiters are notified.
                        this.finished = true;
                        try {
                            this.notifyAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }
}
