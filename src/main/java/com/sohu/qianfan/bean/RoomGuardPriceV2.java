/*
 * One price option: int day and timeLevel with long coin and oCoin.
 */
package com.sohu.qianfan.bean;

public class RoomGuardPriceV2 {

    public int day;
    public int timeLevel;
    public long coin;
    public long oCoin;
}
