/*
 * Wraps one chat message and converts it between four forms: a network packet, a SQLite row,
 * ContentValues for writing that row, and an Android Parcel. messageType decides which
 * MessageContent subclass holds the body, so it must be set before buildContent runs; each
 * constructor and the packet factory follow that order. buildContent turns a stored or received
 * string into content, and generalContentValues writes content back with toString, which the
 * cursor constructor reverses. Outgoing packets start as SENDING with local-clock times, while
 * received packets end as RECEIVE with receivedTime set on arrival.
 */
package com.sohu.qianfan.im2.module.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sohu.qianfan.im2.controller.bean.ContentPacket;
import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.controller.bean.SystemMessagePacket;

import app.log.qf.Logger;

/**
 * description: Message的封装类
 */
public class MessageBean implements Parcelable, MessageConstants {

    /**
     * Local row key from the AUTOINCREMENT id column; it stays 0 until the message is read back
     * from the database.
     */
    public long id;
    public String senderUserId;
    public String targetId;
    public long sentTime;
    public long receivedTime;
    /**
     * Server message id; 0 when unset or when the stored text fails to parse.
     */
    public long messageId;
    public MessageContent content;
    public int messageStatus;
    public int messageType;
    /**
     * Sequence string; for locally built messages it is the current time in milliseconds.
     */
    public String seq;
    public String senderAvatar;
    public String senderNickname;
    /**
     * Set only for received text system messages with jumpType 2. It is written to neither the
     * Parcel nor the database, so it is null after either round trip.
     */
    public MessageJumpBean jumpBean;


    public MessageBean() {
    }

    /**
     * Reads the header fields in writeToParcel order, then lets messageType choose which content
     * class reads the rest. AUDIO reads nothing further and leaves content null, and unknown types
     * fall back to TextMessage, matching buildContent.
     */
    public MessageBean(Parcel in) {
        id = in.readLong();
        targetId = in.readString();
        senderUserId = in.readString();
        messageId = in.readLong();
        receivedTime = in.readLong();
        sentTime = in.readLong();
        messageStatus = in.readInt();
        messageType = in.readInt();
        senderAvatar = in.readString();
        senderNickname = in.readString();
        seq = in.readString();
        switch (messageType) {
            case MessageType.TEXT:
                this.content = new MessageContent.TextMessage(in);
                break;
            case MessageType.IMAGE:
                this.content = new MessageContent.ImageMessage(in);
                break;
            case MessageType.AUDIO:
                break;
            case MessageType.MESSAGE_PACKET:
                this.content = new MessageContent.SystemMessage(in);
                break;
            case MessageType.NOTICE_JOIN:
            case MessageType.NOTICE_KICKOUT:
            case MessageType.NOTICE_DISMISS:
            case MessageType.NOTICE_RENAME:
            case MessageType.NOTICE_QUIT:
            case MessageType.NOTICE_GROUP_NAME_NOT_APPROVED:
            case MessageType.NOTICE_BECOME_FRIENDS:
                this.content = new MessageContent.NoticeMessage(in);
                break;
            default:
                this.content = new MessageContent.TextMessage(in);
                break;

        }
    }

    /**
     * Rebuilds a message from a row. The content column holds what generalContentValues stored
     * through toString, so buildContent runs only after messageType is assigned.
     */
    public MessageBean(Cursor cursor) {

        int ID = cursor.getInt(cursor.getColumnIndex(MessageConstants.ID));
        String TARGET_ID = cursor.getString(cursor.getColumnIndex(MessageConstants.TARGET_ID));
        String SEND_ID = cursor.getString(cursor.getColumnIndex(MessageConstants.SEND_ID));
        String MESSAGE_ID = cursor.getString(cursor.getColumnIndex(MessageConstants.MESSAGE_ID));
        long RECEIVED_TIME = cursor.getLong(cursor.getColumnIndex(MessageConstants.RECEIVED_TIME));
        long SENT_TIME = cursor.getLong(cursor.getColumnIndex(MessageConstants.SENT_TIME));
        int MESSAGE_STATUS = cursor.getInt(cursor.getColumnIndex(MessageConstants.MESSAGE_STATUS));
        int MESSAGE_CONTENT_TYPE = cursor.getInt(cursor.getColumnIndex(MessageConstants.MESSAGE_CONTENT_TYPE));
        String MESSAGE_CONTENT = cursor.getString(cursor.getColumnIndex(MessageConstants.MESSAGE_CONTENT));
        String MESSAGE_SEQ = cursor.getString(cursor.getColumnIndex(MessageConstants.MESSAGE_SEQ));
        String SEND_AVATAR = cursor.getString(cursor.getColumnIndex(MessageConstants.SEND_AVATAR));
        String SEND_NICKNAME = cursor.getString(cursor.getColumnIndex(MessageConstants.SEND_NICKNAME));

        this.id = ID;
        this.targetId = TARGET_ID;
        this.senderUserId = SEND_ID;

        // message_id is a TEXT column; a value that does not parse as a long is logged and leaves
        // messageId at 0.
        try {
            this.messageId = Long.parseLong(MESSAGE_ID);
        } catch (Exception e) {
            Logger.f("MessageDB",e.toString());
        }

        this.receivedTime = RECEIVED_TIME;
        this.sentTime = SENT_TIME;
        this.messageStatus = MESSAGE_STATUS;
        this.messageType = MESSAGE_CONTENT_TYPE;

        buildContent(MESSAGE_CONTENT);

        this.seq = MESSAGE_SEQ;
        this.senderAvatar = SEND_AVATAR;
        this.senderNickname = SEND_NICKNAME;
    }

