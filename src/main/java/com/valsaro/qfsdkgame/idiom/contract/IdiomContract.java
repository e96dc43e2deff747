package com.valsaro.qfsdkgame.idiom.contract;

import com.valsaro.qfsdkgame.idiom.model.GamePlayersModel;
import com.valsaro.qfsdkgame.idiom.model.GetSeatModel;
import com.valsaro.qfsdkgame.idiom.model.InitSceneModel;
import com.valsaro.qfsdkgame.idiom.model.LeaveSeatModel;

/**
 * The idiom chain game's screen and the presenter that asks the game server for it.
 */
public interface IdiomContract {

    interface IView {
        /** The presenter made for this screen hands itself in. */
        void setPresenter(Object presenter);

        String getAnchorUid();

        int getMySeatNo();

        void initGameRoom(InitSceneModel model);

        void updateGamePlayers(GamePlayersModel model);

        void getSeatSuccess(GetSeatModel model);

        void leaveSeatSuccess(LeaveSeatModel model);

        void dismissAnswerDialog();

        void dismissAnchorDialog();

        void showToast(String message);

        /** The room's state could not be loaded: offer to refresh. */
        void toastRefreshDialog();

        void showAnchorStartHint(String message);

        /** A step was refused: the room's state is loaded again and the reason shown. */
        void onRefreshError(String errorMsg);
    }

    interface IPresenter {
        void start();

        void refreshScene();

        void startGame();

        void getSeat();

        void leaveSeat();

        void giveUpAnswer();

        void submitAnswer(String answer);

        void selectIdiom(String idiom);

        void finishRound();

        void destroy();
    }
}
