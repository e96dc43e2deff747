/*
 * Plain data holder with two public int fields and no behavior.
 */
package com.sohu.qianfan.live.gamebean;

public class Good {
    public int coin;
    public int amount;
}
