package com.sohu.qianfan.live.bean;

//主播简要信息
public class SimpleAnchorInfo {
	/**
	 * All three fields are public strings with no checks; any of them may be null.
	 */
	public String roomid; //主播房间号
	public String pic;  	//主播头像
	public String uid;  //主播ID
}
