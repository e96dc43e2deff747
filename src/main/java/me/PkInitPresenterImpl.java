package me;

import android.text.TextUtils;

import com.valsaro.qfsdkgame.pkanswer.model.PKAnswerDataModel;
import com.valsaro.qfsdkgame.pkanswer.model.PKBetDataModel;
import com.valsaro.qfsdkgame.pkanswer.model.PKInitDataModel;

import ma.PkContract;
import mf.PkModel;

/**
 * The PK answer game's presenter: it hands itself to its screen when made, loads the room's game
 * for it, and sends the player's seat, start, exit and answers. What follows from them (players
 * joining, questions, the winner) comes back as the room's broadcasts, not as these answers.
 */
public class PkInitPresenterImpl implements PkContract.PkPresenter {

    private static final String NET_ERROR = "网络异常，请稍后重试";

    private final PkContract.PkView view;
    private final PkModel model;

    public PkInitPresenterImpl(PkContract.PkView view, PkModel model) {
        this.view = view;
        this.model = model;
        view.setPkInitPresenter(this);
    }

    private void showError(String message) {
        view.showToast(TextUtils.isEmpty(message) ? NET_ERROR : message);
    }

    @Override
    public void requestInitData() {
        model.init(view.getRoomId(), new PkModel.Callback<PKInitDataModel>() {
            @Override
            public void onSuccess(PKInitDataModel data) {
                view.showPKRoom(data);
            }

            @Override
            public void onFailure(String message) {
                showError(message);
            }
        });
    }

    @Override
    public void reload() {
        requestInitData();
    }

    @Override
    public void joinPK(int seatNum) {
        model.join(view.getRoomId(), view.getPkId(), seatNum, new CoinCallback());
    }

    @Override
    public void startPK() {
        model.start(view.getRoomId(), view.getPkId(), new PkModel.Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onFailure(String message) {
                showError(message);
            }
        });
    }

    @Override
    public void exitPK() {
        model.exit(view.getRoomId(), view.getPkId(), new CoinCallback());
    }

    @Override
    public void answerQuestion(int answer) {
        model.answer(view.getRoomId(), view.getPkId(), answer, new PkModel.Callback<PKAnswerDataModel>() {
            @Override
            public void onSuccess(PKAnswerDataModel data) {
            }

            @Override
            public void onFailure(String message) {
                showError(message);
            }
        });
    }

    /** A seat taken or left: the user's coins as the server counts them now. */
    private class CoinCallback implements PkModel.Callback<PKBetDataModel> {
        @Override
        public void onSuccess(PKBetDataModel data) {
            if (data != null) {
                view.updateUserCoin(data.getUserCoin());
            }
        }

        @Override
        public void onFailure(String message) {
            showError(message);
        }
    }
}
