/*
 * Wraps one PKQuestionModel for a fetched question; it stays null until setQuestion is called.
 */
package com.valsaro.qfsdkgame.pkanswer.model;

/**
 * 接口请求之获取题目信息
 */
public class PKFetchQuestionDataModel {

    //题目信息对象
    PKQuestionModel question;

    public PKQuestionModel getQuestion() {
        return question;
    }

    public void setQuestion(PKQuestionModel question) {
        this.question = question;
    }
}
