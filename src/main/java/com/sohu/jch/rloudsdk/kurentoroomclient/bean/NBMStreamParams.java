/*
 * Holds the options for one stream: bridge and loopback flags, audio and video switches, an RTMP
 * address, an SDP offer, codec names and the video bitrate. Codecs are kept as the raw strings
 * given to the setters. They become NBMMediaConfiguration enum values only when read, so a bad
 * name goes unnoticed until its getter runs.
 */
package com.sohu.jch.rloudsdk.kurentoroomclient.bean;

import com.sohu.jch.rloudsdk.webrtcpeer.NBMMediaConfiguration;

/**
 * 流参数
 *
 */

public class NBMStreamParams {

    private boolean bridge = true;//是否给该远端流创建桥接Endpoint，默认值：true ///私有
    private boolean audio = true;//是否有音频，默认值：true
    private boolean video = true;//是否有视频，默认值：true
    private boolean doLoopback = false;//桥接端点是否为loopback，默认值：否 ///私有

    private String rtmpUrl;//私有
    private String sdpOffer;//私有
    private String acodec      ;//音频解码
    private String vcodec          ;//视频解码
    /**
     * Stays 0 until setVbitrate is called.
     */
    private int vbitrate;//视频比特率

    public boolean isBridge() {
        return bridge;
    }

    public void setBridge(boolean bridge) {
        this.bridge = bridge;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isDoLoopback() {
        return doLoopback;
    }

    public void setDoLoopback(boolean doLoopback) {
        this.doLoopback = doLoopback;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getSdpOffer() {
        return sdpOffer;
    }

    public void setSdpOffer(String sdpOffer) {
        this.sdpOffer = sdpOffer;
    }

    public NBMMediaConfiguration.NBMAudioCodec getAcodec() {
        // Returns null when no audio codec name was set; otherwise the stored string goes to
        // NBMAudioCodec.setValueName on every call.
        if(acodec == null) {
            return null;
        }else {
            return NBMMediaConfiguration.NBMAudioCodec.setValueName(acodec);
        }
    }

    public void setAcodec(String acodec) {
        this.acodec = acodec;
    }

    public NBMMediaConfiguration.NBMVideoCodec getVcodec() {
        if(vcodec == null) {
            return null;
        }else {
            // Upper-cases the name first, so a lower-case name still matches an enum constant.
            // Enum.valueOf throws IllegalArgumentException when no constant has that name.
            return NBMMediaConfiguration.NBMVideoCodec.valueOf(vcodec.toUpperCase());
        }
    }

    public void setVcodec(String vcodec) {
        this.vcodec = vcodec;
    }

    public int getVbitrate() {
        return vbitrate;
    }

    public void setVbitrate(int vbitrate) {
        this.vbitrate = vbitrate;
    }
}
