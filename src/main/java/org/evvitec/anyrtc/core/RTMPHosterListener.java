/*
 * Defines the callback contract for publisher events and the id codes those events carry.
 * MessageManager calls onInfo or onError on each registered implementer on the main thread.
 * RTMPHosterKit reacts to two of the info ids.
 */
package org.evvitec.anyrtc.core;

public interface RTMPHosterListener {
	
	/**
	 * Every field in an interface is implicitly public static final, so the fields without final
	 * are constants too.
	 */
	public static int INFO_OPEN_STREAM_SUCCESS = 0x01;
	public static int INFO_FRAME_SEND_SLOW = 0x02;
	public static int INFO_CAMERA_INIT_DONE = 0x03;
	public static int INFO_RTMP_TRY_RECONNECT = 0x04;
	public static int INFO_RTMP_NET_WEAK = 0x05;
	public static int INFO_RTMP_NET_STRONG = 0x06;
	public static int INFO_WEAK_NET_DROP_GOP = 0x07;
	public static int INFO_CAMERA_FACEING_CHANGED = 0x08;
	public static int INFO_STREAMER_RATE = 0x09;
	/**
	 * Hexadecimal, so this is 16, not 10; RTMPHosterKit reads arg0 of this event as the music
	 * state.
	 */
	public static int INFO_BGM_STATE = 0x10;
	/**
	 * Error ids keep their value through MessageManager's one-bit shift, since 0x2009 << 1 still
	 * fits in an int.
	 */
	public static int ERROR_UNKNOWN_FAILED = 0x1001;
	public static int ERROR_CAMERA_OPEN_FAILED = 0x1002;
	public static int ERROR_RTMP_PUBLISH_FAILED = 0x1003;
	public static int ERROR_CODEC_INIT_FAILED = 0x1004;
	
	public static final int ERROR_RTMP_HANDSHAKE_FAILED = 0x2004;
    public static final int ERROR_RTMP_CONNECTAPP_FAILED = 0x2005;
    public static final int ERROR_RTMP_INITPUBLISHSTREAM_FAILED = 0x2006;
	public static final int ERROR_RTMP_SEND_VIDEO_DATA_ERROR = 0x2007;
	public static final int ERROR_RTMP_SEND_AUDIO_DATA_ERROR = 0x2008;
	public static final int ERROR_RTMP_PUBLISH_FAILED_CLIENT = 0x2009;
	
	public void onInfo(int infoid, int arg0, int arg1);
	public void onError(int errorid, int arg0, int arg1);
}
