package com.valsaro.qfsdkgame.king.question.model;

/**
 * The result of this user's answer: right (1) or not, the points it got and the total so far.
 */
public class AnswerResultModel {
    private int correct;
    private int point;
    private int points;

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
