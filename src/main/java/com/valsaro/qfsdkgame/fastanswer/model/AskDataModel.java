package com.valsaro.qfsdkgame.fastanswer.model;

/**
 * The answer to asking a question: the ask's id and its number in this quiz.
 */
public class AskDataModel {
    private int askId;
    private int seq;

    public int getAskId() {
        return askId;
    }

    public int getSeq() {
        return seq;
    }
}
