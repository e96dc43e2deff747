package com.sohu.qfgame.playguess.message;

/**
 * A state change inside the guessing game, handed from a dialog to every guess fragment
 * (PlayGuessFragment.dispatchResult): 1 = the coin balance changed (data: the coins just paid,
 * an Integer), 2 = the user's answer was right (no more answering this round), 3 = the user asks
 * to submit a question.
 */
public class GuessMessage {

    public final int type;
    public final Object data;

    public GuessMessage(int type) {
        this(type, null);
    }

    public GuessMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
