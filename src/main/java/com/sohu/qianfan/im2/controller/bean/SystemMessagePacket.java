/*
 * Carries one server system message as a packet body and moves it across Android Parcels.
 * MessageBean.buildMessageBean reads it and first parses time as seconds or milliseconds. It then
 * turns msgType 3, 4 and 6 into a stored system message by sending the whole packet through Gson.
 * Any other msgType becomes plain text, optionally with a jump target decoded from jumpContent.
 * The Parcel constructor and writeToParcel must list the fields in the same order and with the
 * same read/write types, because a Parcel carries no field names.
 */
package com.sohu.qianfan.im2.controller.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemMessagePacket extends MessagePacket.PacketBody implements Parcelable {
    public long msgid;
    public int msgType;
    public String content; //相当于msg，文本内容或json
    /**
     * Decimal epoch value as a string; MessageBean.buildMessageBean reads ten digits or fewer as
     * seconds and longer values as milliseconds.
     */
    public String time;
    //推送msg里面的内容，json
    public String jumpContent;
    /**
     * The value 2 together with a non-empty jumpContent makes MessageBean decode jumpContent as a
     * MessageJumpBean.
     */
    public int jumpType;
    public String avatar; //发送者的头像
    public String senderUid; //发送者的uid
    public String nickname; //发送者的昵称
    public String groupId; //群聊id
    public String groupName; //群聊名
    public long apId; //加入群聊申请
    public String comment; //加入群聊申请
    public int reply; //加入群聊申请状态（1：同意；0：拒绝；服务端返回）
    public String msg;
    public String oldName; //旧的群聊名称
    public int opType;
    public String unid;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding a field to one side
     * without the other shifts every later value.
     */
    public SystemMessagePacket(Parcel in) {
        msgid = in.readLong();
        msgType = in.readInt();
        content = in.readString();
        time = in.readString();
        jumpContent = in.readString();
        jumpType = in.readInt();
        avatar = in.readString();
        senderUid = in.readString();
        nickname = in.readString();
        groupId = in.readString();
        groupName = in.readString();
        apId = in.readLong();
        comment = in.readString();
        reply = in.readInt();
        msg = in.readString();
        oldName = in.readString();
        opType = in.readInt();
        unid = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgid);
        dest.writeInt(msgType);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeString(jumpContent);
        dest.writeInt(jumpType);
        dest.writeString(avatar);
        dest.writeString(senderUid);
        dest.writeString(nickname);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeLong(apId);
        dest.writeString(comment);
        dest.writeInt(reply);
        dest.writeString(msg);
        dest.writeString(oldName);
        dest.writeInt(opType);
        dest.writeString(unid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SystemMessagePacket> CREATOR = new Creator<SystemMessagePacket>() {
        @Override
        public SystemMessagePacket createFromParcel(Parcel in) {
            return new SystemMessagePacket(in);
        }

        @Override
        public SystemMessagePacket[] newArray(int size) {
            return new SystemMessagePacket[size];
        }
    };
}
