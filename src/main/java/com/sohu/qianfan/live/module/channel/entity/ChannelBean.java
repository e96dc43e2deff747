/*
 * Pairs a channel's anchor list with its current room details.
 */
package com.sohu.qianfan.live.module.channel.entity;

import java.util.List;

/**
 *
 * 频道信息
 *
 */
public class ChannelBean {
    public List<ChannelListBean> list;
    public ChannelRoomInfo room;
}
