package com.valsaro.qfsdkgame.idiom.model;

/**
 * The winner in a game result: the player and the coins won.
 */
public class WinnerModel {

    private PlayerModel player;
    private int coin;

    public PlayerModel getPlayer() {
        return player;
    }

    public int getCoin() {
        return coin;
    }
}
