/*
 * Holds the initial state of a PK game: ids, the user's coin balance, ticket, pool, stage,
 * per-round bet cap, bet options and players. Every field is private and reached only through
 * paired getters and setters that do no checking. Int fields default to 0 and the two list fields
 * stay null until set. Lists are stored and returned as the same references, so a change made
 * through one holder is seen by every other.
 */
package com.valsaro.qfsdkgame.pkanswer.model;

import java.util.List;

public class PKInitDataModel {

    //int 游戏id
    private int gameId;
    //int 用户当前游戏币
    private int userCoin;
    //int pkid
    private int pkId;

    //int 奖票
    private  int ticket;
    //int 奖池
    private int pool;
    //int 加入参数
    private int stage;

    //int 单轮押注上限
    private int maxCoin;
    //List<int> 押注选项
    private List<Integer> betUpArr;
    //List 玩家数据
    private List<PKPlayerModel> players;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getUserCoin() {
        return userCoin;
    }

    public void setUserCoin(int userCoin) {
        this.userCoin = userCoin;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public int getPool() {
        return pool;
    }

    public void setPool(int pool) {
        this.pool = pool;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getMaxCoin() {
        return maxCoin;
    }

    public void setMaxCoin(int maxCoin) {
        this.maxCoin = maxCoin;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * model.
     */
    public List<Integer> getBetUpArr() {
        return betUpArr;
    }

    public void setBetUpArr(List<Integer> betUpArr) {
        this.betUpArr = betUpArr;
    }

    public List<PKPlayerModel> getPlayers() {
        return players;
    }

    public void setPlayers(List<PKPlayerModel> players) {
        this.players = players;
    }
}
