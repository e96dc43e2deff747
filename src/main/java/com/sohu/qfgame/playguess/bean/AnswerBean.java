/*
 * Plain data holder carrying a single int isCorrect field.
 */
package com.sohu.qfgame.playguess.bean;

public class AnswerBean {

    public int isCorrect;
}
