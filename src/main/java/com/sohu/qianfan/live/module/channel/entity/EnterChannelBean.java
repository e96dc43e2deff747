/*
 * Pairs a channel id with an anchor room id and holds no logic.
 */
package com.sohu.qianfan.live.module.channel.entity;

/**
 *
 * 进入频道
 *
 */
public class EnterChannelBean {

    public String channelId;   //频道id
    public String anchorRoomId;   //主播roomId
}
