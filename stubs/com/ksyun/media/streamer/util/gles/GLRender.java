// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the GL thread of the pipeline; here queued work runs on a plain worker thread.
package com.ksyun.media.streamer.util.gles;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRender {
    public interface GLRenderListener {
        void onReady();

        void onSizeChanged(int width, int height);

        void onDrawFrame();

        void onReleased();
    }

    private final List<GLRenderListener> listeners = new CopyOnWriteArrayList<>();
    private final FboManager fboManager = new FboManager();
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();

    public void addListener(GLRenderListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GLRenderListener listener) {
        listeners.remove(listener);
    }

    public void queueEvent(Runnable event) {
        glThread.execute(event);
    }

    public FboManager getFboManager() {
        return fboManager;
    }

    public void release() {
        for (GLRenderListener listener : listeners) {
            listener.onReleased();
        }
    }
}
