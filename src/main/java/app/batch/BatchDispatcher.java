/*
 * Batches items per integer type on one background HandlerThread. Items arrive as messages;
 * DispatchHandler appends them to the type's PendingBuffer and, when none is pending, posts a
 * FlushTask after the type's delay, which hands up to 500 items to the type's callback. Delayed
 * dispatches are tracked in delayedMessages so they can be cancelled before they fire. A type must
 * be registered before its items are posted, or they are dropped.
 */
package app.batch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import androidx.collection.ArrayMap;

/**
 * Buffers items posted per type on a background thread and hands them to the
 * registered callback in batches, once per type's delay.
 */
public abstract class BatchDispatcher<T> {

    public HandlerThread thread;

    public Map<Integer, ListCallback<T>> listeners;
    public Map<Integer, PendingBuffer<T>> buffers;

    public Map<Integer, FlushTask> flushTasks;
    /**
     * Per type, true when no FlushTask is pending, so the next message for that type should post
     * one.
     */
    public Map<Integer, Boolean> scheduled;
    public   DispatchHandler handler;
    public Map<Integer, Long> delays;
    public static final String THREAD_NAME = "c";

    public BatchDispatcher() {
        thread = new HandlerThread(THREAD_NAME);
        thread.start();
        // Handler messages, flushes and callbacks all run on this thread's looper.
        handler = new DispatchHandler(thread.getLooper());
    }

    /**
     * Pending flushes and delayed dispatches are discarded, so buffered items are never delivered;
     * dispatch must not be called afterwards, as handler becomes null.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;

            buffers.clear();
            buffers = null;

            flushTasks.clear();
            flushTasks = null;

            delays.clear();
            delays = null;

            scheduled.clear();
            scheduled = null;
        }
    }

    /**
     * Maps are created on the first registration. Registering a type again keeps its first
     * callback and delay. scheduled starts true so the first message for the type posts a flush.
     */
    public void register(int type, long durationMillis, ListCallback<T> callback) {
        if (listeners == null) {
            buffers = new ArrayMap<>();
            listeners = new ArrayMap<>();
            flushTasks = new ArrayMap<>();
            delays = new ArrayMap<>();
            scheduled = new ArrayMap<>();
        }
        if (!listeners.containsKey(type)) {
            buffers.put(type, new PendingBuffer<T>());
            listeners.put(type, callback);
            flushTasks.put(type, new FlushTask(type));
            delays.put(type, durationMillis);
            scheduled.put(type, true);
        }
    }

    public void unregister(int type) {
        if (listeners == null || !listeners.containsKey(type)) {
            return;
        }
        buffers.remove(type);
        listeners.remove(type);

        flushTasks.remove(type);

        delays.remove(type);
        scheduled.remove(type);
    }

    public void post(int type, T obj) {
        dispatch(type, obj, 0);
    }

    /**
     * A non-positive delay sends at once with the type as what; a positive one wraps the item in a
     * DelayedMessage, stored under its hashCode for cancelDelayed, which re-sends it through the
     * handler when it fires.
     */
    public void dispatch(int type, T obj, long delayMillis) {
        if (delayMillis <= 0) {
            Message msg = handler.obtainMessage(type);
            msg.obj = obj;
            handler.sendMessage(msg);
        } else {
            DelayedMessage message = new DelayedMessage(type, obj);
            delayedMessages.put(message.hashCode(), message);
            handler.postDelayed(message, delayMillis);
        }
    }

    /**
     * Rebuilds the DelayedMessage key: type 3 with an item hashing to 10 gives 13. With no entry
     * stored under that key there is nothing to cancel.
     */
    public void cancelDelayed(int type, T obj) {
        int hashCode = type + ((obj == null ? 0 : obj.hashCode()));
        if (delayedMessages.containsKey(hashCode)) {
            DelayedMessage message = delayedMessages.get(hashCode);
            if (message == null) {
                return;
            }
            handler.removeCallbacks(message);
            delayedMessages.remove(hashCode);
        }
    }

    /**
     * Concurrent, as dispatch and cancelDelayed may run on any thread while entries are removed on
     * the handler thread.
     */
    public Map<Integer, DelayedMessage> delayedMessages = new ConcurrentHashMap<>();

    // Hands the buffered items of one type to its callback.
    public class FlushTask implements Runnable {

        public final int type;

        public FlushTask(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            // Re-armed first, so the next message posts a new flush even if this run returns
            // early. Items beyond the 500 taken stay buffered until another message arrives: with
            // 1200 buffered and a 10000 ms delay, 500 go now and 700 wait for a later post plus 10
            // s.
            scheduled.put(type, true);
            if (!listeners.containsKey(type)) {
                return;
            }
            PendingBuffer<T> buffer = buffers.get(type);
            List<T> array = buffer.takeBatch();
            if (array == null || array.size() <= 0) {
                return;
            }

            if (!listeners.containsKey(type)) {
                return;
            }
            listeners.get(type).onResult(type, array);
        }
    }

    public class DispatchHandler extends Handler {

        public DispatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
            if (listeners == null || !listeners.containsKey(type)) {
                return;
            }
            if (msg.obj != null) {
                PendingBuffer<T> buffer = buffers.get(type);
                // A List payload is merged item by item; any other payload is added as one item.
                if (msg.obj instanceof List) {
                    List<T> array = (List<T>) msg.obj;
                    buffer.addAll(array);
                    for (T p : array) {
                        Objects.toString(p);
                    }
                } else {
                    buffer.add((T) msg.obj);
                }
            }
            // Only the first message after a flush posts a FlushTask; later ones just buffer, so
            // at most one flush per type is pending.
            boolean yes = scheduled.get(type);
            if (yes) {
                scheduled.put(type, false);
                postDelayed(flushTasks.get(type), delays.get(type));
            }
        }
    }

    public class DelayedMessage implements Runnable {

        public int what;
        public T obj;

        public DelayedMessage(int what, T obj) {
            this.what = what;
            this.obj = obj;
        }

        @Override
        public boolean equals(Object o) {
            DelayedMessage message = (DelayedMessage) o;
            if (message.what == what && message.obj != null) {
                return message.obj.equals(obj);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return what + (obj == null ? 0 : obj.hashCode());
        }

        @Override
        public void run() {
            int hashCode = what + (obj == null ? 0 : obj.hashCode());
            // A missing key means the dispatch was cancelled, so nothing is sent.
            if (!delayedMessages.containsKey(hashCode)) {
                return;
            }
            delayedMessages.remove(hashCode);

            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;

            handler.sendMessage(msg);
        }
    }
}
