/*
 * Holds a chat message body: type, sender and receiver ids, text, time, sender profile and message
 * id. MessagePacket builds it from JSON with Gson or from a Parcel for the IM command types. Gson
 * creates instances without calling the public constructor, so those get avatar and nickname only
 * from the JSON, not from UserPrefs. The parcel order differs from the field declaration order,
 * and both parcel methods must agree.
 */
package com.sohu.qianfan.im2.controller.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.UserPrefs;

public class ContentPacket extends MessagePacket.PacketBody implements Parcelable{

    public int msgType;
    public String senderUid;
    public String receiverUid;
    public String content;
    public int timestamp;
    public String senderAvatar;
    public String senderNickname;
    public long msgid;

    /**
     * The sender avatar and nickname come from the current UserPrefs, not from the arguments.
     * timestamp and msgid stay 0 until set elsewhere.
     */
    public ContentPacket(int msgType, String senderUid, String receiverUid, String content) {
        this.msgType = msgType;
        this.senderUid = senderUid;
        this.receiverUid = receiverUid;
        this.content = content;
        this.senderAvatar = UserPrefs.getAvatar();
        this.senderNickname = UserPrefs.getNickname();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as senderUid, receiverUid, content, msgType, avatar, nickname, timestamp, msgid;
        // the Parcel constructor reads the same sequence, so a change to one side must be mirrored
        // on the other.
        dest.writeString(this.senderUid);
        dest.writeString(this.receiverUid);
        dest.writeString(this.content);
        dest.writeInt(this.msgType);
        dest.writeString(this.senderAvatar);
        dest.writeString(this.senderNickname);
        dest.writeInt(this.timestamp);
        dest.writeLong(this.msgid);
    }

    public ContentPacket(Parcel in) {
        this.senderUid = in.readString();
        this.receiverUid = in.readString();
        this.content = in.readString();
        this.msgType = in.readInt();
        this.senderAvatar = in.readString();
        this.senderNickname = in.readString();
        this.timestamp = in.readInt();
        this.msgid = in.readLong();
    }

    public static final Parcelable.Creator<ContentPacket> CREATOR = new Parcelable.Creator<ContentPacket>() {
        @Override
        public ContentPacket createFromParcel(Parcel source) {
            return new ContentPacket(source);
        }

        @Override
        public ContentPacket[] newArray(int size) {
            return new ContentPacket[size];
        }
    };
}
