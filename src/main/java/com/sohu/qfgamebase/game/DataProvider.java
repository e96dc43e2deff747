package com.sohu.qfgamebase.game;

/**
 * What the room hosting a game hands the game's fragment to read the room's data from.
 */
public interface DataProvider {
}
