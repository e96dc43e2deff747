package com.sohu.jch.rloudsdk.roomclient.bean.model;

/**
 * The answer to publishStream, resetStream and subscribeStream: the server's SDP answer. The
 * session is the caller's own offer session, stamped on by the room client.
 */
public class NBMPublishStreamResponseResult extends NBMBaseResult {
    private String sdpAnswer;
    private transient long session;

    public String getSdpAnswer() {
        return sdpAnswer;
    }

    public long getSession() {
        return session;
    }

    public void setSession(long session) {
        this.session = session;
    }
}
