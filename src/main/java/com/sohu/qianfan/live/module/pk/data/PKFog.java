/*
 * Holds one PK message with a user, a name, a start and end time, a status and an anchor id. The
 * fields are plain and mutable, each with a getter and a setter, and a toString lists all seven.
 * No value is checked or derived. @Keep asks the shrinker to keep the class and its member names.
 */
package com.sohu.qianfan.live.module.pk.data;

import androidx.annotation.Keep;

@Keep
public class PKFog {

    private int msgType;
    private String uid;
    private String name;

    /**
     * The start field and its accessors are spelled startTme. Renaming the field also means
     * renaming getStartTme, setStartTme and the toString label, and every caller that uses them.
     */
    private long startTme;
    private long endTime;
    private int status;
    private String anchorId;

    public String getAnchorId() {
        return anchorId;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getName() {
        return name;
    }

    public long getStartTme() {
        return startTme;
    }

    public int getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTme(long startTme) {
        this.startTme = startTme;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "PKFog{" +
                "msgType=" + msgType +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", startTme=" + startTme +
                ", endTime=" + endTime +
                ", status=" + status +
                ", anchorId='" + anchorId + '\'' +
                '}';
    }
}
