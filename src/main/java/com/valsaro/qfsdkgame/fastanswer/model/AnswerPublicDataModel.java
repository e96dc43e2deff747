package com.valsaro.qfsdkgame.fastanswer.model;

/**
 * How the audience answered an ask: the count for each option (A to D) and the right option
 * (1-based).
 */
public class AnswerPublicDataModel {
    private int numa;
    private int numb;
    private int numc;
    private int numd;
    private int right;

    public int getNuma() {
        return numa;
    }

    public int getNumb() {
        return numb;
    }

    public int getNumc() {
        return numc;
    }

    public int getNumd() {
        return numd;
    }

    public int getRight() {
        return right;
    }
}
