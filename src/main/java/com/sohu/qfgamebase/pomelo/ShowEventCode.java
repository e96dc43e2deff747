/*
 * Holds Intent extra keys and the Message what codes that a Handler matches against msg.what.
 * PomeloManager posts WHAT_EVENT_SUCCESS and WHAT_EVENT_DISCONNECT after an enter,
 * WHAT_RECEIVE_LOGIN, WHAT_RECEIVE_LOGOUT, WHAT_RECEIVE_GUEST_LOGIN and WHAT_EVENT_DOLL for server
 * events, and WHAT_ERROR_RESPONSE for failed responses. A receiver can only tell these apart if
 * the codes it handles are distinct.
 */
package com.sohu.qfgamebase.pomelo;

public class ShowEventCode {
	public static final String EXTRA_ROOM_ID = "roomid";
	public static final String EXTRA_PARTNER = "partner";
	public static final String EXTRA_IP = "ip";
	public static final String EXTRA_PRIVATE_INFO = "EXTRA_LIVE_INFO";
	/**
	 * Same string as EXTRA_PRIVATE_INFO, so both names read and write one extra.
	 */
	public static final String EXTRA_LIVE_INFO = "EXTRA_LIVE_INFO";
	public static final String EXTRA_IS_PUBLISH = "EXTRA_IS_PUBLISH";
	
	public static final int WHAT_RECEIVE_GROUP_CHAT = 64;//公聊
	public static final int WHAT_RECEIVE_LOGIN = 65;//用户加入房间
	public static final int WHAT_RECEIVE_LOGOUT = 66;//用户退出房间
	public static final int WHAT_RECEIVE_PRIVATE_CHAT = 67;
	
	public static final int WHAT_RECEIVE_BROADCAST = 68;
	public static final int WHAT_SEND_GIFT = 34;
	public static final int WHAT_RECEIVE_GIFT = 69;
	public static final int WHAT_SEND_PRIVATE = 32;
	public static final int WHAT_SEND_PUBLIC = 33;
	public static final int WHAT_RECEIVE_FLASH_SCREEN = 70;
	public static final int WHAT_RECEIVE_KICK = 71;
	public static final int WHAT_RECEIVE_FORBID_MSG = 72;
	public static final int WHAT_RECEIVE_VIEWSNUM = 81; //（进房间成功，房间人数）
	public static final int WHAT_RECEIVE_GUARD = 80;
	public static final int WHAT_RECEIVE_FOCUSNUM = 82;//关注人数改变
	public static final int WHAT_RECEIVE_HEAD_LINE = 85;
	public static final int WHAT_RECEIVE_EXPLOSION_LIGHT = 86;
	public static final int WHAT_RECEIVE_CUSTOM_BROADCAST = 87;
	public static final int WHAT_RECEIVE_CUSTOM_ROOM_BROADCAST = 88;
	public static final int WHAT_RECEIVE_CUSTOM_PERSON_BROADCAST = 89;
	
	public static final int WHAT_RECEIVE_GUEST_LOGIN = 96;//游客进入房间
	public static final int WHAT_RECEIVE_FORBID_ANCHOR = 97;
	public static final int WHAT_RECEIVE_MONITOR_USER = 98;
	public static final int WHAT_RECEIVE_TIP_ANCHOR = 99;
	public static final int WHAT_RECEIVE_USER_GUARD_ANCHOR = 100;
	public static final int WHAT_RECEIVE_GUEST_CHAT = 101;
	public static final int WHAT_RECEIVE_PRIVATE_ROOM = 102;
	public static final int WHAT_RECEIVE_GAME_EVENT = 103;
	/**
	 * 挑战赛开始广播接收
	 */
	public static final int WHAT_RECEIVE_PK_EVENT = 104;
	public static final int WHAT_RECEIVE_BUBBLE_HIT = 105;
	/**
	 * Posted with arg1 2 after an enter succeeds.
	 */
	public static final int WHAT_EVENT_SUCCESS = 147;
	/**
	 * Posted with arg1 2 when the server rejects the enter, and with arg1 5 when its response
	 * cannot be parsed.
	 */
	public static final int WHAT_EVENT_DISCONNECT = 145;
	/**
	 * Used for both dollEvent and room user-count events; obj carries the DataEvent.
	 */
	public static final int WHAT_EVENT_DOLL = 146;
	public static final int WHAT_RECEIVE_LIVE_SHOW = 106;//秀场信息改变
	/**
	 * 连麦信息改变
	 */
	public static final int WHAT_RECEIVE_LINK_SHOW_AU = 107;
	public static final int WHAT_RECEIVE_LINK_SHOW_USER = 108;
	public static final int WHAT_RECEIVE_LINK_SHOW_USER_ANCHOR = 109;
	/**
	 * 推流设备与拉流设配置改变
	 */
	public static final int WHAT_RECEIVE_STREAM_CONFIG_CHANGE = 110;
	public static final int WHAT_RECEIVE_LINK_IPC = 111;
	public static final int WHAT_RECEIVE_FORBID_ROOM = 112;
	public static final int WHAT_RECEIVE_PIRATE_RED_PACKET_MSG = 113;
	public static final int WHAT_RECEIVE_GAME_SOCKET = 114;
	
	/**
	 * Hex 16; obj is the response JSON, or null when the response carried a "code" key.
	 */
	public static final int WHAT_ERROR_RESPONSE = 0X10;//反馈出现异常
}
