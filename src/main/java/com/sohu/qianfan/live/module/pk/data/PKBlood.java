/*
 * Holds a PK blood prop event as the server sends it: the message type, the user who used it, the
 * prop's type and status and its end time, each read and written through plain getters and
 * setters.
 */
package com.sohu.qianfan.live.module.pk.data;

import androidx.annotation.Keep;

/**
 * The blood prop of a PK: who used it (uid, name), its type and status, and when it runs out.
 */
@Keep
public class PKBlood {

    /**
     * The message type the event came with, kept apart from the prop's own type.
     */
    private int msgType;
    private String uid;
    private String name;
    private int type;
    private int status;
    /**
     * When the prop runs out; the unit is whatever the server sends.
     */
    private long endTime;

    public int getMsgType() {
        return msgType;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Lists every field but name.
        return "PKBlood{" +
                "msgType=" + msgType +
                ", uid='" + uid + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", endTime=" + endTime +
                '}';
    }
}
