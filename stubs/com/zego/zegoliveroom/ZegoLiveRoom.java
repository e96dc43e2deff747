// Stand-in for the Zego live-room SDK, which no registry serves: there is no live-room service here, so logging in to a room always fails, nothing is played or published, and custom commands are not delivered.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUser;

import java.util.HashMap;
import java.util.Map;

public class ZegoLiveRoom {
    /** The error code of a login that cannot reach the service. */
    public static final int ERROR_NO_SERVICE = -1;

    private static String config;
    private static String userID;
    private static String userName;
    private final Map<String, Object> playViews = new HashMap<>();
    private final Map<String, Integer> playVolumes = new HashMap<>();
    private IZegoLivePlayerCallback playerCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoRoomCallback roomCallback;
    private String roomID;

    public static void setConfig(String value) {
        config = value;
    }

    /** The user that logs in to rooms and sends commands. */
    public static boolean setUser(String id, String name) {
        userID = id;
        userName = name;
        return true;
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

    /** Playing is accepted; with no service the player callback is then told it failed. */
    public boolean startPlayingStream(final String streamID, Object view) {
        playViews.put(streamID, view);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback != null && playViews.containsKey(streamID)) {
                    playerCallback.onPlayStateUpdate(ERROR_NO_SERVICE, streamID);
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        playViews.remove(streamID);
        return true;
    }

    /** The volume (0 to 100) of one played stream. */
    public boolean setPlayVolume(int volume, String streamID) {
        playVolumes.put(streamID, volume);
        return true;
    }

    /** A command for the given members of the room; with no service it is answered with ERROR_NO_SERVICE. */
    public boolean sendCustomCommand(ZegoUser[] members, String content, final IZegoCustomCommandCallback callback) {
        if (roomID == null || members == null || members.length == 0) {
            return false;
        }
        final String room = roomID;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSendCustomCommand(ERROR_NO_SERVICE, room);
                }
            }
        });
        return true;
    }
}
