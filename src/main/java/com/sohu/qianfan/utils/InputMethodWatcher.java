/*
 * Background thread that checks every 500 ms whether the keyboard is showing and calls the
 * listener only when that state changes. pause and resumeWatching skip the checks without ending
 * the thread. stopWatching ends the loop after the current sleep.
 */
package com.sohu.qianfan.utils;

import java.lang.ref.SoftReference;

public class InputMethodWatcher extends Thread {
    private volatile boolean paused = false;
    private volatile boolean stopped = false;
    /**
     * Starts false, so a keyboard already hidden at start raises no callback, while one already
     * shown raises one.
     */
    private boolean lastImeShown;
    private SoftReference<InputMethodUtil.InputMethodStateListener> listenerRef;

    public InputMethodWatcher(InputMethodUtil.InputMethodStateListener listener) {
        listenerRef = new SoftReference<>(listener);
    }

    public void stopWatching() {
        stopped = true;
    }

    public void pause() {
        paused = true;
    }

    public void resumeWatching() {
        paused = false;
    }

    @Override
    public void run() {
        super.run();
        while (!stopped) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (paused) {
                continue;
            }
            boolean shown = InputMethodUtil.isInputMethodActive();
            // The new state is recorded only when the listener can still be reached through the
            // soft reference.
            if (shown != lastImeShown && listenerRef.get() != null) {
                listenerRef.get().onStateChanged(shown);
                lastImeShown = shown;
            }
        }
    }
}
