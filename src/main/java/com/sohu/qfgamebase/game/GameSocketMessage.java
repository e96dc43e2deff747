package com.sohu.qfgamebase.game;

/**
 * A message of a game's socket as the room hands it to the game: its JSON text.
 */
public class GameSocketMessage {

    public final String data;

    public GameSocketMessage(String data) {
        this.data = data;
    }
}
