// Stand-in for the Zego live-room SDK, which no registry serves: one stream of a room.
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String userID;
    public String userName;
    public String extraInfo;
}
