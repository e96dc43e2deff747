/*
 * Holds one int from the answer screen data, read and written through a getter and setter.
 */
package com.valsaro.qfsdkgame.pkanswer.model;

/**
 * 答题界面数据类
 */
public class PKAnswerDataModel {

    //是否回答正确
    int isRight;


    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }
}
