/*
 * Runs one-shot and repeating Runnables keyed by an int id. A java.util.Timer does the timing on
 * its own thread, and a Handler posts each run back to the Looper of the thread that built the
 * scheduler. A SparseArray maps each id to its live TimerTask, so scheduling an id again replaces
 * its earlier task and cancelTask can stop it. getInstance creates one shared instance lazily, and
 * reset cancels that instance's Timer and drops all of its tasks.
 */
package app.linkvideo2;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.Timer;
import java.util.TimerTask;

public class TaskScheduler {

    /**
     * Timeouts and delays are in milliseconds: TIMEOUT_20S is 20 * 1000 = 20000.
     */
    public static final int TIMEOUT_20S = 20 * 1000;
    public static final int TIMEOUT_30S = 30 * 1000;
    public static final int TIMEOUT_90S = 90 * 1000;

    public static final int DELAY_1S = 1000;
    public static final int DELAY_500MS = 500;

    public static final int VALUE_16 = 16;
    public static final int VALUE_32 = 32;
    public static final int VALUE_48 = 48;
    public static final int VALUE_64 = 64;
    public static final int VALUE_80 = 80;
    public static final int VALUE_80_ALT = 80;

    public static final int TIMEOUT_8S = 8_000;


    public static TaskScheduler instance;

    public Handler mainHandler;
    public Timer timer;
    public SparseArray<TimerTask> tasks;

    public TaskScheduler() {
        // Binds to the Looper of the constructing thread, which is the thread that first calls
        // getInstance.
        mainHandler = new Handler(Looper.myLooper());
        timer = new Timer();
        tasks = new SparseArray<>();
    }

    public synchronized static void reset() {
        if (instance != null) {
            instance.mainHandler = null;
            instance.tasks.clear();
            instance.tasks = null;
            instance.timer.cancel();
            instance.timer = null;
            instance = null;
        }
    }

    public synchronized static TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void cancelTask(int taskId) {
        // An id with no task is ignored.
        TimerTask task = tasks.get(taskId);
        if (task != null) {
            task.cancel();
            tasks.remove(taskId);
        }
    }

    public void schedule(int taskId, Runnable runnable, long delay) {

        if (runnable == null) return;
        // 取消已有计时器
        cancelTask(taskId);
        // 添加新计时器
        RunnableTask task = new RunnableTask(runnable);
        // Timer.schedule throws IllegalArgumentException for a negative delay.
        timer.schedule(task, delay);
        tasks.put(taskId, task);
    }

    // 循环
    public void scheduleRepeating(int taskId, Runnable runnable, long delay, long interval) {

        if (runnable == null) return;
        // 取消已有计时器
        cancelTask(taskId);
        // 添加新计时器
        RunnableTask task = new RunnableTask(runnable);
        // This is Timer's fixed-delay form: each run is timed from when the previous run actually
        // started. The interval must be positive.
        timer.schedule(task, delay, interval);
        tasks.put(taskId, task);
    }


    public class RunnableTask extends TimerTask {
        public Runnable runnable;

        public RunnableTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean cancel() {
            // Clearing the runnable means a run that reads the field after cancellation posts
            // nothing. It also drops the reference.
            runnable = null;
            return super.cancel();
        }

        @Override
        public void run() {
            // Both fields are copied to locals first, so a cancel or reset on another thread
            // cannot null them between the check and handler.post.
            Runnable r = runnable;
            Handler handler = mainHandler;
            if (r != null && handler != null) {
                handler.post(r);
            }
        }
    }

}
