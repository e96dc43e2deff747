package com.sohu.android.plugin.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The plug-in framework's worker thread, where plug-ins are installed, loaded and checked for
 * updates, and the main-thread handler its callbacks go back on.
 */
public class PluginHandlerThread {
    private static HandlerThread thread;
    private static Handler defaultHandler;
    private static Handler mainHandler;

    public static synchronized HandlerThread handlerThread() {
        if (thread == null) {
            thread = new HandlerThread("SHPluginThread");
            thread.start();
        }
        return thread;
    }

    public static synchronized Handler defaultHandler() {
        if (defaultHandler == null) {
            defaultHandler = new Handler(handlerThread().getLooper());
        }
        return defaultHandler;
    }

    public static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Runs at once on the main thread, else posts there.
     */
    public static void runInUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }
}
