package com.sohu.qianfan.live.module.channel.entity;

/**
 *
 * 频道
 *
 */
public class ChannelListBean {

    /**
     * One entry of ChannelBean.list; focus and live are int flags with the values noted beside
     * them.
     */
    public int focus;   //（ 0 没有关注  1 关注）
    public String anchorUid;

    public String avatar;   //头像
    public String nickName;    //昵称
    public String anchorLv;   //用户等级

    public String anchorRoomId;
    public int live;     // 1 直播中
    public long showStartTime;
    public long showEndTime;

    public String lvCount;   //本站钻石数

    public String cover; //封面
}
