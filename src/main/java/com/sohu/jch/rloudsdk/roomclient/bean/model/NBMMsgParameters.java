package com.sohu.jch.rloudsdk.roomclient.bean.model;

/**
 * A message sent in the room, as the server notifies it: the room, the sender and the text.
 */
public class NBMMsgParameters {
    private String roomId;
    private String userId;
    private String msg;

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "NBMMsgParameters{roomId=" + roomId + ", userId=" + userId + ", msg=" + msg + "}";
    }
}
