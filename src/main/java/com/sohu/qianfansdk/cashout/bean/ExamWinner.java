/*
 * One winner's id, avatar, nickname and share of the prize pool.
 */
package com.sohu.qianfansdk.cashout.bean;

public class ExamWinner
{
    public String uid;
    public String avatar;
    public String nickname;
    public String bonus;//该人占奖池的百分比
}
