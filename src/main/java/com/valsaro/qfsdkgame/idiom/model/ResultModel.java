/*
 * Bundles an int status, an int winner flag and a winner object with plain accessors; the object
 * is null and the ints are 0 until set.
 */
package com.valsaro.qfsdkgame.idiom.model;

public class ResultModel {

    private int status;
    private int ifWinner;
    private WinnerModel winner;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIfWinner() {
        return ifWinner;
    }

    public void setIfWinner(int ifWinner) {
        this.ifWinner = ifWinner;
    }

    public WinnerModel getWinner() {
        return winner;
    }

    public void setWinner(WinnerModel winner) {
        this.winner = winner;
    }
}
