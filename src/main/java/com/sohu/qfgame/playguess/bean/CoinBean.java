/*
 * Plain data holder pairing an int coin amount with a long user total.
 */
package com.sohu.qfgame.playguess.bean;

public class CoinBean {
    public int coin;
    public long userCoin;
}
