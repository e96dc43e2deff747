/*
 * Connects the idiom game's screen to IdiomRepository: each user action becomes one server
 * request, and its callback decides what the screen sees. The view field is the shared state.
 * Every callback checks it, and destroy nulls it and cancels pending requests. Failures take three
 * routes: loading the room offers a refresh dialog, and starting the game or submitting an answer
 * shows the server's text. Seat, give-up, idiom and player steps go through refused. Success of
 * start, give-up or answer changes nothing here.
 */
package com.valsaro.qfsdkgame.idiom.presenter;

import com.valsaro.qfsdkgame.idiom.contract.IdiomContract;
import com.valsaro.qfsdkgame.idiom.model.GamePlayersModel;
import com.valsaro.qfsdkgame.idiom.model.GetSeatModel;
import com.valsaro.qfsdkgame.idiom.model.InitSceneModel;
import com.valsaro.qfsdkgame.idiom.model.LeaveSeatModel;
import com.valsaro.qfsdkgame.idiom.repository.IdiomRepository;

/**
 * Asks the game server for the idiom chain game's screen. It hands itself to the screen when made;
 * a refused step reloads the room (IView.onRefreshError), a room that cannot be loaded offers a
 * refresh. After destroy nothing reaches the screen.
 */
public class IdiomPresenter implements IdiomContract.IPresenter {

    /**
     * Not final so that destroy can clear it; null means the screen is gone and all results are
     * dropped.
     */
    private IdiomContract.IView view;
    private final IdiomRepository repository;

    public IdiomPresenter(IdiomContract.IView view, IdiomRepository repository) {
        this.view = view;
        this.repository = repository;
        // The view receives the presenter during construction, before start is ever called.
        view.setPresenter(this);
    }

    private String anchorUid() {
        // Gives an empty uid once the view is gone.
        return view == null ? "" : view.getAnchorUid();
    }

    private void refused(String message) {
        if (view != null) {
            // A failure with no server reason, such as a network error or a response that is not a
            // QfBaseModel, still reaches the view, with an empty message.
            view.onRefreshError(message == null ? "" : message);
        }
    }

    @Override
    public void start() {
        refreshScene();
    }

    @Override
    public void refreshScene() {
        repository.initScene(anchorUid(), new IdiomRepository.Callback<InitSceneModel>() {
            @Override
            public void onSuccess(InitSceneModel data) {
                // A success that carries no data is ignored, not treated as a failure.
                if (view != null && data != null) {
                    view.initGameRoom(data);
                }
            }

            @Override
            public void onFailure(String message) {
                if (view != null) {
                    // Any failure here, with or without a reason, offers the refresh dialog; the
                    // message itself is not shown.
                    view.toastRefreshDialog();
                }
            }
        });
    }

    @Override
    public void startGame() {
        repository.startGame(anchorUid(), new IdiomRepository.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onFailure(String message) {
                // A failure without a reason stays silent; the anchor only ever sees the server's
                // text.
                if (view != null && message != null) {
                    view.showAnchorStartHint(message);
                }
            }
        });
    }

    @Override
    public void getSeat() {
        repository.getSeat(anchorUid(), new IdiomRepository.Callback<GetSeatModel>() {
            @Override
            public void onSuccess(GetSeatModel data) {
                if (view != null && data != null) {
                    view.getSeatSuccess(data);
                }
            }

            @Override
            public void onFailure(String message) {
                refused(message);
            }
        });
    }

    @Override
    public void leaveSeat() {
        // The seat number comes from the view, so after destroy no request is sent.
        if (view == null) {
            return;
        }
        repository.leaveSeat(anchorUid(), view.getMySeatNo(), new IdiomRepository.Callback<LeaveSeatModel>() {
            @Override
            public void onSuccess(LeaveSeatModel data) {
                if (view != null && data != null) {
                    view.leaveSeatSuccess(data);
                }
            }

            @Override
            public void onFailure(String message) {
                refused(message);
            }
        });
    }

    @Override
    public void giveUpAnswer() {
        if (view == null) {
            return;
        }
        repository.giveUp(anchorUid(), view.getMySeatNo(), new IdiomRepository.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onFailure(String message) {
                refused(message);
            }
        });
    }

    @Override
    public void submitAnswer(String answer) {
        if (view == null) {
            return;
        }
        repository.submitAnswer(anchorUid(), view.getMySeatNo(), answer, new IdiomRepository.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // whether it was right comes with the round's socket events
            }

            @Override
            public void onFailure(String message) {
                // Unlike the seat steps, a refused answer is only shown as a toast and does not go
                // through refused.
                if (view != null && message != null) {
                    view.showToast(message);
                }
            }
        });
    }

    @Override
    public void selectIdiom(String idiom) {
        repository.selectIdiom(anchorUid(), idiom, new IdiomRepository.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The anchor's pick dialog is closed here only on success.
                if (view != null) {
                    view.dismissAnchorDialog();
                }
            }

            @Override
            public void onFailure(String message) {
                refused(message);
            }
        });
    }

    @Override
    public void finishRound() {
        // Ending a round fetches the player list; it sends no round result to the server.
        repository.getPlayers(anchorUid(), new IdiomRepository.Callback<GamePlayersModel>() {
            @Override
            public void onSuccess(GamePlayersModel data) {
                if (view != null && data != null) {
                    view.updateGamePlayers(data);
                }
            }

            @Override
            public void onFailure(String message) {
                refused(message);
            }
        });
    }

    @Override
    public void destroy() {
        // Clearing the view first makes late callbacks do nothing; cancelAll then stops the
        // requests still in flight.
        view = null;
        repository.cancelAll();
    }
}
