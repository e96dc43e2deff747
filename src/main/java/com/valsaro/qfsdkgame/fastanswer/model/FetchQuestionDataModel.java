package com.valsaro.qfsdkgame.fastanswer.model;

/**
 * A question of the chosen quiz type for the anchor to ask: its text, options and right option
 * (1-based).
 */
public class FetchQuestionDataModel {
    private int questionId;
    private String title;
    private String optiona;
    private String optionb;
    private String optionc;
    private String optiond;
    private int right;

    public int getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public String getOptiona() {
        return optiona;
    }

    public String getOptionb() {
        return optionb;
    }

    public String getOptionc() {
        return optionc;
    }

    public String getOptiond() {
        return optiond;
    }

    public int getRight() {
        return right;
    }
}
