/*
 * Holds the state of one video link: both room ids, the link id, the token, and the user's own uid
 * and stream id. From type it derives whether the link is audio-only and whether a stream URL is
 * handed out.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

import android.os.Handler;

/**
 * 连麦功能数据类
 */

public class LinkVideoData {
    public int type;
    // 是否是走视频连线两个主播之间 mLinkType=0主播视频连线
    // mLinkType=1观众视频连线
    public int mLinkType;
    public Handler mHandler;

    public boolean isDebug;

    //自己的房间号
    public String mSelfRoomId;
    //对方的房间号
    public String mJoinRoomId;
    //连线id
    public long hId;
    //腾讯连麦通信token
    public String tencentToken;

    // ================= 两个主播间连麦相关字段 =================
    // 自己的uid
    public String mUserId;
    // 直播间的streamId
    public String mStreamId;
    public String mWebRtcHost;

    public String getRTCHost() {
        // Returns a constant; mWebRtcHost is not read here.
        return "https://dispatcher-videocall.qf.56.com/proxy";
    }

    public boolean isLinkWithPC() {
        // Returns false whatever the type.
        return false;
    }

    public boolean isAudioOnly() {
        return type == LinkRsConstants.TYPE_LINK_AUDIO_ONLY;
    }

    // PC 端连线和纯音频连线不返回流地址
    public String getRtmpUrl(String rtmpUrl) {
        // For example, TYPE_LINK_APP_APP passes rtmpUrl through unchanged, while
        // TYPE_LINK_AUDIO_ONLY yields null.
        switch (type) {
            case LinkRsConstants.TYPE_LINK_APP_PC:
            case LinkRsConstants.TYPE_LINK_AUDIO_ONLY:
                return null;
        }
        return rtmpUrl;
    }

    @Override
    public String toString() {
        // Leaves out type, mLinkType, hId and isDebug.
        return "mSelfRoomId=" + mSelfRoomId + ";" +
                "mJoinRoomId=" + mJoinRoomId + ";" +
                "mStreamId=" + mStreamId + ";" +
                "mUserId=" + mUserId + ";" +
                "mWebRtcHost=" + mWebRtcHost + ";" +
                "tencentToken=" + tencentToken + ";";
    }
}
