/*
 * Schedules DbTasks. Up to MAX_RUNNING tasks are handed to a fixed pool of ten threads, and the
 * rest wait in readyQueue. When a task finishes, onTaskFinished removes it from runningQueue and
 * promotes waiting tasks in arrival order until the limit is reached again. Both deques are plain
 * ArrayDeques, and the shown code touches them only while holding this object's lock.
 */
package app.message.db;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

/**
 * 数据库request的分发器，管理请求队列和线程池的核心
 */
public class DbTaskDispatcher {

    public static final int MAX_RUNNING = 64;
    public final Deque<DbTask> readyQueue = new ArrayDeque<>();
    public final Deque<DbTask> runningQueue = new ArrayDeque<>();

    public static DbTaskDispatcher instance;
    public ExecutorService executorService;

    public static DbTaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (DbTaskDispatcher.class) {
                if (instance == null) {
                    instance = new DbTaskDispatcher();
                }
            }
        }

        return instance;
    }

    public synchronized void enqueue(DbTask request) {
        // runningQueue counts tasks handed to the executor, not tasks on a thread. With ten
        // threads, 64 submitted tasks means ten running and 54 waiting in the executor's queue,
        // and a 65th task goes to readyQueue.
        if (runningQueue.size() < MAX_RUNNING) {
            runningQueue.add(request);
            getExecutorService().execute(request);
        } else {
            readyQueue.add(request);
        }
    }

    public final synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // Ten core and ten maximum threads with an unbounded queue, so the pool never grows
            // past ten. Threads come from OkHttp's factory, carry the dispatcher's name and are
            // not daemon threads.
            executorService = new ThreadPoolExecutor(10, 10, 10, TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>(),
                    Util.threadFactory("Message Db Dispatcher", false));
        }
        return executorService;
    }

    /**
     * Called with this object's lock held, which promoteReadyTasks depends on because it is not
     * synchronized itself.
     */
    public final <T> void removeFinished(final Deque<T> list, T t) {
        list.remove(t);
        promoteReadyTasks();
    }

    /**
     * Task处理结束的回调
     * @param task the task that has finished.
     */
    public void onTaskFinished(DbTask task) {
        synchronized (this) {
            removeFinished(runningQueue, task);
        }
    }

    public final void promoteReadyTasks() {
        if (runningQueue.size() >= MAX_RUNNING) {
            return;
        }

        if (readyQueue.isEmpty()) {
            return;
        }

        // Moves tasks from the head of readyQueue in order and stops once runningQueue is full
        // again, so one finished task normally promotes one waiting task.
        for (Iterator<DbTask> iterator = readyQueue.iterator(); iterator.hasNext();) {
            DbTask task = iterator.next();
            iterator.remove();
            runningQueue.add(task);

            getExecutorService().execute(task);

            if (runningQueue.size() >= MAX_RUNNING) {
                return;
            }
        }
    }
}
