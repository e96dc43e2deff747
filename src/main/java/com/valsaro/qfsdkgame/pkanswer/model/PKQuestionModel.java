/*
 * A data holder for one question, made of private fields with plain getters and setters and no
 * validation. The four options are separate strings rather than a list.
 */
package com.valsaro.qfsdkgame.pkanswer.model;

/**
 * One PK question: its text, four options and the right option; answer is the option the player chose.
 */
public class PKQuestionModel {

    private int questionId;
    private String title;
    /**
     * Each option string may be null, because nothing here fills it by default.
     */
    private String optiona;
    private String optionb;
    private String optionc;
    private String optiond;
    /**
     * answer and right are plain ints that nothing in this class compares or range-checks; both
     * are 0 on a new instance.
     */
    private int answer;
    private int right;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOptiona() {
        return optiona;
    }

    public void setOptiona(String optiona) {
        this.optiona = optiona;
    }

    public String getOptionb() {
        return optionb;
    }

    public void setOptionb(String optionb) {
        this.optionb = optionb;
    }

    public String getOptionc() {
        return optionc;
    }

    public void setOptionc(String optionc) {
        this.optionc = optionc;
    }

    public String getOptiond() {
        return optiond;
    }

    public void setOptiond(String optiond) {
        this.optiond = optiond;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
