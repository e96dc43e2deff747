package com.sohu.jch.rloudsdk.roomclient.bean.model;

/**
 * The part every answer of the room server carries: the session id.
 */
public class NBMBaseResult {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
