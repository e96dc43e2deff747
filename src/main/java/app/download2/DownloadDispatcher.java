/*
 * Queues download requests, runs at most MAX_RUNNING of them at once on a shared thread pool, and
 * lets callers cancel, pause or resume them by an int id. A request goes either into runningTasks
 * and to the executor, or into waitingTasks. finished drops it from the running list and promotes
 * waiting requests into the free slots. Most mutators synchronize on the single instance, so the
 * deque, list and map change together.
 */
package app.download2;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.collection.SparseArrayCompat;

import okhttp3.internal.Util;

/**
 * 下载管理器
 */
public final class DownloadDispatcher {

    public final static int MAX_RUNNING = 5; // 最大同时下载数量

    public final Deque<Request> waitingTasks = new ArrayDeque<>(); // 等待中的任务
    public final List<Request> runningTasks = new CopyOnWriteArrayList<>(); // 运行中的任务
    /**
     * addTask stores each request under request.builder.retryCount, so a lookup by id finds it
     * only through that number.
     */
    public final SparseArrayCompat<Request> tasksById = new SparseArrayCompat<>();
    public ExecutorService executor; // 线程池
    public static DownloadDispatcher instance;

    public static DownloadDispatcher getInstance() {
        if (instance == null) {
            synchronized (DownloadDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the request from the map and both lists before cancelling it; this method does not
     * promote waiting tasks into the freed slot.
     */
    public synchronized void cancel(int id) {
        Request req = tasksById.get(id);
        if (req != null) {
            tasksById.remove(id);
            waitingTasks.remove(req);
            runningTasks.remove(req);
            req.cancel();
        }
    }

    public synchronized void cancel(@NonNull String tag) {
        cancel(tag.hashCode());
    }

    public synchronized void cancelAll() {
        for (Request req : waitingTasks) {
            req.cancel();
        }
        for (Request req : runningTasks) {
            req.cancel();
        }
        tasksById.clear();
        waitingTasks.clear();
        runningTasks.clear();
    }

    public synchronized void enqueue(Request request) {
        addTask(request, false);
    }

    public synchronized void addTask(Request request, boolean head) {
        // Starts the request at once while fewer than MAX_RUNNING run. For example, with 4 running
        // it becomes the fifth; with 5 running it waits, at the front of the queue if head is
        // true.
        if (runningTasks.size() < MAX_RUNNING) {
            runningTasks.add(request);
            getExecutor().execute(request); // 加入线程池
        } else {
            if (head) {
                waitingTasks.addFirst(request);
            } else {
                waitingTasks.addLast(request);
            }
        }
        tasksById.put(request.builder.retryCount, request);
    }

    public final synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // The pool has ten core and ten max threads with an unbounded queue, so it never grows
            // past ten, and the 60-second keep-alive only affects threads above the core count.
            executor = new ThreadPoolExecutor(10, 10,
                    60, TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>(),
                    Util.threadFactory("QFDownload Dispatcher", false));
        }
        return executor;
    }

    public final <T> void removeAndDispatch(List<T> list, T item) {
        list.remove(item);
        promoteWaiting();
    }

    /**
     * Removes the id entry and the running slot, then fills freed slots from the waiting queue,
     * all under the dispatcher lock.
     */
    public void finished(Request adapter) {
        synchronized (this) {
            tasksById.remove(adapter.builder.retryCount);
            removeAndDispatch(runningTasks, adapter);
        }
    }

    public DownloadInfo getInfo(int tag) {
        Request request = tasksById.get(tag);
        if (request != null) {
            return request.info;
        }
        return null;
    }

    public DownloadInfo getInfo(@NonNull String tag) {
        return getInfo(tag.hashCode());
    }

    /**
     * 暂停任务
     */
    public synchronized void pause(int tag) {
        Request request = tasksById.get(tag);
        if (request != null) {
            request.pause();
        }
    }

    /**
     * 等待队列推进，开始执行下载
     */
    public final void promoteWaiting() {
        if (runningTasks.size() >= MAX_RUNNING) {
            return;
        }

        if (waitingTasks.isEmpty()) {
            return;
        }

        // Moves waiting requests head first until the running list reaches MAX_RUNNING. For
        // example, with 3 running and 4 waiting, two start and two stay queued.
        Iterator<Request> its = waitingTasks.iterator();
        while (its.hasNext()) {
            Request request = its.next();
            its.remove();
            runningTasks.add(request);
            // 加入线程池
            getExecutor().execute(request);
            if (runningTasks.size() >= MAX_RUNNING) {
                break;
            }
        }
    }

    /**
     * 恢复任务
     */
    public synchronized void resume(int tag) {
        Request request = tasksById.get(tag);
        if (request != null) {
            // Resubmits the same request without adding it to runningTasks, so it does not count
            // toward MAX_RUNNING.
            getExecutor().execute(request);
        }
    }

    public List<Request> getRunningTasks() {
        return runningTasks;
    }
}
