/*
 * Describes one seated player: seat number, identity strings, four int flags and the current word.
 * The two constructors fill different subsets of fields, and the rest keep their defaults until a
 * setter runs.
 */
package com.valsaro.qfsdkgame.idiom.model;

public class PlayerModel {

    private int seatNo;
    private String userId;
    private String nickname;
    private String avatar;
    /**
     * These flags are stored as given ints; this class never checks their range.
     */
    private int ifOut;
    private int ifAnswer;
    private int ifCorrect;
    private int ifCurrentOut;
    private String currentWord;

    /**
     * Takes currentWord before ifAnswer and ifCorrect and never sets ifOut or ifCurrentOut, so
     * both stay 0.
     */
    public PlayerModel(int seatNo, String userId, String nickname, String avatar,
                       String currentWord, int ifAnswer, int ifCorrect) {
        this.seatNo = seatNo;
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.currentWord = currentWord;
        this.ifAnswer = ifAnswer;
        this.ifCorrect = ifCorrect;
    }

    /**
     * Adds ifOut and moves currentWord to the last parameter; ifCurrentOut still stays 0 until
     * setIfCurrentOut runs. The argument type in fifth place picks the overload: a String selects
     * the other constructor and an int selects this one.
     */
    public PlayerModel(int seatNo, String userId, String nickname, String avatar,
                       int ifOut, int ifAnswer, int ifCorrect, String currentWord) {
        this.seatNo = seatNo;
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.ifOut = ifOut;
        this.ifAnswer = ifAnswer;
        this.ifCorrect = ifCorrect;
        this.currentWord = currentWord;
    }

    public int getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(int seatNo) {
        this.seatNo = seatNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIfOut() {
        return ifOut;
    }

    public void setIfOut(int ifOut) {
        this.ifOut = ifOut;
    }

    public int getIfAnswer() {
        return ifAnswer;
    }

    public void setIfAnswer(int ifAnswer) {
        this.ifAnswer = ifAnswer;
    }

    public int getIfCorrect() {
        return ifCorrect;
    }

    public void setIfCorrect(int ifCorrect) {
        this.ifCorrect = ifCorrect;
    }

    public int getIfCurrentOut() {
        return ifCurrentOut;
    }

    public void setIfCurrentOut(int ifCurrentOut) {
        this.ifCurrentOut = ifCurrentOut;
    }

    public String getCurrentWord() {
        return currentWord;
    }

    public void setCurrentWord(String currentWord) {
        this.currentWord = currentWord;
    }

    @Override
    public String toString() {
        // Lists all nine fields, with the strings wrapped in single quotes.
        return "PlayerModel{" +
                "seatNo=" + seatNo +
                ", userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", ifOut=" + ifOut +
                ", ifAnswer=" + ifAnswer +
                ", ifCorrect=" + ifCorrect +
                ", ifCurrentOut=" + ifCurrentOut +
                ", currentWord='" + currentWord + '\'' +
                '}';
    }
}
