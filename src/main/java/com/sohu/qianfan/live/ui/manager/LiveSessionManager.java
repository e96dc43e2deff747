package com.sohu.qianfan.live.ui.manager;

import android.os.SystemClock;

import app.log.qf.Logger;

/**
 * One visit to a room: when it began, when the room's info first came back, and how long the viewer
 * stayed when leaving.
 */
public class LiveSessionManager {

    private static final String TAG = "LiveSession";
    private static LiveSessionManager instance;
    private long startTime = SystemClock.elapsedRealtime();
    private long readyTime;

    public static synchronized LiveSessionManager getInstance() {
        if (instance == null) {
            instance = new LiveSessionManager();
        }
        return instance;
    }

    public void onRequestFinished() {
        if (readyTime == 0) {
            readyTime = SystemClock.elapsedRealtime();
            Logger.d(TAG, "room info after " + (readyTime - startTime) + " ms");
        }
    }

    /**
     * A location request from a tap is about to show the system's permission dialog.
     */
    public void beforeLocationRequest() {
        Logger.d(TAG, "location request after " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }

    public void onLeaveRoom() {
        Logger.d(TAG, "left the room after " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        synchronized (LiveSessionManager.class) {
            instance = null;
        }
    }
}
