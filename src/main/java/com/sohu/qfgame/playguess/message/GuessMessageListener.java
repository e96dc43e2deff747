package com.sohu.qfgame.playguess.message;

/**
 * Told of each {@link GuessMessage} that PlayGuessFragment hands down its fragments.
 */
public interface GuessMessageListener {

    void onGuessMessage(GuessMessage guessMessage);
}
