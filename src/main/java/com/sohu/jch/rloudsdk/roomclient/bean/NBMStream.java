package com.sohu.jch.rloudsdk.roomclient.bean;

import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMStreamParams;

/**
 * One stream of a peer in the room: its id, its RTMP address and its parameters.
 */
public class NBMStream {
    private String streamId;
    private String rtmpUrl;
    private NBMStreamParams params;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public NBMStreamParams getParams() {
        return params;
    }

    public void setParams(NBMStreamParams params) {
        this.params = params;
    }
}
