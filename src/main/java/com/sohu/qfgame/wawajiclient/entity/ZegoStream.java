/*
 * Tracks one stream's play state alongside the live-room calls that start and stop it, and maps
 * that state to one of three texts the caller supplies. playStream and stopPlayStream move the
 * state between Loading, PlayFail and Closed. PlaySuccess is reached only through setStreamSate.
 */
package com.sohu.qfgame.wawajiclient.entity;

import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import com.zego.zegoliveroom.ZegoLiveRoom;

import gi.ZegoManager;

/**
 * One camera stream of the claw machine, played into its texture view. The state strings are
 * given in the order loading, play failed, device closed (a stream with no id).
 */
public class ZegoStream {

    public enum StreamState {Loading, PlayFail, PlaySuccess, Closed}

    private final String streamID;
    private final TextureView textureView;
    private final String[] stateMessages;
    private StreamState state = StreamState.Loading;

    public ZegoStream(String streamID, TextureView textureView, String[] stateMessages) {
        // A null id becomes empty, which playStream and stopPlayStream both treat as no stream.
        this.streamID = streamID == null ? "" : streamID;
        this.textureView = textureView;
        this.stateMessages = stateMessages;
    }

    /** Starts playing at the given volume (0 to 100); the shown camera is heard, the other not. */
    public void playStream(int volume) {
        // With no id nothing is played and the state stays Closed, because stopPlayStream leaves
        // Closed as it is.
        if (TextUtils.isEmpty(streamID)) {
            state = StreamState.Closed;
            return;
        }
        ZegoLiveRoom liveRoom = ZegoManager.getInstance().getLiveRoom();
        state = StreamState.Loading;
        // The volume is set only after the start call returns true; if it returns false, the state
        // becomes PlayFail.
        if (liveRoom.startPlayingStream(streamID, textureView)) {
            liveRoom.setPlayVolume(volume, streamID);
        } else {
            state = StreamState.PlayFail;
        }
    }

    public void stopPlayStream() {
        if (!TextUtils.isEmpty(streamID)) {
            ZegoManager.getInstance().getLiveRoom().stopPlayingStream(streamID);
        }
        if (state != StreamState.Closed) {
            state = StreamState.Loading;
        }
    }

    public void show() {
        if (textureView != null) {
            textureView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (textureView != null) {
            textureView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isPlaySuccess() {
        return state == StreamState.PlaySuccess;
    }

    /**
     * stateMessages needs at least three entries. PlaySuccess falls to the default and shares the
     * loading text at index 0.
     */
    public String getStateString() {
        switch (state) {
            case PlayFail:
                return stateMessages[1];
            case Closed:
                return stateMessages[2];
            default:
                return stateMessages[0];
        }
    }

    public String getStreamID() {
        return streamID;
    }

    public void setStreamSate(StreamState state) {
        this.state = state;
    }
}
