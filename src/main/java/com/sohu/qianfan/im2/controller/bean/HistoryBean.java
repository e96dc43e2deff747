/*
 * Holds one stored history message and converts it into the MessageBean used elsewhere. CREATOR
 * makes an empty instance and fills it with readParcel, which reads fields in the order
 * writeToParcel writes them. senderAvatar and senderNickname are not in the parcel form, so they
 * come back null after a round trip unless set afterwards.
 */
package com.sohu.qianfan.im2.controller.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.qianfan.im2.module.bean.MessageBean;

public class HistoryBean implements Parcelable{

    public long msgid;
    public String senderUid;
    public String receiverUid;
    public int msgType;
    public int imType;
    public String content;
    public long timestamp;
    public String conversationId;
    public String senderAvatar;
    public String senderNickname;

    /**
     * Public and separate from construction so CREATOR can fill a fresh no-arg instance; it must
     * match writeToParcel field for field.
     */
    public void readParcel(Parcel in) {
        this.msgid = in.readLong();
        this.senderUid = in.readString();
        this.receiverUid = in.readString();
        this.msgType = in.readInt();
        this.imType = in.readInt();
        this.content = in.readString();
        this.timestamp = in.readLong();
        this.conversationId = in.readString();
    }

    public MessageBean transToMessageBean() {
        MessageBean bean = new MessageBean();
        bean.targetId = receiverUid;
        bean.senderUserId = senderUid;
        bean.messageId = msgid;
        // sentTime is timestamp times 1000 in long arithmetic, so a timestamp of 1500 gives
        // 1500000.
        bean.sentTime = timestamp * 1000;
        // Every converted entry gets messageStatus 5 and the receiver as targetId, whatever the
        // stored record held.
        bean.messageStatus = 5;
        bean.messageType = msgType;
        bean.senderAvatar = senderAvatar;
        bean.senderNickname = senderNickname;
        bean.buildContent(content);
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.msgid);
        dest.writeString(this.senderUid);
        dest.writeString(this.receiverUid);
        dest.writeInt(this.msgType);
        dest.writeInt(this.imType);
        dest.writeString(this.content);
        dest.writeLong(this.timestamp);
        dest.writeString(this.conversationId);
    }

    public static final Creator<HistoryBean> CREATOR = new Creator<HistoryBean>() {
        @Override
        public HistoryBean createFromParcel(Parcel source) {
            HistoryBean bean = new HistoryBean();
            bean.readParcel(source);
            return bean;
        }

        @Override
        public HistoryBean[] newArray(int size) {
            return new HistoryBean[size];
        }
    };
}
