/*
 * Bean for a live room entry with user, room and display fields; visible starts true while enabled
 * and selected start false.
 */
package com.sohu.qianfan.live.bean;

import com.sohu.qianfan.live.base.LiveShowInfo;
import com.sohu.qianfan.utils.AppLogger;

public class LiveRoomInfo extends LiveShowInfo {
	public String userId;
	public String roomId;
	public String nickname;
	public String avatar;
	public String remark;
	public String extra;
	public String tag;
	public boolean enabled;
	public boolean selected;
	public boolean visible = true;
	public LiveRoomInfo(String roomId, String nickname, String avatar) {
		this.roomId = roomId;
		this.nickname = nickname;
		this.avatar = avatar;
		// The debug flag is read once here, so later logger changes do not reach instances that
		// already exist.
		this.isDebug = AppLogger.isDebugEnabled();
	}
}
