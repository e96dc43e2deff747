package com.valsaro.qfsdkgame.idiom.model;

/**
 * How a finished game ended: whether someone won (1) and, if so, who and how many coins.
 */
public class WinnerResultModel {

    private int haveWinner;
    private PlayerModel player;
    private int coin;

    public int getHaveWinner() {
        return haveWinner;
    }

    public PlayerModel getPlayer() {
        return player;
    }

    public int getCoin() {
        return coin;
    }
}
