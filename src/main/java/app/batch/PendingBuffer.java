/*
 * Holds items waiting to be flushed, guarded by a ReentrantLock that the adders and takeBatch
 * share.
 */
package app.batch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class PendingBuffer<T> {
    public static final String LOG_TAG = "d";

    public List<T> items;
    public ReentrantLock lock;

    public PendingBuffer() {
        items = new ArrayList<>();

        lock = new ReentrantLock();
    }

    public void add(T p) {
        if (lock.tryLock()) {
            try {
                items.add(p);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * A null or empty list adds nothing.
     */
    public void addAll(List<T> array) {
        if (lock.tryLock()) {
            try {
                if (items != null && array!=null && array.size() > 0) {
                    items.addAll(array);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public void release() {
        if (lock != null && lock.isLocked()) {
            lock.unlock();
            lock = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    public boolean hasPending() {
        return items != null && items.size()>0;
    }

    // Takes at most 500 items out of the buffer.
    public List<T> takeBatch() {
        // Blocks until the lock is free, unlike the adders' tryLock, so a flush always takes its
        // batch.
        lock.lock();
        try {
            List<T> array;
            // From 600 items the first 500 are copied and cleared, leaving 100; from 300, all are
            // copied and the list is emptied.
            if (items.size() >= 500) {
                array = new ArrayList<>(items.subList(0, 500));
                items.subList(0, 500).clear();
            } else {
                array = new ArrayList<>(items);
                items.clear();
            }
            return array;
        } finally {
            lock.unlock();
        }
    }
}
