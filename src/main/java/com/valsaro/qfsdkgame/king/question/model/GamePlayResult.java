package com.valsaro.qfsdkgame.king.question.model;

import java.util.List;

/**
 * The end of a game: the players with their results, and the uids of the best players.
 */
public class GamePlayResult {
    private List<GameInitModel.PlayersBean> players;
    private List<String> best;

    public List<GameInitModel.PlayersBean> getPlayers() {
        return players;
    }

    public List<String> getBest() {
        return best;
    }
}
