/*
 * Describes the channel's current room. ChannelFragment treats it as online only when status is 1,
 * and getName truncates the title in place.
 */
package com.sohu.qianfan.live.module.channel.entity;

/**
 *
 * 频道信息
 *
 */
public class ChannelRoomInfo {

    public String channelId;
    public String anchorUid;
    public int familyId;
    public String name;   //标题
    public int status;  //状态 1在线，2关闭

    public String anchorRoomId;

    public int regStatus;  //登记状态
    public long queueCount;
    public long showDuration;

    public String getName() {
        if (name.length() > 6) {
            name = name.substring(0, 5) + "...";
        }
        return name;
    }
}
