package com.sohu.jch.rloudsdk.roomclient.bean.model;

/**
 * An ICE (STUN/TURN) server the room hands out on joining: its address and credentials.
 */
public class NBMIceServer {
    private String url;
    private String username;
    private String credential;

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getCredential() {
        return credential;
    }
}
