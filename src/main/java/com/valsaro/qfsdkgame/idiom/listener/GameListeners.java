package com.valsaro.qfsdkgame.idiom.listener;

import com.valsaro.qfsdkgame.idiom.model.IdiomBean;
import com.valsaro.qfsdkgame.idiom.model.PlayerModel;

import java.util.ArrayList;

/**
 * The idiom chain game's listeners: the waiting seats filling up or emptying, the anchor's pick of
 * an idiom, and the game's socket events (see MessageDispatcher).
 */
public final class GameListeners {

    private GameListeners() {
    }

    public interface SeatFullListener {
        void onSeatFull();

        void onSeatEmpty();
    }

    public interface OnIdiomSelectListener {
        void onIdiomSelected(IdiomBean bean);
    }

    public interface GameEventListener {
        /** The seats are taken: the game starts after the countdown. */
        void onGameStart(int countDown);

        void onPlayerEnterGame(PlayerModel model);

        void onPlayerLeaveGame(int seatNo, String userId);

        /** A player's answer of this round, right or wrong. */
        void onPlayerAnswer(PlayerModel playerModel);

        /** A player gave up this round. */
        void onPlayerSkip(int seatNo, String userId);

        /** The idioms the anchor may pick for the round. */
        void onSelectIdioms(ArrayList<IdiomBean> beanList, int round, int countDown);

        /** The anchor is picking the round's idiom. */
        void onSelectingStart(int round, int countDown);

        /** The round's idiom: the players chain on it. */
        void onGameRoundStarted(String idiom, String pinyin, int round, int countDown);

        void onRoundFinished();

        /** This user's result of the round: the right idiom, the coins won, whether right (1). */
        void onAnswerResult(String idiom, int coin, int ifCorrect);

        void onGameOver(int haveWinner, PlayerModel winnerModel, int coin);

        /** The game is over and cleared: the room waits for players again. */
        void onGameCleared();
    }
}
