/*
 * Callbacks for room events. The base interface covers participants joining and leaving,
 * connection errors and a successful connection. NBMRoomClientListener extends it with ICE, retry,
 * publish, message, stream-error, socket and eviction events, so an implementer of the inner
 * interface must handle both sets.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMPeer;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMMsgParameters;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMOnRemoteIceParams;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMResultUser;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMStreamError;

/**
 * Room events: participants joining and leaving, connection success and errors.
 */
public interface NBMRoomListener {
    /**
     * 参与者加入
     * @param result result
     */
    void participantJoined(NBMResultUser result);

    void participantLeft(NBMPeer peer);

    void connectionError(RLError e);

    void roomConnected();


    /**
     * Extending the base interface lets a single listener object receive both basic and
     * client-level events.
     */
    interface NBMRoomClientListener  extends NBMRoomListener{
        void iceCandidateReceived(NBMOnRemoteIceParams iceCandidate);

        /**
         * times gives the retry count for the reopen attempt.
         */
        void onRetriedOpened(int times);

        void onRetriedAccount(int times);

        void participantPublished(NBMPeer nbmPeer);

        void participantUnpublished(NBMPeer nbmPeer, String streamId);

        void mediaErrorReceived(Exception e);

        void onMessage(NBMMsgParameters msg);

        void rtmpStreamError(NBMStreamError error);

        void onSocketRetriedClosed();

        void onSocketClosed();

        void onSocketRemoteClosed();

        /**
         * retried tells the listener whether the eviction happened during a retry.
         */
        void onEvicted(NBMPeer nbmPeer, boolean retried);
    }
}
