/*
 * Base of the live-room data parcels: room id, stream name, room name, debug flag, game flag and
 * duration. Subclasses call readToParcel and writeToParcel first, then add their own fields.
 */
package com.sohu.qianfan.live.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播间页面数据基类
 *
 */
public abstract class BaseLiveData implements Parcelable {
    public String roomId;           // 房间id
    public String streamName;       // 流名称

    public String roomName;



    public boolean isDebug;         // 内测标识

    public int ifCharge;
    public int ifGame;                 // 游戏房间
    public int expireSeconds;       // 直播时长

    /**
     * Reads in exactly the order writeToParcel writes; ifCharge is not part of this pair.
     */
    public void readToParcel(Parcel in) {
        roomId = in.readString();
        streamName = in.readString();
        roomName = in.readString();
        isDebug = in.readByte() != 0;
        ifGame = in.readInt();
        expireSeconds = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(streamName);
        dest.writeString(roomName);
        dest.writeByte((byte) (isDebug ? 1 : 0));
        dest.writeInt(ifGame);
        dest.writeInt(expireSeconds);
    }

}
