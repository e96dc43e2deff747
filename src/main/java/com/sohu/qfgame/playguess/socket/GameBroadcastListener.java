package com.sohu.qfgame.playguess.socket;

/**
 * Told of the guessing game's broadcasts, one method a broadcast event (see BroadcastDispatcher).
 */
public interface GameBroadcastListener {

    /** "remainingTime": seconds left in the running round. */
    void onRemainingTime(int remainingTime);

    /** "answerInfo": this user's result when the round ends. */
    void onAnswerInfo(GameBroadcastMessage.AnswerInfo answerInfo);

    /** "guessEnd": the round is over, with its answer and its top three. */
    void onGuessEndResult(GameBroadcastMessage.GuessEndResultBroadcast guessEndResultBroadcast);

    /** "guessPlayer": a player's guess. */
    void onGuessPlayer(GameBroadcastMessage.GuessPlayerBean bean);

    /** "notify": the question list changed (a viewer submitted a question). */
    void onNotify();

    /** "playerWord": the anchor picked a word, the round begins. */
    void onPlayerWord(GameBroadcastMessage.PlayerWordBean playerWordBean);
}
