package com.sohu.qfgamebase.game;

/**
 * The room's side of a game fragment's contract, handed to the game's view as its
 * {@link ContractListener}.
 */
public interface GameContractListener extends ContractListener {
}
