package com.sohu.qfgamebase.game;

/**
 * What the room hosting a game gives the game's fragment to report back through.
 */
public interface GameCallback {

    /** The player closed the game's panel: the room takes the game away. */
    void onClose();

    /** The game ended (the anchor finished it, or its last round is over). */
    void onFinish();
}
