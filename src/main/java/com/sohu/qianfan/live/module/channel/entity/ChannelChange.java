/*
 * Parses one channel push message from a JSON object into public fields. Which fields carry data
 * depends on acType and type, as the field comments say. ChannelFragment.updateBroadcast branches
 * on these two codes to redraw or remove its banner. getName shortens the name for display and
 * stores the shortened value back.
 */
package com.sohu.qianfan.live.module.channel.entity;

import org.json.JSONObject;

/**
 *
 * 频道主播信息有变化
 *
 */
public class ChannelChange {
    public int acType;   //    105（频道下线即放假），132（频道更新，或进房，或退房，或下次主播变化）
    //channelId: 频道ID
    //type : 1（主播正在直播），2（频道对应的排期发生变化），4（下次待排期主播发生变化），5（频道名称变化）
    public String channelId;
    public int type;

    //接收到type为1时以下字段
    public String anchorUid;
    public String anchorRoomId;
    public int status;    //状态（1在线， 2关闭）
    public String streamName;
    public int live;   //直播状态

    public long channelStartTime;

    public String name;

    public int regStatus;  //登记状态
    public long showDuration;

    //接收到type为4时以下字段
    public String nextUid;
    public String nextNickname;

    public long currentTime;
    public long showEndTime;

    /**
     * Every key is read with an opt getter, so a missing key gives 0 or an empty string instead of
     * throwing. Because of this, getName does not fail on an absent name, but a null jsonObject
     * still throws.
     */
    public ChannelChange(JSONObject jsonObject) {
        acType = jsonObject.optInt("acType");
        channelId = jsonObject.optString("channelId");
        type = jsonObject.optInt("type");
        anchorUid = jsonObject.optString("anchorUid");
        anchorRoomId = jsonObject.optString("anchorRoomId");
        status = jsonObject.optInt("status");
        streamName = jsonObject.optString("streamName");
        live = jsonObject.optInt("live");
        channelStartTime = jsonObject.optLong("channelStartTime");
        name = jsonObject.optString("name");
        regStatus = jsonObject.optInt("regStatus");
        showDuration = jsonObject.optLong("showDuration");
        nextUid = jsonObject.optString("nextUid");
        nextNickname = jsonObject.optString("nextNickname");

        // The fragment subtracts currentTime from showEndTime to get the milliseconds left in a
        // running show, so the two values need to come from the same message.
        currentTime = jsonObject.optLong("currentTime");
        showEndTime = jsonObject.optLong("showEndTime");
    }

    public String getName() {
        // A name over six characters keeps five plus "...", so a ten-character name becomes eight
        // characters. The field itself is replaced, so toString afterwards shows the short form.
        if (name.length() > 6) {
            name = name.substring(0, 5) + "...";
        }
        return name;
    }

    @Override
    public String toString() {
        return "ChannelChange{" +
                "acType=" + acType +
                ", channelId='" + channelId + '\'' +
                ", type=" + type +
                ", anchorUid='" + anchorUid + '\'' +
                ", anchorRoomId='" + anchorRoomId + '\'' +
                ", status=" + status +
                ", streamName='" + streamName + '\'' +
                ", live=" + live +
                ", channelStartTime=" + channelStartTime +
                ", name='" + name + '\'' +
                ", regStatus=" + regStatus +
                ", showDuration=" + showDuration +
                ", nextUid='" + nextUid + '\'' +
                ", nextNickname='" + nextNickname + '\'' +
                ", currentTime='" + currentTime + '\'' +
                ", showEndTime='" + showEndTime + '\'' +
                '}';
    }
}
