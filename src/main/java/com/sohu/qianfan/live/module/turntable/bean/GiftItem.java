/*
 * Describes one turntable prize: its names, images, coin values, count, type, rank and level, plus
 * two separate identifiers.
 */
package com.sohu.qianfan.live.module.turntable.bean;

public class GiftItem {

    public String id;
    public String name;
    public String img;
    public String bigImg;
    public int coin;
    public int changeCoin;
    public int num;
    public int type;
    public int rank;
    public int timeLevel;
    public String giftId;

}
