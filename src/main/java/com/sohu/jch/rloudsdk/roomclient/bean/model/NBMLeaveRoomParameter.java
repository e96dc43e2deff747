package com.sohu.jch.rloudsdk.roomclient.bean.model;

/**
 * The leaveUser and evicted notifications: who left, and from which room.
 */
public class NBMLeaveRoomParameter {
    private String userId;
    private String roomId;

    public String getUserId() {
        return userId;
    }

    public String getRoomId() {
        return roomId;
    }
}
