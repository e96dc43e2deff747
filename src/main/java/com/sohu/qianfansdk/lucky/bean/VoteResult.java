/*
 * Plain data holder for one round's vote outcome and egg positions, with no logic.
 */
package com.sohu.qianfansdk.lucky.bean;

public class VoteResult {

    public int result;
    /**
     * 第几轮
     */
    public int roundIdx;
    /**
     * 总轮数
     */
    public int totalRound;
    /**
     * 开蛋位置
     */
    public int openEggIdx;

    /**
     * 用户蛋位置
     */
    public int userEggIdx;

    /**
     * 分享数
     */
    public int shareNum;
}
