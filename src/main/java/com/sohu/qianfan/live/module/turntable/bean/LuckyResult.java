/*
 * One draw outcome: the prize won and the tickets left.
 */
package com.sohu.qianfan.live.module.turntable.bean;

public class LuckyResult {

    public String luckyId;
	public String uid;
	public GiftItem giftItem;
	public int ticket;//剩余抽奖劵数量

}
