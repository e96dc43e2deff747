package com.valsaro.qfsdkgame.idiom.model;

import java.util.ArrayList;

/**
 * The game's players after a round, each with the round's answer and whether out.
 */
public class GamePlayersModel {
    private ArrayList<PlayerModel> players;

    public ArrayList<PlayerModel> getPlayers() {
        return players;
    }
}
