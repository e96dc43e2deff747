package com.sohu.jch.rloudsdk.roomclient.bean.model;

/**
 * The part every answer of the room server carries: the session id, and the result text of the
 * answers that have one (leaveRoom's).
 */
public class NBMBaseResult {
    private String sessionId;
    private String result;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getResult() {
        return result;
    }
}
