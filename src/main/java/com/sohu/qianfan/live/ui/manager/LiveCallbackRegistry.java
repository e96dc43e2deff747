package com.sohu.qianfan.live.ui.manager;

import com.sohu.qianfan.live.base.LiveShowMessageCallback;

/**
 * Holds the callback of the room that is open, so room messages reach it; the room clears it when it
 * closes.
 */
public class LiveCallbackRegistry {

    private static LiveCallbackRegistry instance;
    private LiveShowMessageCallback callback;

    public static synchronized LiveCallbackRegistry getInstance() {
        if (instance == null) {
            instance = new LiveCallbackRegistry();
        }
        return instance;
    }

    public LiveShowMessageCallback getCallback() {
        return callback;
    }

    public void setCallback(LiveShowMessageCallback callback) {
        this.callback = callback;
    }
}
