/*
 * Holds the push URL, device id, stream name, token and stream plan for an IPC stream as public
 * fields, and prints them on one line.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

public class IPCData {
    public String pushUrl;
    public String deviceId;
    public String streamName;
    public String token;
    public String streamPlan;

    @Override
    public String toString() {
        // Each pair is written as name=value followed by ';', e.g. "pushUrl=x;deviceId=y;...", and
        // a null field prints as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("pushUrl=")
                .append(pushUrl)
                .append(";")
                .append("deviceId=")
                .append(deviceId)
                .append(";")
                .append("streamName=")
                .append(streamName)
                .append(";")
                .append("token=")
                .append(token)
                .append(";")
                .append("streamPlan=")
                .append(streamPlan)
                .append(";");
        return sb.toString();
    }
}
