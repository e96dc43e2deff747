/*
 * Collects player diagnostics as strings through setters and renders them as a readable report in
 * toString. Only mediaVersion can be read back; every other field is there for the report.
 */
package com.sohu.qianfan.live.bean;

import app.runtime.DeviceInfo;

public class MediaPlayerLog {

    private String firstPlayUrl;
    private String rtmpPlayUrl;
    private String startParseRoomTime;
    private String mediaVersion;
    private String h265Url;

    private String getBufferLength;
    private String getVideoFrameRate;
    private String getAudioBytesPerSecond;
    private String getVideoBytesPerSecond;
    private String roomId;
    private String resolution;

    /**
     * Each null field is left out of the report. The platform and OS lines are always added, and
     * resolution goes last. With only roomId set, the report is the room line, then the plat line
     * and the os line.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The version line has no leading line break, so when the version is absent the report
        // starts with the room line's break.
        if (mediaVersion != null) {
            sb.append("播放器版本号: SohuMediaPlayer_" + mediaVersion);
        }
        if (roomId != null) {
            sb.append("\r\n房间号: " + roomId);
        }
        if (startParseRoomTime != null) {
            sb.append("\n开始解析房间信息时间: " + startParseRoomTime);
        }
        if (firstPlayUrl != null) {
            sb.append("\n解析得到的http地址: " + firstPlayUrl);
        }
        if (h265Url != null) {
            sb.append("\n解析得到的h265地址: " + h265Url);
        }
        if (rtmpPlayUrl != null) {
            sb.append("\n开始解析RTMP流时间: " + rtmpPlayUrl);
        }
        if (rtmpPlayUrl != null) {
            sb.append("\nRTMP流地址: " + rtmpPlayUrl);
        }
        if (getBufferLength != null) {
            sb.append("\nGetBufferLength : " + getBufferLength);
        }
        if (getVideoFrameRate != null) {
            sb.append("\nGetVideoFrameRate : " + getVideoFrameRate);
        }
        if (getAudioBytesPerSecond != null) {
            sb.append("\nGetAudioBytesPerSecond : " + getAudioBytesPerSecond);
        }
        if (getVideoBytesPerSecond != null) {
            sb.append("\nGetVideoBytesPerSecond : " + getVideoBytesPerSecond);
        }
        sb.append("\nplat : android ");
        // The OS text is read from the DeviceInfo singleton each time toString runs; it is not
        // stored in a field.
        sb.append("\nos : " + DeviceInfo.getInstance().getOsInfo());
        if (resolution != null) {
            sb.append("\n分辨率 : " + resolution);
        }
        return sb.toString();
    }

    public String getMediaVersion() {
        return mediaVersion;
    }

    /**
     * Setters do no checks; passing null takes that value out of the report.
     */
    public void setFirstPlayUrl(String firstPlayUrl) {
        this.firstPlayUrl = firstPlayUrl;
    }


    public void setGetAudioBytesPerSecond(String getAudioBytesPerSecond) {
        this.getAudioBytesPerSecond = getAudioBytesPerSecond;
    }

    public void setGetBufferLength(String getBufferLength) {
        this.getBufferLength = getBufferLength;
    }


    public void setGetVideoBytesPerSecond(String getVideoBytesPerSecond) {
        this.getVideoBytesPerSecond = getVideoBytesPerSecond;
    }


    public void setGetVideoFrameRate(String getVideoFrameRate) {
        this.getVideoFrameRate = getVideoFrameRate;
    }

    public void setH265Url(String h265Url) {
        this.h265Url = h265Url;
    }

    public void setMediaVersion(String mediaVersion) {
        this.mediaVersion = mediaVersion;
    }


    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRtmpPlayUrl(String rtmpPlayUrl) {
        this.rtmpPlayUrl = rtmpPlayUrl;
    }


    public void setStartParseRoomTime(String startParseRoomTime) {
        this.startParseRoomTime = startParseRoomTime;
    }




}
