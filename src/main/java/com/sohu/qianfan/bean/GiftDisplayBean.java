/*
 * Public mutable fields track one gift message on display, with its running count and start time.
 */
package com.sohu.qianfan.bean;

import com.sohu.qianfan.im.bean.GiftMessage;

public class GiftDisplayBean {

    /**
     * 当前数量
     */
    public int count;
    /**
     * 开始显示的系统时间
     */
    public long startTime;
    /**
     * 显示的礼物
     */
    public GiftMessage giftMessage;
}
