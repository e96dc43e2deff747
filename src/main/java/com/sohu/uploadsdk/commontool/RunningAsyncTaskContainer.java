/*
 * Keeps a static registry of running tasks grouped by the Context that started them, using ten
 * preallocated slots. A context is held only weakly, through the WeakHashMap key and the slot's
 * WeakReference, so once it is collected its slot counts as free. addContextTask looks the context
 * up or claims the first free slot, aborting any tasks left in it, then adds the task;
 * removeAllContextTask detaches the context and aborts its tasks, and removeTask drops one task.
 * Map lookups lock taskContainer, and set changes lock the set itself.
 */
package com.sohu.uploadsdk.commontool;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public final class RunningAsyncTaskContainer {

    public static final String FILE_LOG_NAME = "AsyncTaskLog.txt";

    private static final String TAG = "RunningAsyncTaskContainer";
    /**
     * At most ten contexts can hold tasks at once; an eleventh distinct live context gets false
     * from addContextTask.
     */
    private static final int MAX_NUMBER_OF_SLOTS = 10;
    private static final int MAX_NUMBER_OF_TASKS_PER_SLOT = 50;
    private static final WeakHashMap<Context, Slot> taskContainer;  // 运行中的异步任务容器，执行清理操作的时候需要同步
    private static final ArrayList<Slot> taskListSlot;

    static {

        taskContainer = new WeakHashMap<>();
        taskListSlot = new ArrayList<Slot>(MAX_NUMBER_OF_SLOTS);
        // Slots and their sets are created once here and reused, so the list does not change size
        // after class loading.
        for (int i = 0; i < MAX_NUMBER_OF_SLOTS; ++i) {

            Slot slot = new Slot();
            slot.context = null;
            slot.taskSet = new HashSet<>();
            taskListSlot.add(slot);
        }

    }

    /**
     * 增加一个异步任务
     *
     * @param ctx  运行的Activity或Service，用WeakHashMap来实现
     * @param task 任务
     * @return 成功:true/失败:false
     */
    public static final boolean addContextTask(Context ctx, AsyncTaskRunning task) {


        boolean added;
        if (null == ctx || null == task) {

            added = false;
            LogUtils.d(TAG, "addTask, invalid context or task");
        } else {

            Set<AsyncTaskRunning> set = null;
            synchronized (taskContainer) {


                // A context already in the map keeps its slot and shares its task set.
                if (taskContainer.containsKey(ctx)) {

                    set = taskContainer.get(ctx).taskSet;
                } else {

                    Slot slt = findFirstNotUsedTaskListSlot();
                    if (null != slt) {

                        slt.context = new WeakReference<Context>(ctx);
                        // A free slot can still hold tasks when its earlier context was collected
                        // without removeAllContextTask; those tasks are aborted and dropped before
                        // reuse.
                        if (!slt.taskSet.isEmpty()) {

                            // 对集合进行同步操作，防止其他地方进行操作
                            synchronized (slt.taskSet) {

                                // 中途中止所有任务
                                for (Iterator<AsyncTaskRunning> it = slt.taskSet.iterator(); it.hasNext(); ) {

                                    AsyncTaskRunning task1 = it.next();
                                    task1.abort();
                                }
                                slt.taskSet.clear();
                            }
                            LogUtils.d(TAG, "addContextTask, Exception:There are task unfinished yet, abort and clear them.");
                        }
                        set = slt.taskSet;
                        // The map entry is what later lookups find; the slot's WeakReference is
                        // what marks it as taken.
                        taskContainer.put(ctx, slt);
                    } else {

                        LogUtils.d(TAG, "addContextTask, All of the task list slots are in used!!!");
                    }
                }
            }

            // The set is modified outside the map lock but under its own lock, the same lock
            // removeTask and removeAllContextTask use.
            if (null != set) {

                // 对集合进行同步操作，防止其他地方进行操作
                synchronized (set) {

                    // Adding a task already in this context's set returns false and leaves the set
                    // unchanged.
                    if (set.contains(task)) {

                        added = false;
                        LogUtils.d(TAG, "Task:" + task + " in " + ctx + " has already in container!!!");
                    } else {

                        added = set.add(task);
                        LogUtils.d(TAG, "Task:" + task + " in " + ctx + " has been added.");
                    }
                }
            } else {

                added = false;
            }
        }


        return added;
    }

    /**
     * 删除没有完成的异步任务，及清除Context引用
     */
    public static final boolean removeAllContextTask(Context ctx) {

        LogUtils.d(TAG, "method removeAllContextTask begin");
        boolean result = false;
        if (null == ctx) {

            LogUtils.d(TAG, "removeContextTask, invalid context");
            result = false;
        } else {

            Slot slt;
            synchronized (taskContainer) {

                // Removing the map entry first means a later add for the same context claims a
                // slot afresh.
                slt = taskContainer.remove(ctx);
            }
            if (null != slt) {

                // 对集体进行同步操作，防止其他地方进行操作
                synchronized (slt.taskSet) {

                    LogUtils.d(TAG, "method removeAllContextTask synchronized(slt.taskSet) ?" + slt.taskSet.toString());
                    // Clearing the reference lets findFirstNotUsedTaskListSlot hand this slot out
                    // again. The map entry for ctx has already been removed above.
                    slt.context = null;  // 置空后该槽位可被重新使用
                    LogUtils.d(TAG, "removeAllContextTask,context=" + ctx);
                    for (Iterator<AsyncTaskRunning> it = slt.taskSet.iterator(); it.hasNext(); ) {

                        AsyncTaskRunning task = it.next();

                        result &= task.abort();
                        LogUtils.d(TAG, "Context:" + ctx + ", Task:" + task + ", has been aborted:" + result);
                    }
                    slt.taskSet.clear();
                }
                // The result is true whenever the context had a slot, whatever each abort
                // returned.
                result = true;
            } else {

                result = false;
                LogUtils.d(TAG, "removeAllContextTask, The context is has NO task NOT finished:" + ctx);

            }
        }

        return result;
    }

    /**
     * 从集合中删除一个异步任务
     *
     * @param task 任务
     * @return 是否成功
     */
    public static final boolean removeTask(AsyncTaskRunning task) {

        LogUtils.d(TAG, "method removeTask begin");
        boolean result = false;

        if (null != task) {

            Slot slt;
            Set<AsyncTaskRunning> set;
            // Scans slots in order without the map lock; the list itself is only written during
            // class loading.
            for (Iterator<Slot> it = taskListSlot.iterator(); it.hasNext(); ) {

                slt = it.next();
                if (null == slt) break;

                set = slt.taskSet;
                boolean found;
                synchronized (set) {

                    found = set.contains(task);
                }
                // Stops at the first slot holding the task, so if the same task was added under
                // two contexts only one copy is removed.
                if (found) {

                    // 对集体进行同步操作，防止其他地方进行操作
                    synchronized (set) {

                        LogUtils.d(TAG, "method removeTask synchronized(slt.taskSet) ? " + slt.taskSet.toString());
                        result = set.remove(task);
                    }

                    LogUtils.d(TAG, "removeTask, Task：" + task + " has been removed.");

                    break;
                }
            }

        } else {

            LogUtils.d(TAG, "removeTask, invalid task");
            result = false;
        }

        return result;
    }

    private static final Slot findFirstNotUsedTaskListSlot() {

        Slot slot = null;
        for (Iterator<Slot> it = taskListSlot.iterator(); it.hasNext(); ) {

            Slot candidate = it.next();

            // A slot is free when it was never claimed, was released by removeAllContextTask, or
            // its context has been collected.
            if (null == candidate.context || null == candidate.context.get()) {
                slot = candidate;
                break;
            }
        }
        LogUtils.d(TAG, "findFirstNotUsedTaskListSlot, first empty slt=" + slot);

        return slot;
    }

    private static final class Slot {

        public WeakReference<Context> context;
        public Set<AsyncTaskRunning> taskSet;

    }
}
