package com.sohu.jch.rloudsdk.roomclient.bean.model;

import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMStreamParams;

/**
 * The publishStream notification: a user published a stream, with its rtmp url and media params.
 */
public class NBMParticipantEvent {
    private String userId;
    private String streamId;
    private String rtmpUrl;
    private NBMStreamParams params;

    public String getUserId() {
        return userId;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public NBMStreamParams getParams() {
        return params;
    }
}
