/*
 * Plain holder for the game state, with public fields and a toString for logging.
 */
package com.sohu.qianfansdk.idiom.bean;

public class IdiomGameInfo {


    /**
     * 游戏ID
     */
    public String gameId;
    /**
     * 奖金总额
     */
    public long totalBonus;
    /**
     * 当前轮
     */
    public int currRound;
    /**
     * 总轮数
     */
    public int totalRound;
    /**
     * 开始游戏的时间
     */
    public long beginTime;
    /**
     * 倒计时
     */
    public int countdown;

    /**
     * 剩余人数
     */
    public String playerCount;
    /**
     * 补活卡数
     */
    public int reliveCount;

    /**
     * 游戏状态
     */
    public int gameStatus;

    /**
     * 轮次状态
     */
    public int roundStatus;

    /**
     * 0 顺序出题 1 随机
     */
    public int isRandom;

    public String toString(){
        // Every field except isRandom is formatted; the numbers are joined to "" to become
        // strings.
        return String.format("{gameId=%s,totalBonus=%s,currRound=%s,totalRound=%s,beginTime=%s,countdown=%s,playerCount=%s,reliveCount=%s,gameStatus=%s,roundStatus=%s}",gameId,""+totalBonus,""+currRound,""+totalRound,""+beginTime,""+countdown,playerCount,""+reliveCount,""+gameStatus,""+roundStatus);
    }
}
