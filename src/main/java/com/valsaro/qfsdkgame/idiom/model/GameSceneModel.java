package com.valsaro.qfsdkgame.idiom.model;

import java.util.ArrayList;

/**
 * The room's game as it stands when a player enters: game status (1 preparing, 2 playing, 3
 * finished, 4 cancelled), the round phase, seconds left, the round's idiom and the seated players.
 */
public class GameSceneModel {

    private int status;
    private int roundStatus;
    private int countDown;
    private int round;
    private String idiom;
    private String pinyin;
    private ArrayList<PlayerModel> players;

    public int getStatus() {
        return status;
    }

    public int getRoundStatus() {
        return roundStatus;
    }

    public int getCountDown() {
        return countDown;
    }

    public int getRound() {
        return round;
    }

    public String getIdiom() {
        return idiom;
    }

    public String getPinyin() {
        return pinyin;
    }

    public ArrayList<PlayerModel> getPlayers() {
        return players;
    }

    @Override
    public String toString() {
        return "GameSceneModel{status=" + status + ", roundStatus=" + roundStatus + ", countDown=" + countDown
                + ", round=" + round + ", idiom=" + idiom + ", pinyin=" + pinyin + ", players=" + players + "}";
    }
}
