package com.sohu.qfgamebase.game;

/**
 * What the room hosting a game gives the game's fragment to report back through.
 */
public interface GameCallback {
}
