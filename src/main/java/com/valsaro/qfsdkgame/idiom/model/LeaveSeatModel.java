/*
 * Holds a single coin amount, which is 0 until setCurrentCoin is called.
 */
package com.valsaro.qfsdkgame.idiom.model;

/*
 * 离位后得到自己在房间里最新的信息：最新的余额
 */
public class LeaveSeatModel {

    private int currentCoin;

    public int getCurrentCoin() {
        return currentCoin;
    }

    public void setCurrentCoin(int currentCoin) {
        this.currentCoin = currentCoin;
    }
}
