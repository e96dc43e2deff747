/*
 * Holds the reward amount the loot response carries for the user.
 */
package com.sohu.qianfan.live.module.pkgame.bean;

/**
 * pk奖品
 */

public class GameGift {
    public long userGift;//对用户的奖励
}
