/*
 * Turntable setup: the prize list with the user's coin, tickets and related counters.
 */
package com.sohu.qianfan.live.module.turntable.bean;

import java.util.List;

public class GiftList {

	public List<GiftItem> giftList;
	public int coin;
	public String activityIcon;//转盘图片
	public int pendingNum;
	public int max;
	public int ticket;
	public String gver;
}
