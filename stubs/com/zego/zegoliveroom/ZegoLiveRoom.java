// Stand-in for the Zego live-room SDK, which no registry serves: there is no live-room service here, so logging in to a room always fails and nothing is played or published.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public class ZegoLiveRoom {
    /** The error code of a login that cannot reach the service. */
    public static final int ERROR_NO_SERVICE = -1;

    private static String config;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoRoomCallback roomCallback;
    private String roomID;

    public static void setConfig(String value) {
        config = value;
    }

    public boolean setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
        return true;
    }

    public boolean setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
        return true;
    }

    public boolean setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
        return true;
    }

    /** The login is answered on the main thread with ERROR_NO_SERVICE and no streams. */
    public boolean loginRoom(String roomID, int role, final IZegoLoginCompletionCallback callback) {
        this.roomID = roomID;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginCompletion(ERROR_NO_SERVICE, new ZegoStreamInfo[0]);
                }
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        roomID = null;
        return true;
    }

    public boolean stopPublishing() {
        return true;
    }
}
