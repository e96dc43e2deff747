package com.sohu.qianfan.actionhook.bean;

public class ActionBean {

    /**
     * Unset fields carry "qf" rather than null. eventId and attach start null, and eventTime
     * starts at 0.
     */
    public String anchorId = "qf";   // 主播id
    public String aRank = "qf";   // 主播排名
    public String roomId = "qf";   // 房间id
    public String uid = "qf";   // 用户id
    public String uRank = "qf";   // 用户等级
    public String live = "qf";   // 是否在直播
    public String eventId;   // 事件id
    public long eventTime;   // 事件发生时间
    public String attach; // 附加内容
}
