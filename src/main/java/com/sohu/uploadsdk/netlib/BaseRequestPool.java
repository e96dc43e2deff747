package com.sohu.uploadsdk.netlib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What the request pools share: per worker slot, whether its thread is running; delivery on the
 * main thread; and the cancel check.
 */
public abstract class BaseRequestPool {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** True while the worker thread of that slot runs. */
    protected AtomicBoolean[] mProcessState;

    /** Frees a worker slot when its thread ends, so the next task starts a new one. */
    protected void resetProcessState(int index) {
        if (mProcessState != null && index >= 0 && index < mProcessState.length) {
            mProcessState[index].set(false);
        }
    }

    protected void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    protected boolean isRequestCanceled(DataRequest request) {
        return request == null || request.isCanceled();
    }

    /** The name of the pool's cache folder. */
    protected abstract String getDefaultCacheDir();
}
