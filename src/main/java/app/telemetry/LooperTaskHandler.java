package app.telemetry;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the parse thread's looper; it is idle while that looper has nothing waiting.
 */
public class LooperTaskHandler implements TaskHandler {
    public final Looper looper;
    public final Handler handler;

    public LooperTaskHandler(Looper looper) {
        this.looper = looper;
        this.handler = new Handler(looper);
    }

    @Override
    public boolean isIdle() {
        return looper.getQueue().isIdle();
    }

    @Override
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
