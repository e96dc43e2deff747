package com.sohu.qfgame.wawajiclient.entity;

/**
 * Where this user stands with the claw machine (BoardManager): Ended is the resting state a board
 * request starts from; Applying waits for the machine's reserve reply; WaitingBoard waits for the
 * session it hands out; ConfirmBoard waits for the machine to confirm the player; Boarding is the
 * user's turn at the controls; WaitingGameResult follows the grab until the result comes.
 */
public enum BoardState {
    Ended,
    Applying,
    WaitingBoard,
    ConfirmBoard,
    Boarding,
    WaitingGameResult
}
