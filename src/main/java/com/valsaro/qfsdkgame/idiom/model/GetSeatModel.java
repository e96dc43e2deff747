/*
 * Pairs a player record with a coin amount; the fields stay null and 0 until set.
 */
package com.valsaro.qfsdkgame.idiom.model;

/*
 * 上坐后得到自己在房间里的信息：包括seatNo，当前余额
 */
public class GetSeatModel {

    private PlayerModel player;
    private int currentCoin;

    public PlayerModel getPlayer() {
        return player;
    }

    public void setPlayer(PlayerModel player) {
        this.player = player;
    }

    public int getCurrentCoin() {
        return currentCoin;
    }

    public void setCurrentCoin(int currentCoin) {
        this.currentCoin = currentCoin;
    }

    @Override
    public String toString() {
        // The player is printed through its own toString, so its fields appear nested in this
        // text.
        return "GetSeatModel{" +
                "player=" + player +
                ", currentCoin=" + currentCoin +
                '}';
    }
}
