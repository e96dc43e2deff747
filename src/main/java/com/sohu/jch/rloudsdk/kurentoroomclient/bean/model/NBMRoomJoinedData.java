/*
 * Carries what a successful room join yields: the peers already in the room, the ICE servers for
 * the connections, and whether the server asked for reports. Both lists are stored as passed, not
 * copied, so changes made through a getter or by the caller show up here.
 */
package com.sohu.jch.rloudsdk.kurentoroomclient.bean.model;

import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMPeer;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMIceServer;

import java.util.ArrayList;

/**
 * 加入房间成功之后返回的结果
 *
 */

public class NBMRoomJoinedData {
    private ArrayList<NBMPeer> peers;
    private ArrayList<NBMIceServer> iceServers;
    private boolean report;

    /**
     * This form leaves report at false.
     */
    public NBMRoomJoinedData(ArrayList<NBMPeer> peers, ArrayList<NBMIceServer> iceServers){
        this.peers = peers;
        this.iceServers = iceServers;
    }
    /**
     * With the server's wish for lifetime reports.
     */
    public NBMRoomJoinedData(ArrayList<NBMPeer> peers, ArrayList<NBMIceServer> iceServers, boolean report){
        // Delegates to the two-list constructor so both lists are set in one place before the flag
        // is added.
        this(peers, iceServers);
        this.report = report;
    }

    public boolean getReport() {
        return report;
    }

    public ArrayList<NBMPeer> getPeers() {
        return peers;
    }

    public void setPeers(ArrayList<NBMPeer> peers) {
        this.peers = peers;
    }

    public ArrayList<NBMIceServer> getIceServers() {
        return iceServers;
    }

    public void setIceServers(ArrayList<NBMIceServer> iceServers) {
        this.iceServers = iceServers;
    }
}
