/*
 * Gathers player diagnostics as strings through setters and renders them as a readable report in
 * toString. Each field is printed only when it is non-null, in a fixed order. The platform and OS
 * lines are always added, so an empty instance still yields those two lines.
 */
package com.sohu.qianfan.live.bean;

import app.runtime.DeviceInfo;

public class PlayerDebugInfo {
	private String playerVersion;
	private String roomId;
	private String startParseTime;
	private String httpUrl;
	private String rtmpUrl;
	private String bufferLength;
	private String videoFrameRate;
	private String audioBytesPerSecond;
	private String videoBytesPerSecond;
	private String resolution;

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Each line after the first starts with its own line break, so a null playerVersion makes
		// the report open with a break. With only roomId 12 set, the output is a CRLF, the room
		// line, then the plat and os lines.
		if (playerVersion != null) {
			buffer.append("播放器版本号: SohuMediaPlayer_" + playerVersion);
		}
		if (roomId != null) {
			// Only this line uses CRLF; the others use a bare LF.
			buffer.append("\r\n房间号: " + roomId);
		}
		if (startParseTime != null) {
			buffer.append("\n开始解析房间信息时间: " + startParseTime);
		}
		if (httpUrl != null) {
			buffer.append("\n解析得到的http地址: " + httpUrl);
		}
		if (rtmpUrl != null) {
			buffer.append("\n开始解析RTMP流时间: " + rtmpUrl);
		}
		if (rtmpUrl != null) {
			buffer.append("\nRTMP流地址: " + rtmpUrl);
		}
		if (bufferLength != null) {
			buffer.append("\nGetBufferLength : " + bufferLength);
		}
		if (videoFrameRate != null) {
			buffer.append("\nGetVideoFrameRate : " + videoFrameRate);
		}
		if (audioBytesPerSecond != null) {
			buffer.append("\nGetAudioBytesPerSecond : " + audioBytesPerSecond);
		}
		if (videoBytesPerSecond != null) {
			buffer.append("\nGetVideoBytesPerSecond : " + videoBytesPerSecond);
		}
		buffer.append("\nplat : android ");
		// The OS text is fetched from the DeviceInfo singleton on each call and is not stored.
		buffer.append("\nos : " + DeviceInfo.getInstance().getOsInfo());
		// Resolution is printed after the platform lines that always appear, not with the other
		// stream values.
		if (resolution != null) {
			buffer.append("\n分辨率 : " + resolution);
		}
		return buffer.toString();
	}

	public String getPlayerVersion() {
		return playerVersion;
	}

	public void setPlayerVersion(String playerVersion) {
		this.playerVersion = playerVersion;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public void setAudioBytesPerSecond(String audioBytesPerSecond) {
		this.audioBytesPerSecond = audioBytesPerSecond;
	}

	public void setBufferLength(String bufferLength) {
		this.bufferLength = bufferLength;
	}

	public void setVideoBytesPerSecond(String videoBytesPerSecond) {
		this.videoBytesPerSecond = videoBytesPerSecond;
	}

	public void setVideoFrameRate(String videoFrameRate) {
		this.videoFrameRate = videoFrameRate;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setRtmpUrl(String rtmpUrl) {
		this.rtmpUrl = rtmpUrl;
	}

	public void setStartParseTime(String startParseTime) {
		this.startParseTime = startParseTime;
	}
}
