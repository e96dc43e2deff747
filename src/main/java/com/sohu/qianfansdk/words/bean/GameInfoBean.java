/*
 * Plain public fields with no logic; BaseInfoBean.isNonGame treats an empty gameId as no game.
 */
package com.sohu.qianfansdk.words.bean;

public class GameInfoBean {

    public String gameId;

    public int gameStatus;

    public int currRound;

    public String currQuestionId;

    public int roundStatus;

    public int reliveCount;

    public int totalRound;

    public int countdown;

    public long beginTime;

    public int isRandom;

    public int totalBonus;

    public int playerCount;
}
