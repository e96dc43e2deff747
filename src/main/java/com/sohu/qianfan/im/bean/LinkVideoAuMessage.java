/*
 * Holds a room id and two 0/1 codes, one for stream state and one for the anchor's link state, and
 * prints all three through toString for logging.
 */
package com.sohu.qianfan.im.bean;

public class LinkVideoAuMessage {
    public String roomId;
    public int status;// 0流断开 1流连接
    public int linkStatus;// 0主播未连麦 1主播连麦中

    @Override
    public String toString() {
        return "LinkVideoAuMessage{" +
                "roomId='" + roomId + '\'' +
                ", status=" + status +
                "', linkStatus=" + linkStatus +
                '}';
    }
}
