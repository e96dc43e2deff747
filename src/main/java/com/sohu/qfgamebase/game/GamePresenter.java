package com.sohu.qfgamebase.game;

/**
 * The logic behind a game screen (BaseGameActivity): attached to its view while the screen lives.
 */
public interface GamePresenter {

    void attachView(Object view);

    void detachView();
}
