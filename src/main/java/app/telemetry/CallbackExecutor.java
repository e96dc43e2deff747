/*
 * A lazily created singleton Executor whose execute posts each runnable to a main-looper Handler,
 * so runnables run later, in posting order, on the main thread.
 */
package app.telemetry;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Delivers HttpManager's results on the main thread.
 */
public class CallbackExecutor implements Executor {
    public static volatile CallbackExecutor instance;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static CallbackExecutor getInstance() {
        if (instance == null) {
            synchronized (CallbackExecutor.class) {
                // Rechecked under the lock so racing first callers share one instance.
                if (instance == null) {
                    instance = new CallbackExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
