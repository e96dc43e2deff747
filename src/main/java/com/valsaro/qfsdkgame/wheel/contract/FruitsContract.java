package com.valsaro.qfsdkgame.wheel.contract;

import com.valsaro.qfsdkgame.wheel.model.BetModel;
import com.valsaro.qfsdkgame.wheel.model.FruitInitModel;
import com.valsaro.qfsdkgame.wheel.model.LotteryResultModel;

import java.util.List;

/**
 * The fruit wheel's screen and the presenter that asks the game server for it.
 */
public interface FruitsContract {

    interface FruitsView {
        /** The round's state: fruits, time left, bets, the result once drawn. */
        void initViewsByResponse(FruitInitModel model);

        void onWinInfoReceived(boolean hasWin, long winCoin, List<LotteryResultModel.WinListBean> winList);

        void onAnchorGameBeginSuccess();

        void onAnchorGameBeginFailure();

        void resetGame();

        void onBetResult(BetModel model);

        boolean isFragmentAdded();

        String getAnchorId();
    }

    interface FruitsPresenter {
        void requestInitData();

        void requestGameBegin();

        void requestGameStop();

        void bet(int type, long coin);

        void requestLotteryResult(long gameId);

        /** The anchor's tap on the round's progress: with the anchor drawing, it draws now. */
        void onProgressClicked();

        void detach();
    }
}
