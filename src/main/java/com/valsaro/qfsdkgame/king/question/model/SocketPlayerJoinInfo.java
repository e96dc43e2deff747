package com.valsaro.qfsdkgame.king.question.model;

/**
 * A player joined the game (socket event): the player and the game's quiz id.
 */
public class SocketPlayerJoinInfo {
    private GameInitModel.PlayersBean player;
    private String quizId;

    public GameInitModel.PlayersBean getPlayer() {
        return player;
    }

    public String getQuizId() {
        return quizId;
    }
}
