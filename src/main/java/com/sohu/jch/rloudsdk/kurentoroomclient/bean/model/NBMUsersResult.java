/*
 * Wraps a server result that lists users, with the session id kept by NBMBaseResult, and adds ICE
 * servers and a report flag.
 */
package com.sohu.jch.rloudsdk.kurentoroomclient.bean.model;

import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMBaseResult;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMIceServer;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMResultUser;

import java.util.ArrayList;

public class NBMUsersResult extends NBMBaseResult {

    private ArrayList<NBMResultUser> value;
    /**
     * The constructor does not set iceservers or report, so they read as null and false until
     * assigned.
     */
    private ArrayList<NBMIceServer> iceservers;
    private boolean report;

    public NBMUsersResult(String sessionId, ArrayList<NBMResultUser> value) {
        super.setSessionId(sessionId);
        this.value = value;
    }

    public ArrayList<NBMResultUser> getValue() {
        return value;
    }

    /**
     * Takes a raw ArrayList, so its element type is not checked when it is stored.
     */
    public void setValue(ArrayList value) {
        this.value = value;
    }

    public ArrayList<NBMIceServer> getIceservers() {
        return iceservers;
    }

    /**
     * Whether the server wants this client's lifetime reports.
     */
    public boolean getReport() {
        return report;
    }
}
