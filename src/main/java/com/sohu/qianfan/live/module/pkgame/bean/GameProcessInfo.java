package com.sohu.qianfan.live.module.pkgame.bean;

import org.json.JSONObject;

/**
 * 争霸赛进程信息
 */

public class GameProcessInfo {
    public int reqType;
    public int weekSeq;
    public String weekName;
    public int status;
    public String pk2017Url;//规则链接
    public long startTime;//活动开始时间
    public long endTime;//活动结束时间
    public String roundId;//当前参与的挑战ID
    public long currentTime;//当前时间戳
    public int result;//pk结果
    public int hasGift;//是否有礼物可领取


    public String from;//主播id
    public String fromNickName;//昵称
    public String fromAvatar;//头像
    public String fromCover;//封面
    public long fromPower;//能量值
    public String fromRoomId;//房间号
    public int fromAnchorLv;//主播等级
    public String fromPoint;//当前达成里程碑
    public int fromWinTimes;//连胜次数
    public int fromPushType;

    public String to;//主播id
    public String toAvatar;//头像
    public String toNickName;//昵称
    public String toCover;//封面
    public long toPower;//能量值
    public String toRoomId;//房间号
    public int toAnchorLv;//主播等级
    public String toPoint;//当前达成里程碑
    public int toWinTimes;//连胜次数
    public int toPushType;


    public GameProcessInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        reqType = json.n("reqType"); // int类型
        roundId = json.r("roundId"); // String类型
        startTime = json.q("startTime");
        endTime = json.q("endTime");
        currentTime = json.q("currentTime");
        result = json.n("result");
        hasGift = json.n("hasGift");
        weekName = json.r("");
        pk2017Url = json.r("");
        from = json.r("from");
        fromPower = json.q("fromPower");
        fromNickName = json.r("fromNickName");
        fromAvatar = json.r("fromAvatar");
        fromCover = json.r("fromCover");
        fromPoint = json.r("fromPoint");
        fromRoomId = json.r("fromRoomId");
        fromAnchorLv = json.n("fromAnchorLv");
        fromWinTimes = json.n("fromWinTimes");
        fromPushType = json.n("fromPushType");//int
        to = json.r("");
        toPower = json.q("toPower");
        toNickName = json.r("toNickName");
        toAvatar = json.r("toAvatar");
        toCover = json.r("toCover");
        toPoint = json.r("toPoint");
        toRoomId = json.r("");
        toAnchorLv = json.n("toAnchorLv");
        toWinTimes = json.n("toWinTimes");//int
        toPushType = json.n("toPushType");//int
    }
}
