package com.sohu.qfgame.playguess.bean;

public class InitBean {

    public long userCoin; //用户拥有的币的数量
    public int answerCoin; //每次答题的价值
    /**
     * Int flag, not boolean; word stays null until assigned.
     */
    public int canAnswer; //是否可以答题
    public WordBean word; //用户当前保存的关键词
}
