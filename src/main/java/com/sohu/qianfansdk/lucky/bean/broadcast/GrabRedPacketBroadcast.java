/*
 * Parses an egg-grab broadcast from JSON on top of BaseBroadcast's gameId. Missing numeric keys
 * read as 0 and a missing msgId as an empty string, while a null object leaves every field at its
 * default.
 */
package com.sohu.qianfansdk.lucky.bean.broadcast;

import org.json.JSONObject;

/**
 * 抢蛋广播
 */
public class GrabRedPacketBroadcast extends BaseBroadcast {

    /**
     * 消息ID
     */
    public String msgId;
    /**
     * 回合数
     */
    public int roundIdx;

    /**
     * 蛋的编号
     */
    public int eggIdx;

    /**
     * 倒计时
     */
    public int grabCountdown;

    /**
     * 秒数
     */
    public int grabSeconds;

    /**
     * 类型
     */
    public int type;

    /**
     * 时间戳
     */
    public long ts;

    public GrabRedPacketBroadcast(JSONObject jsonObject) {
        // The superclass reads gameId first, so toString can include it.
        super(jsonObject);
        if (jsonObject != null) {
            msgId = jsonObject.optString("msgId");
            roundIdx = jsonObject.optInt("roundIdx");
            eggIdx = jsonObject.optInt("eggIdx");
            grabCountdown = jsonObject.optInt("grabCountdown");
            grabSeconds = jsonObject.optInt("grabSeconds");
            type = jsonObject.optInt("type");
            ts = jsonObject.optLong("ts");
        }
    }

    @Override
    public String toString() {
        // Only the game, round and egg indices are printed; the other fields are left out.
        return "gameId:" + gameId + ", roundIdx:" + roundIdx + ", eggIdx:" + eggIdx;
    }
}
