/*
 * A data holder for one seated player, made of private fields with plain getters and setters. It
 * does no checks and no derivation. Every field except num has a setter.
 */
package com.valsaro.qfsdkgame.pkanswer.model;

/**
 * A seated PK player: who, the seat (num, 1 to 4), the seat status, coins, the answer and ask countdowns and the question in hand.
 */
public class PKPlayerModel {

    private String uid;
    /**
     * Has a getter but no setter, so code using this class cannot change it; a new instance holds
     * 0.
     */
    private int num;
    private int status;
    private String avatar;
    private String nickname;
    private int coin;
    /**
     * Both countdowns are plain ints with no range check here; 0 is the value of a new instance.
     */
    private int countdown;
    private int countdownAsk;
    /**
     * Null until setQuestion is called, so callers of getQuestion must handle null.
     */
    private PKQuestionModel question;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getNum() {
        return num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getCountdownAsk() {
        return countdownAsk;
    }

    public void setCountdownAsk(int countdownAsk) {
        this.countdownAsk = countdownAsk;
    }

    public PKQuestionModel getQuestion() {
        return question;
    }

    public void setQuestion(PKQuestionModel question) {
        this.question = question;
    }
}
