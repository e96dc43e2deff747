/*
 * Holds a snapshot of game state: two int flags, a list of idioms offered for selection and a
 * winner result. Access is through plain getters and setters with no checks.
 */
package com.valsaro.qfsdkgame.idiom.model;

import java.util.ArrayList;

public class CurrentStatusModel {

    private int ifAnswering;
    private int ifSelecting;
    private ArrayList<IdiomBean> selectIdioms;
    private WinnerResultModel winnerResult;

    public int getIfAnswering() {
        return ifAnswering;
    }

    public void setIfAnswering(int ifAnswering) {
        this.ifAnswering = ifAnswering;
    }

    public int getIfSelecting() {
        return ifSelecting;
    }

    public void setIfSelecting(int ifSelecting) {
        this.ifSelecting = ifSelecting;
    }

    public ArrayList<IdiomBean> getSelectIdioms() {
        return selectIdioms;
    }

    public void setSelectIdioms(ArrayList<IdiomBean> selectIdioms) {
        this.selectIdioms = selectIdioms;
    }

    public WinnerResultModel getWinnerResult() {
        return winnerResult;
    }

    public void setWinnerResult(WinnerResultModel winnerResult) {
        this.winnerResult = winnerResult;
    }

    @Override
    public String toString() {
        // Reports only the two int flags; the idiom list and the winner result are left out of the
        // text.
        return "CurrentStatusModel{" +
                "ifAnswering=" + ifAnswering +
                ", ifSelecting=" + ifSelecting +
                '}';
    }
}
