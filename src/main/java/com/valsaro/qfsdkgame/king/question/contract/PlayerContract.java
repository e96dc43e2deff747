package com.valsaro.qfsdkgame.king.question.contract;

import com.valsaro.qfsdkgame.king.question.model.GameInitModel;

/**
 * The quiz game's screen and the presenter that asks the game server for it.
 */
public interface PlayerContract {

    interface PlayerView {
        boolean isActive();

        String getAnchorUid();

        String getQuizId();

        void onInitGameSuccess(GameInitModel model);

        void showRefreshFailDialog();

        void onGameReady();

        void enableJoinButton();

        void showJoinedState();

        void showJoinButton();

        void onError(String msg);

        /** 0 = full, 1 = too few players, 2 = already joined, 3 = too few coins, 4 = already started. */
        void onJoinFailed(int errorCode);

        void onQuestion(GameInitModel.QuestionBean question, int round);
    }

    interface Presenter {
        void refresh();

        /** The anchor opens the game for players. */
        void startAsAnchor();

        /** The user joins (the anchor: starts) the game. */
        void joinGame();

        void exitGame();

        /** The first round begins: its question is fetched. */
        void startRound();

        void release();
    }
}
