/*
 * Runs RequestTask runnables with at most MAX_REQUESTS running at once and queues the rest. It
 * also indexes tasks so they can be cancelled one by one or per page. Each task is keyed in
 * callsById by its builder's retryCount value, and that id is listed in idsByGroup under the
 * builder's cacheMode value. The lifecycle trackers call cancelGroup with a page's hashCode.
 * enqueue adds a task; RequestTask.run calls finishCall when done, which drops the task's index
 * entries and promotes waiting tasks.
 */
package app.net;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.collection.SparseArrayCompat;

import okhttp3.internal.Util;

public final class CallDispatcher {
    /**
     * Cap on runningCalls; the thread pool itself is unbounded, so this is the limit on concurrent
     * requests.
     */
    public static final int MAX_REQUESTS = 32;
    public static CallDispatcher instance;
    public final Deque<RequestTask> waitingCalls = new ArrayDeque<>();
    public final Deque<RequestTask> runningCalls = new ArrayDeque<>();
    // 按请求 id 存储请求，用于取消
    public final SparseArrayCompat<RequestTask> callsById = new SparseArrayCompat<>();
    // 按页面 hash 分组存储请求 id
    public final SparseArrayCompat<List<Integer>> idsByGroup = new SparseArrayCompat<>();
    // 记录已创建的 Activity 和 Fragment
    public final List<String> activityNames = new ArrayList<>();
    public final List<String> fragmentNames = new ArrayList<>();
    public final List<Integer> trackedHashes = new ArrayList<>();
    public ExecutorService executor;

    public static CallDispatcher getInstance() {
        if (instance == null) {
            synchronized (CallDispatcher.class) {
                if (instance == null) {
                    instance = new CallDispatcher();
                }

            }
        }
        return instance;
    }

    /**
     * Removes the task from both indexes and both queues before cancelling it, so nothing about it
     * remains tracked.
     */
    public synchronized void cancelById(int id) {
        RequestTask call = callsById.get(id);
        if (call != null) {
            callsById.remove(id);
            List<Integer> hashes = idsByGroup.get(call.getBuilder().cacheMode);
            if (hashes != null) {
                hashes.remove(Integer.valueOf(call.getBuilder().retryCount));
            }
            waitingCalls.remove(call);
            runningCalls.remove(call);
            call.cancelCall();
        }
    }

    /**
     * 按 tag 的 hashCode 取消请求
     * @param tag
     */
    public synchronized void cancelByTag(String tag) {
        cancelById(tag.hashCode());
    }

    /**
     * Besides cancelling every queued and running task, this also wipes the page name and hash
     * lists, resetting all tracking state.
     */
    public synchronized void cancelAll() {
        for (RequestTask call : waitingCalls) {
            call.cancelCall();
        }

        for (RequestTask call : runningCalls) {
            call.cancelCall();
        }

        waitingCalls.clear();
        runningCalls.clear();
        callsById.clear();
        idsByGroup.clear();

        activityNames.clear();
        fragmentNames.clear();
        trackedHashes.clear();
    }

    public synchronized void cancelGroup(int groupId) {
        List<Integer> ids = idsByGroup.get(groupId);
        if (ids != null) {
            // The group is removed before iterating, so cancelById finds no group list and never
            // mutates the list being iterated.
            idsByGroup.remove(groupId);
            for (Integer id : ids) {
                if (id != null) {
                    cancelById(id);
                }
            }
        }
    }

    public synchronized void enqueue(RequestTask call) {
        enqueueCall(call, false);
    }

    /**
     * When over the cap, isCallBack puts the task at the head of the waiting queue so it is
     * promoted next; otherwise it waits at the tail.
     */
    public synchronized void enqueueCall(RequestTask call, boolean isCallBack) {
        if (runningCalls.size() < MAX_REQUESTS) {
            runningCalls.add(call);
            // 执行任务
            executorService().execute(call);
        } else {
            if (isCallBack) {
                waitingCalls.addFirst(call);
            } else {
                waitingCalls.addLast(call);
            }
        }

        callsById.put(call.getBuilder().retryCount, call);

        List<Integer> hashes = idsByGroup.get(call.getBuilder().cacheMode);
        if (hashes == null) {
            hashes = new ArrayList<>();
        }
        // Ids of 0 or below are stored in callsById but never listed in a group, so cancelGroup
        // cannot reach them; no empty list is stored either.
        if(call.getBuilder().retryCount>0){
            hashes.add(call.getBuilder().retryCount);
            idsByGroup.put(call.getBuilder().cacheMode, hashes);
        }

    }

    public final synchronized ExecutorService executorService() {
        if (executor == null) {
            // Core size 0, an unlimited maximum and a SynchronousQueue mean each execute hands the
            // task to an idle thread or starts a new one; idle threads exit after 10 seconds and
            // are non-daemon.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), Util.threadFactory("QFHttp Dispatcher", false));
        }

        return executor;
    }

    /**
     * Not synchronized itself; callers must hold the dispatcher lock, as finishCall does.
     */
    public final <T> void finish(Deque<T> calls, T call) {
        calls.remove(call);
        promoteCalls();
    }

    public void finishCall(RequestTask call) {
        synchronized (this) {
            callsById.remove(call.getBuilder().retryCount);
            List<Integer> hashes = idsByGroup.get(call.getBuilder().cacheMode);
            if (hashes != null) {
                hashes.remove(Integer.valueOf(call.getBuilder().retryCount));
                // Empty group lists are dropped so idsByGroup does not keep keys for finished
                // pages.
                if (hashes.size() == 0) {
                    idsByGroup.remove(call.getBuilder().cacheMode);
                }
            }
            finish(runningCalls, call);
        }
    }

    /**
     * Moves tasks from the head of waitingCalls until runningCalls reaches the cap, e.g. 31
     * running and 5 waiting after a finish moves one task, leaving 32 running and 4 waiting.
     */
    public final void promoteCalls() {
        if (runningCalls.size() >= MAX_REQUESTS)
            return;
        if (waitingCalls.isEmpty())
            return;

        for (Iterator<RequestTask> i = waitingCalls.iterator(); i.hasNext(); ) {
            RequestTask call = i.next();
            i.remove();
            runningCalls.add(call);
            executorService().execute(call);

            if (runningCalls.size() >= MAX_REQUESTS) break;
        }
    }


}
