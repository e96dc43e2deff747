/*
 * Holds one PK message record as plain mutable fields, each with a getter and a setter, plus a
 * toString that prints every field. Nothing is validated or derived. Numbers stay zero and strings
 * stay null until a setter assigns them. @Keep asks the Android shrinker to keep the class and its
 * members, so field and accessor names stay as written.
 */
package com.sohu.qianfan.live.module.pk.data;

import androidx.annotation.Keep;

@Keep
public class PKBomb {

    /**
     * currentTime sits beside the snatch and use start/end pairs, but the class does no arithmetic
     * on any of them. A check such as whether currentTime falls between snatchStartTime and
     * snatchEndTime is left to callers, and nothing here makes sure a start comes before its end.
     */
    private long currentTime;
    private long snatchEndTime;
    private long snatchStartTime;
    private long useEndTime;
    private long useStartTime;


    /**
     * msgType and status are raw ints with no named constants in this class, so callers must know
     * which values mean what.
     */
    private int msgType;
    private String name;
    private String pkSeq;
    /**
     * time is a String, unlike the long time fields above, and this class never parses it.
     */
    private String time;

    private String kafkaOri;
    private String winUid;

    private int status;


    public long getCurrentTime() {
        return currentTime;
    }

    public String getKafkaOri() {
        return kafkaOri;
    }


    public int getMsgType() {
        return msgType;
    }

    public String getName() {
        return name;
    }


    public String getPkSeq() {
        return pkSeq;
    }

    public long getSnatchEndTime() {
        return snatchEndTime;
    }

    public long getSnatchStartTime() {
        return snatchStartTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public long getUseEndTime() {
        return useEndTime;
    }

    public long getUseStartTime() {
        return useStartTime;
    }

    public String getWinUid() {
        return winUid;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setKafkaOri(String kafkaOri) {
        this.kafkaOri = kafkaOri;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkSeq(String pkSeq) {
        this.pkSeq = pkSeq;
    }

    public void setSnatchEndTime(long snatchEndTime) {
        this.snatchEndTime = snatchEndTime;
    }

    public void setSnatchStartTime(long snatchStartTime) {
        this.snatchStartTime = snatchStartTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUseEndTime(long useEndTime) {
        this.useEndTime = useEndTime;
    }

    public void setUseStartTime(long useStartTime) {
        this.useStartTime = useStartTime;
    }

    public void setWinUid(String winUid) {
        this.winUid = winUid;
    }

    @Override
    public String toString() {
        // Prints all twelve fields, in a different order from their declarations. String fields
        // are wrapped in single quotes, so a null winUid prints as winUid='null'.
        return "PKBomb{" +
                "msgType=" + msgType +
                ", winUid='" + winUid + '\'' +
                ", name='" + name + '\'' +
                ", snatchStartTime=" + snatchStartTime +
                ", snatchEndTime=" + snatchEndTime +
                ", useStartTime=" + useStartTime +
                ", useEndTime=" + useEndTime +
                ", currentTime=" + currentTime +
                ", kafkaOri='" + kafkaOri + '\'' +
                ", pkSeq='" + pkSeq + '\'' +
                ", time='" + time + '\'' +
                ", status=" + status +
                '}';
    }

}
