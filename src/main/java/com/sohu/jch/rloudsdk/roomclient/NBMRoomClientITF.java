/*
 * Operations on the room's local and remote peers and streams, plus sending messages and sharing
 * or unsharing a room.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMPeer;
import com.sohu.jch.rloudsdk.roomclient.bean.NBMStream;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.model.NBMRoomJoinedData;

public interface NBMRoomClientITF {
    void removeLocalPeer();

    void removeLocalStream(String streamId);

    void removePeer(NBMPeer peer);

    void removeStream(String streamId);

    void addLocalStream(NBMStream stream);

    void addRemotePeer(NBMPeer peer);

    void sendMessage(String stuff, String receipt);

    /**
     * The share result comes back asynchronously as NBMRoomJoinedData through the callback.
     */
    void sendShareRoom(String roomId, String networkConnectionId, NBMRoomClient.ResponseCallback<NBMRoomJoinedData> callback);

    void sendUnshareRoom(String streamId, String receipt);

}
