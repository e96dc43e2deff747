/*
 * Public fields with no logic; lastCoin starts at -1, not 0.
 */
package com.sohu.qianfan.bean;

public class NewDigGiftBean {

    public long lastCoin = -1;
    public int oCoin;
    public int num;
    public String timelevel;
    public String subject;
    public int type;

}
