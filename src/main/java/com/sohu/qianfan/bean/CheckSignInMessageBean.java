/*
 * Data holder for a sign-in check result; hasCheckin starts false.
 */
package com.sohu.qianfan.bean;

public class CheckSignInMessageBean {

    public boolean hasCheckin;
    /**
     * 剩余未领完的奖品
     */
    public int moreGift;
    /**
     * 1表示当前周期已完成
     */
    public int finishRound;
}
