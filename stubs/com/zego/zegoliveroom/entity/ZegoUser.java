// Stand-in for the Zego live-room SDK, which no registry serves: a user of a room.
package com.zego.zegoliveroom.entity;

public class ZegoUser {
    public String userID;
    public String userName;
}
