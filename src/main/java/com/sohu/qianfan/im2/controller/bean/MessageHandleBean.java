/*
 * Tracks one message through its handling stages: conversation id, message id, the packet, the
 * MessageBean, an attach time and a status code. It is Parcelable so the whole state can pass
 * between components. packet and bean may be null and are parceled behind a presence byte.
 */
package com.sohu.qianfan.im2.controller.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.qianfan.im2.module.bean.MessageBean;

public class MessageHandleBean implements Parcelable {
    public String conversationId;
    public long messageId;
    public MessagePacket packet;
    public MessageBean bean;
    public long timeAttach;
    public int status;

    /**
     * Codes 1 to 5 meant for the status field; nothing in this class checks that status holds one
     * of them.
     */
    public static class Status {
        public static final int PARSE = 1;
        public static final int ATTACH = 2;
        public static final int SEND = 3;
        public static final int UPLOAD = 4;
        public static final int FAILED = 5;
    }

    public MessageHandleBean() {}

    public MessageHandleBean(String conversationId, MessageBean bean) {
        this.conversationId = conversationId;
        this.bean = bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conversationId);
        dest.writeLong(this.messageId);
        dest.writeLong(this.timeAttach);
        dest.writeInt(this.status);
        // A byte of 1 or 0 tells the reader whether packet data follows; bean is guarded the same
        // way. The two blocks must stay in this order to match the Parcel constructor.
        dest.writeByte((byte) (packet != null ? 1 : 0));
        if (packet != null) {
            this.packet.writeToParcel(dest, flags);
        }
        dest.writeByte((byte) (bean != null ? 1 : 0));
        if (bean != null) {
            this.bean.writeToParcel(dest, flags);
        }
    }

    /**
     * Reads the header fields, then a MessagePacket and a MessageBean, each only if present, in that order.
     */
    public MessageHandleBean(Parcel in) {
        this.conversationId = in.readString();
        this.messageId = in.readLong();
        this.timeAttach = in.readLong();
        this.status = in.readInt();
        this.packet = in.readByte() != 0 ? new MessagePacket(in) : null;
        this.bean = in.readByte() != 0 ? new MessageBean(in) : null;
    }

    public static final Parcelable.Creator<MessageHandleBean> CREATOR = new Parcelable.Creator<MessageHandleBean>() {
        @Override
        public MessageHandleBean createFromParcel(Parcel source) {
            return new MessageHandleBean(source);
        }

        @Override
        public MessageHandleBean[] newArray(int size) {
            return new MessageHandleBean[size];
        }
    };
}
