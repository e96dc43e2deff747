// Stand-in for the anyRTC RTMP engine (no registry serves it; its native streamer is not rebuilt): the engine's
// serial executor, a thread of its own with a looper that runs the tasks in order.
package org.evvitec.anyrtc.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

public class LooperExecutor implements Executor {
    private final Handler handler;

    public LooperExecutor(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void execute(Runnable task) {
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
