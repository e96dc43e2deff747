/*
 * Parcelable form of a packet result, so it can pass between components or processes.
 * writeToParcel and the Parcel constructor must use the same order (result, msgid, conversationId,
 * seq), or every later read is shifted.
 */
package com.sohu.qianfan.im2.controller.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地发出消息的结果（也用于鉴权应答）：服务端分配的 msgid，会话 id 与序号由包的 seq 解析后写入
 */
public class ResultPacket extends MessagePacket.PacketBody implements Parcelable {

    public int result;
    public long msgid;
    public String conversationId;
    public long seq;

    public ResultPacket() {
    }

    public ResultPacket(Parcel in) {
        this.result = in.readInt();
        this.msgid = in.readLong();
        this.conversationId = in.readString();
        this.seq = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeLong(this.msgid);
        dest.writeString(this.conversationId);
        dest.writeLong(this.seq);
    }

    /**
     * Android's Parcel machinery looks up this field to rebuild instances, and it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ResultPacket> CREATOR = new Parcelable.Creator<ResultPacket>() {
        @Override
        public ResultPacket createFromParcel(Parcel source) {
            return new ResultPacket(source);
        }

        @Override
        public ResultPacket[] newArray(int size) {
            return new ResultPacket[size];
        }
    };
}
