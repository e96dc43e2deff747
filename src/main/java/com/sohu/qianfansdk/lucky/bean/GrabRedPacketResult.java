/*
 * Plain data holder for one grab outcome, with no logic.
 */
package com.sohu.qianfansdk.lucky.bean;

public class GrabRedPacketResult {
    public int type;
    public int bonus;
    public String pImg;
    public String pName;
    public int pNum;
}
