package com.sohu.jch.rloudsdk.roomclient.bean.model;

import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMPeer;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMStream;

import java.util.ArrayList;

/**
 * A user in a room as the server lists it: its id, its room and its streams.
 */
public class NBMResultUser {
    private String userId;
    private String roomId;
    private ArrayList<NBMStream> streams;

    public String getUserId() {
        return userId;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Never null: a user listed without streams has none.
     */
    public ArrayList<NBMStream> getStreams() {
        if (streams == null) {
            streams = new ArrayList<>();
        }
        return streams;
    }

    /**
     * A peer for this user holding its streams.
     */
    public NBMPeer parseToPeer() {
        NBMPeer peer = new NBMPeer(userId);
        peer.addStreams(getStreams());
        return peer;
    }
}
