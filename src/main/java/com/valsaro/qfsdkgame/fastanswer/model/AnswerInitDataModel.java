package com.valsaro.qfsdkgame.fastanswer.model;

import com.google.gson.Gson;

/**
 * The room's current ask as a viewer joining late gets it: the ask broadcast's fields, the
 * viewer's pick so far (0 for none) and the right option once public (0 before). Its text is its
 * JSON, so that the ask or public-answer broadcast can be built from it.
 */
public class AnswerInitDataModel {
    private int askId;
    private int askType;
    private int seq;
    private String nickname;
    private String title;
    private String optiona;
    private String optionb;
    private String optionc;
    private String optiond;
    private int answer;
    private int right;

    public int getAskId() {
        return askId;
    }

    public int getAskType() {
        return askType;
    }

    public int getSeq() {
        return seq;
    }

    public int getAnswer() {
        return answer;
    }

    public int getRight() {
        return right;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
