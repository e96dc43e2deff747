/*
 * Each Presenter method sends one request through its own KingApi with the anchor's common params.
 * Each callback touches the PlayerView only while active() holds, meaning the view is set and
 * reports itself active. refresh also stores the game's ticket in MoneyManager for later coin
 * checks. Join refusals 601 to 605 map to the screen's codes 0 to 4, and other failures show the
 * server's text. release clears the view and cancels pending requests, so late callbacks change
 * nothing.
 */
package com.valsaro.qfsdkgame.king.question.presenter;

import com.sohu.daylily.http.HttpRequest;
import com.valsaro.qfsdkgame.king.question.contract.PlayerContract;
import com.valsaro.qfsdkgame.king.question.manager.MoneyManager;
import com.valsaro.qfsdkgame.king.question.model.GameInitModel;

import java.util.TreeMap;

/**
 * Asks the game server for the quiz game's screen: the room's game, opening it (anchor), joining,
 * leaving, and the first round's question. The rounds after it come with the socket events.
 * After release nothing reaches the screen.
 */
public class KingQuestionPresenter implements PlayerContract.Presenter {

    /** Refusal codes of joining, as the screen's onJoinFailed names them. */
    private static final int JOIN_FULL = 601;
    private static final int JOIN_TOO_FEW = 602;
    private static final int JOIN_JOINED = 603;
    private static final int JOIN_NO_MONEY = 604;
    private static final int JOIN_STARTED = 605;

    private PlayerContract.PlayerView view;
    private final KingApi api = new KingApi();

    public KingQuestionPresenter(PlayerContract.PlayerView view) {
        this.view = view;
    }

    private boolean active() {
        // The null check comes first because release may clear the view before a callback arrives.
        return view != null && view.isActive();
    }

    private String anchorUid() {
        // After release the anchor is "", so a request started then still goes out with an empty
        // anchor uid.
        return view == null ? "" : view.getAnchorUid();
    }

    @Override
    public void refresh() {
        api.send(HttpRequest.GET, "init.android", api.params(anchorUid()), GameInitModel.class,
                new KingApi.Callback<GameInitModel>() {
                    @Override
                    public void onSuccess(GameInitModel data) {
                        // A 200 response without a message gives null data, which is ignored
                        // rather than treated as a failure.
                        if (active() && data != null) {
                            // The ticket is stored before the screen sees the model, so
                            // hasEnoughMoney checks made from onInitGameSuccess or onGameReady
                            // already use the new price.
                            MoneyManager.getInstance().setTicket(data.getTicket());
                            view.onInitGameSuccess(data);
                            // onGameReady follows onInitGameSuccess, so the screen has filled
                            // itself from the model before it is told the game is ready.
                            view.onGameReady();
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        if (active()) {
                            view.showRefreshFailDialog();
                        }
                    }
                });
    }

    @Override
    public void startAsAnchor() {
        api.send(HttpRequest.POST, "open.android", api.params(anchorUid()), null, new KingApi.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (active()) {
                    view.showJoinedState();
                }
            }

            @Override
            public void onFailure(int status, String message) {
                if (active()) {
                    // A refusal re-enables the button for another try; a transport failure (-1, no
                    // text) only re-enables it, with no error shown.
                    view.enableJoinButton();
                    if (message != null) {
                        view.onError(message);
                    }
                }
            }
        });
    }

    @Override
    public void joinGame() {
        api.send(HttpRequest.POST, "join.android", api.params(anchorUid()), null, new KingApi.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (active()) {
                    view.showJoinedState();
                }
            }

            @Override
            public void onFailure(int status, String message) {
                if (!active()) {
                    return;
                }
                // E.g. status 604 becomes onJoinFailed(3), too few coins; a transport failure (-1)
                // falls to default and shows an empty message.
                switch (status) {
                    case JOIN_FULL:
                        view.onJoinFailed(0);
                        break;
                    case JOIN_TOO_FEW:
                        view.onJoinFailed(1);
                        break;
                    case JOIN_JOINED:
                        view.onJoinFailed(2);
                        break;
                    case JOIN_NO_MONEY:
                        view.onJoinFailed(3);
                        break;
                    case JOIN_STARTED:
                        view.onJoinFailed(4);
                        break;
                    default:
                        view.onError(message == null ? "" : message);
                        break;
                }
            }
        });
    }

    @Override
    public void exitGame() {
        api.send(HttpRequest.POST, "exit.android", api.params(anchorUid()), null, new KingApi.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (active()) {
                    view.showJoinButton();
                }
            }

            @Override
            public void onFailure(int status, String message) {
                // A failed exit leaves the screen as it was and shows only a server text when
                // there is one.
                if (active() && message != null) {
                    view.onError(message);
                }
            }
        });
    }

    @Override
    public void startRound() {
        TreeMap<String, String> params = api.params(anchorUid());
        // The quiz id is read from the screen at call time; after release it is sent as "".
        params.put("quizId", view == null ? "" : view.getQuizId());
        api.send(HttpRequest.GET, "question.android", params, GameInitModel.QuestionBean.class,
                new KingApi.Callback<GameInitModel.QuestionBean>() {
                    @Override
                    public void onSuccess(GameInitModel.QuestionBean question) {
                        if (active() && question != null) {
                            // The round is taken from the fetched question itself, not from the
                            // screen's state.
                            view.onQuestion(question, question.getRound());
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        if (active()) {
                            view.showRefreshFailDialog();
                        }
                    }
                });
    }

    @Override
    public void release() {
        // The view is cleared before cancelling, so any callback already under way sees active()
        // false.
        view = null;
        api.cancelAll();
    }
}
