/*
 * Final quiz outcome: winning group and player counts, prize pool, winner list and winner avatars.
 */
package com.sohu.qianfansdk.cashout.bean;

import java.util.List;

public class ExamWinnersBean
{
    public long ts;
    public String uid;
    public int status;
    // 冲顶成功组数
    public int winGroupNum;
    // 奖池
    public String bonus;
    // 冲顶成功人数
    public String winNum;
    public List<ExamWinner> users;
    // 冲顶成功所有人的头像
    public List<String> winIcons;

    @Override
    public String toString() {
        // bonus and winNum are quoted as strings; users prints ExamWinner's default identity text
        // because that class does not override toString.
        return "ExamWinnersBean{" +
                "ts=" + ts +
                ", uid='" + uid + '\'' +
                ", status=" + status +
                ", winGroupNum=" + winGroupNum +
                ", bonus='" + bonus + '\'' +
                ", winNum='" + winNum + '\'' +
                ", users=" + users +
                ", winIcons=" + winIcons +
                '}';
    }
}