    //同步数据库表完善
    public ContentValues generalContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(SEND_ID, senderUserId);
        cv.put(TARGET_ID, targetId);
        cv.put(RECEIVED_TIME, receivedTime);
        cv.put(SENT_TIME, sentTime);
        cv.put(MESSAGE_ID, messageId);
        cv.put(MESSAGE_STATUS, messageStatus);
        cv.put(MESSAGE_CONTENT_TYPE, messageType);
        // toString stores raw text for TextMessage and full Gson JSON for other content; these are
        // the forms buildContent parses back.
        cv.put(MESSAGE_CONTENT, content.toString());
        cv.put(MESSAGE_SEQ, seq);
        cv.put(SEND_AVATAR, senderAvatar);
        cv.put(SEND_NICKNAME, senderNickname);

        return cv;
    }

    /**
     * Creates an outgoing message from a packet being sent: sentTime and seq both come from the
     * local clock, and status starts at SENDING.
     */
    public MessageBean(ContentPacket packet) {
        this.senderUserId = packet.senderUid;
        this.targetId = packet.receiverUid;
        this.senderAvatar = packet.senderAvatar;
        this.senderNickname = packet.senderNickname;
        this.sentTime = System.currentTimeMillis();
        this.messageStatus = MessageStatus.SENDING;
        this.seq = +buildSequence() + "";

        // Packet type 1 maps to TEXT and 2 to IMAGE. Any other value leaves messageType at 0,
        // which buildContent treats as text.
        switch (packet.msgType) {
            case 1:
                this.messageType = MessageType.TEXT;
                break;
            case 2:
                this.messageType = MessageType.IMAGE;
                break;
        }
        buildContent(packet.content);
    }

    /**
     * Builds a received message from a network packet. A null packet or body returns a bare bean
     * with every field at its default, before the status and time steps. Other body types skip
     * both blocks below but still get seq, RECEIVE status and receivedTime.
     */
    public static MessageBean buildMessageBean(MessagePacket packet) {
        MessageBean messageBean = new MessageBean();

        if (packet == null) {
            return messageBean;
        }

        if (packet.body == null) {
            return messageBean;
        }

        if (packet.body instanceof ContentPacket) {
            ContentPacket receivePacket = (ContentPacket) packet.body;
            // Empty ids, names and avatars are skipped, so those fields stay null rather than
            // empty.
            if (!TextUtils.isEmpty(receivePacket.senderUid)) {
                messageBean.senderUserId = receivePacket.senderUid;
            }
            if (!TextUtils.isEmpty(receivePacket.receiverUid)) {
                messageBean.targetId = receivePacket.receiverUid;
            }

            // The packet timestamp is in seconds; multiplying by 1000L in long arithmetic gives
            // milliseconds, e.g. 5 becomes 5000.
            messageBean.sentTime = receivePacket.timestamp * 1000L;
            messageBean.messageId = receivePacket.msgid;
            if (!TextUtils.isEmpty(receivePacket.senderNickname)) {
                messageBean.senderNickname = receivePacket.senderNickname;
            }
            if (!TextUtils.isEmpty(receivePacket.senderAvatar)) {
                messageBean.senderAvatar = receivePacket.senderAvatar;
            }
            // The packet type is copied unchanged; its values 1 and 2 coincide with TEXT and
            // IMAGE.
            messageBean.messageType = receivePacket.msgType;
            messageBean.buildContent(receivePacket.content);
        }

        if (packet.body instanceof SystemMessagePacket) {
            SystemMessagePacket receivePacket = (SystemMessagePacket) packet.body;

            // Long.parseLong throws NumberFormatException for a null or non-numeric time, and
            // nothing here catches it.
            long timestamp = Long.parseLong(receivePacket.time);
            // Length decides the unit. A ten-digit value such as "1234567890" is taken as seconds
            // and becomes 1234567890000, while a thirteen-digit value is already milliseconds and
            // is kept.
            if (receivePacket.time.length() > 10) {
                messageBean.sentTime = timestamp;
            } else {
                messageBean.sentTime = timestamp * 1000;
            }

            if (!TextUtils.isEmpty(receivePacket.senderUid)) {
                messageBean.senderUserId = receivePacket.senderUid;
            }
            if (!TextUtils.isEmpty(receivePacket.avatar)) {
                messageBean.senderAvatar = receivePacket.avatar;
            }
            if (!TextUtils.isEmpty(receivePacket.nickname)) {
                messageBean.senderNickname = receivePacket.nickname;
            }
            // Types 3, 4 and 6 serialize the whole packet to JSON and let buildContent parse it as
            // SystemMessage, which keeps only the fields whose names match.
            switch (receivePacket.msgType) {
                case 3:
                case 4:
                    messageBean.messageType = MessageType.MESSAGE_PACKET;
                    messageBean.buildContent(new Gson().toJson(receivePacket));
                    break;
                case 6:
                    messageBean.messageType = MessageType.MESSAGE_PACKET;
                    messageBean.buildContent(new Gson().toJson(receivePacket));
                    break;
                default:
                    messageBean.messageType = MessageType.TEXT;
                    messageBean.buildContent(receivePacket.content);
                    // Any exception while decoding jumpContent is caught and printed, so the
                    // message still arrives as text.
                    try {
                        if (receivePacket.jumpType == 2 && !TextUtils.isEmpty(receivePacket.jumpContent)) {
                            messageBean.jumpBean = new Gson().fromJson(receivePacket.jumpContent, MessageJumpBean.class);
                            messageBean.jumpBean.jumpType = receivePacket.jumpType;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        // Leaves seq unset when the packet has none.
        if (!TextUtils.isEmpty(packet.seq)) {
            messageBean.seq = packet.seq;
        }
        messageBean.messageStatus = MessageStatus.RECEIVE;
        messageBean.receivedTime = System.currentTimeMillis();

        return messageBean;

    }

    /**
     * Current time in milliseconds, used as the sequence.
     */
    private long buildSequence() {
        return System.currentTimeMillis();
    }

    /**
     * Chooses the content class from messageType, so callers must set messageType first. Null
     * input becomes "", which TextMessage stores as empty text. For the JSON-backed types, Gson
     * returns null on empty input, so content ends up null. AUDIO leaves content unchanged.
     */
    public void buildContent(String jsonContent) {
        if (jsonContent == null) {
            jsonContent = "";
        }
        Gson gson = new Gson();
        switch (messageType) {
            case MessageType.TEXT:
                content = new MessageContent.TextMessage(jsonContent);
                break;
            case MessageType.IMAGE:
                content = gson.fromJson(jsonContent, MessageContent.ImageMessage.class);
                break;
            case MessageType.AUDIO:
                break;
            case MessageType.NOTICE_JOIN:
            case MessageType.NOTICE_KICKOUT:
            case MessageType.NOTICE_DISMISS:
            case MessageType.NOTICE_RENAME:
            case MessageType.NOTICE_QUIT:
                content = gson.fromJson(jsonContent, MessageContent.NoticeMessage.class);
                break;
            case MessageType.MESSAGE_PACKET:
                content = gson.fromJson(jsonContent, MessageContent.SystemMessage.class);
                break;
            case MessageType.NOTICE_GROUP_NAME_NOT_APPROVED:
            case MessageType.NOTICE_BECOME_FRIENDS:
                content = gson.fromJson(jsonContent, MessageContent.NoticeMessage.class);
                break;
            default:
                content = new MessageContent.TextMessage(jsonContent);
                break;

        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Header fields go first, in the order the Parcel constructor reads them, and then content
     * appends its own fields. The reader picks the content class from messageType, so both sides
     * must agree.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(targetId);
        dest.writeString(senderUserId);
        dest.writeLong(messageId);
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeInt(messageStatus);
        dest.writeInt(messageType);
        dest.writeString(senderAvatar);
        dest.writeString(senderNickname);
        dest.writeString(seq);
        content.writeToParcel(dest, flags);
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };

    /**
     * Two saved messages compare by row id. Otherwise, if both messageIds are at least 0, they
     * compare by messageId, and failing that by identity. Example: two unsaved beans with id 0 and
     * messageId 0 are equal, because 0 > -1 holds for both.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (o instanceof MessageBean) {
                MessageBean m = (MessageBean) o;
                if (m.id > 0 && id > 0) {
                    return m.id == id;
                } else if (m.messageId > -1 && this.messageId > -1) {
                    return m.messageId == messageId;
                }
            }
        }
        return super.equals(o);
    }
}
