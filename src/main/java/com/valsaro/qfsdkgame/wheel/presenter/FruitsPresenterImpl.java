/*
 * Turns each presenter call into one repository request, passing the anchor id read from the view
 * at call time. Answers reach the view only while the view is attached and its fragment is added.
 * detach drops the view and cancels the repository's pending requests, so detach should be the
 * last call. The open type is read from the WheelGameManager singleton, not kept here.
 */
package com.valsaro.qfsdkgame.wheel.presenter;

import com.valsaro.qfsdkgame.wheel.contract.FruitsContract;
import com.valsaro.qfsdkgame.wheel.manager.WheelGameManager;
import com.valsaro.qfsdkgame.wheel.model.BetModel;
import com.valsaro.qfsdkgame.wheel.model.FruitInitModel;
import com.valsaro.qfsdkgame.wheel.model.LotteryResultModel;
import com.valsaro.qfsdkgame.wheel.repository.FruitsRepository;

/**
 * Asks the game server for the fruit wheel's screen and hands the answers to it while it is
 * shown; after detach nothing reaches the screen.
 */
public class FruitsPresenterImpl implements FruitsContract.FruitsPresenter {

    private FruitsContract.FruitsView view;
    private final FruitsRepository repository;

    public FruitsPresenterImpl(FruitsContract.FruitsView view, FruitsRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * Every callback checks this first, so an answer that arrives after detach, or while the
     * fragment is not added, is dropped instead of touching a view that is gone.
     */
    private boolean shown() {
        return view != null && view.isFragmentAdded();
    }

    /**
     * After detach this returns "", and any request made then still goes out with an empty anchor
     * id.
     */
    private String anchorId() {
        return view == null ? "" : view.getAnchorId();
    }

    @Override
    public void requestInitData() {
        repository.requestInit(anchorId(), new FruitsRepository.Callback<FruitInitModel>() {
            @Override
            public void onSuccess(FruitInitModel data) {
                if (shown()) {
                    view.initViewsByResponse(data);
                }
            }

            // When the initial state fails to load, the screen is left as it was.
            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void requestGameBegin() {
        // The open type is taken as the singleton holds it at this moment, so it must already be
        // set before the anchor begins a round.
        repository.requestBegin(anchorId(), WheelGameManager.getInstance().getOpenType(), new FruitsRepository.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (shown()) {
                    view.onAnchorGameBeginSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (shown()) {
                    view.onAnchorGameBeginFailure();
                }
            }
        });
    }

    @Override
    public void requestGameStop() {
        // Both outcomes are ignored, so the screen gets no signal that the stop succeeded or
        // failed.
        repository.requestStop(anchorId(), new FruitsRepository.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void bet(int type, long coin) {
        repository.bet(anchorId(), type, coin, new FruitsRepository.Callback<BetModel>() {
            @Override
            public void onSuccess(BetModel data) {
                if (shown()) {
                    view.onBetResult(data);
                }
            }

            // The repository reports both network errors and answers whose status is not 200
            // through this path.
            @Override
            public void onFailure() {
                if (shown()) {
                    // neither placed (1) nor refused for coins (2): the screen says the bet failed
                    BetModel failed = new BetModel();
                    failed.setStatus(0);
                    view.onBetResult(failed);
                }
            }
        });
    }

    @Override
    public void requestLotteryResult(long gameId) {
        repository.requestLotteryResult(anchorId(), gameId, new FruitsRepository.Callback<LotteryResultModel>() {
            @Override
            public void onSuccess(LotteryResultModel data) {
                // A null body is ignored; any non-zero ifWin counts as a win, so an ifWin of 2
                // becomes true.
                if (shown() && data != null) {
                    view.onWinInfoReceived(data.getIfWin() != 0, data.getWinCoin(), data.getWinList());
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onProgressClicked() {
        // Only open type 1 sends a draw request; any other type makes the tap do nothing.
        if (WheelGameManager.getInstance().getOpenType() != 1) {
            return;
        }
        repository.requestOpenPrize(anchorId(), new FruitsRepository.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            // On failure, the screen is reset and the round's state is fetched again.
            // requestInitData checks shown() once more before its answer reaches the view.
            @Override
            public void onFailure() {
                if (shown()) {
                    view.resetGame();
                    requestInitData();
                }
            }
        });
    }

    @Override
    public void detach() {
        // The view is cleared before the requests are cancelled, so a callback that runs during
        // cancellation already sees shown() as false.
        view = null;
        repository.cancelAll();
    }
}
