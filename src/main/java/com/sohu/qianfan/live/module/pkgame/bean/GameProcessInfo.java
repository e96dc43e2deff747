/*
 * Carries the state of the current contest round received as JSON: the round id and times, the
 * result, a gift flag, and a matching set of profile and score fields for each of the two sides,
 * prefixed from and to. The only constructor fills fields with the opt readers. A missing key
 * leaves 0 for numbers and an empty string for text. A null object leaves every field at its Java
 * default.
 */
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
    /**
     * Kept as the raw int from the hasGift key; callers decide what non-zero means.
     */
    public int hasGift;//是否有礼物可领取


    /**
     * Fields for the from side; the to block below mirrors them key for key.
     */
    public String from;//主播id
    public String fromNickName;//昵称
    public String fromAvatar;//头像
    public String fromCover;//封面
    public long fromPower;//能量值
    public String fromRoomId;//房间号
    public int fromAnchorLv;//主播等级
    /**
     * The milestone is text here, unlike GameInfo.point, which is a long.
     */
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


    /**
     * Each assigned field reads the JSON key of the same name, so renaming a field means changing
     * its key string too.
     */
    public GameProcessInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        reqType = json.optInt("reqType"); // int类型
        roundId = json.optString("roundId"); // String类型
        startTime = json.optLong("startTime");
        endTime = json.optLong("endTime");
        currentTime = json.optLong("currentTime");
        result = json.optInt("result");
        hasGift = json.optInt("hasGift");
        weekName = json.optString("weekName");
        pk2017Url = json.optString("pk2017Url");
        from = json.optString("from");
        fromPower = json.optLong("fromPower");
        fromNickName = json.optString("fromNickName");
        fromAvatar = json.optString("fromAvatar");
        fromCover = json.optString("fromCover");
        fromPoint = json.optString("fromPoint");
        fromRoomId = json.optString("fromRoomId");
        fromAnchorLv = json.optInt("fromAnchorLv");
        fromWinTimes = json.optInt("fromWinTimes");
        fromPushType = json.optInt("fromPushType");//int
        to = json.optString("to");
        toPower = json.optLong("toPower");
        toNickName = json.optString("toNickName");
        toAvatar = json.optString("toAvatar");
        toCover = json.optString("toCover");
        toPoint = json.optString("toPoint");
        toRoomId = json.optString("toRoomId");
        toAnchorLv = json.optInt("toAnchorLv");
        toWinTimes = json.optInt("toWinTimes");//int
        toPushType = json.optInt("toPushType");//int
    }
}
