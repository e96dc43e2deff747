package com.valsaro.qfsdkgame.fastanswer.model;

/**
 * An ask as one viewer sees it after the answer is public: the question, its options, the
 * viewer's pick and the right option (both 1-based, 0 for none).
 */
public class AnswerDetailDataModel {
    private String title;
    private String optiona;
    private String optionb;
    private String optionc;
    private String optiond;
    private int answer;
    private int right;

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

    public int getAnswer() {
        return answer;
    }

    public int getRight() {
        return right;
    }
}
