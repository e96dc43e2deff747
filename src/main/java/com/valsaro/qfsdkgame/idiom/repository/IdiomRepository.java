package com.valsaro.qfsdkgame.idiom.repository;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.HttpRequest;
import com.sohu.daylily.http.RequestManager;
import com.sohu.daylily.http.ResultCallback;
import com.sohu.http.center.ErrorType;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.net.RequestBase;
import com.valsaro.qfsdkbase.utils.UserInfoManager;
import com.valsaro.qfsdkgame.idiom.model.GamePlayersModel;
import com.valsaro.qfsdkgame.idiom.model.GetSeatModel;
import com.valsaro.qfsdkgame.idiom.model.InitSceneModel;
import com.valsaro.qfsdkgame.idiom.model.LeaveSeatModel;

import java.util.TreeMap;

/**
 * The idiom chain game's requests to the game server, for the anchor's room. Answers carry
 * "status" (200 = done) and their data under "message"; a refusal's text is its "statusText".
 */
public class IdiomRepository {

    private static final String BASE_URL = RequestBase.QF_BASE_URL + "game/idiom/v1/";

    /** The answer of one request: its data, or why it failed (null without a reason). */
    public interface Callback<T> {
        void onSuccess(T data);

        void onFailure(String message);
    }

    private final RequestManager requestManager = new RequestManager();

    private TreeMap<String, String> params(String anchorUid) {
        TreeMap<String, String> params = new TreeMap<>();
        RequestBase.appendBaseParams(params);
        params.put("anchorUid", anchorUid == null ? "" : anchorUid);
        params.put("uid", UserInfoManager.getInstance().getUserId());
        params.put("token", UserInfoManager.getInstance().getToken());
        return params;
    }

    private <T> void send(int method, String path, TreeMap<String, String> params, final Class<T> type,
                          final Callback<T> callback) {
        requestManager.startRequest(new DaylilyRequest(method, BASE_URL + path, params), new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                if (!(result instanceof QfBaseModel)) {
                    callback.onFailure(null);
                    return;
                }
                QfBaseModel model = (QfBaseModel) result;
                if (model.getStatus() == 200) {
                    callback.onSuccess(type == null ? null : model.getMessageModel(type));
                } else {
                    callback.onFailure(model.getStatusText());
                }
            }

            @Override
            public void onError(ErrorType errorType) {
                callback.onFailure(null);
            }
        }, new QfDefaultResultParser());
    }

    /** The room's game now: seats, costs, the user's coins, the round and its players. */
    public void initScene(String anchorUid, Callback<InitSceneModel> callback) {
        send(HttpRequest.GET, "scene.android", params(anchorUid), InitSceneModel.class, callback);
    }

    /** The anchor starts the game with the players seated. */
    public void startGame(String anchorUid, Callback<Void> callback) {
        send(HttpRequest.POST, "start.android", params(anchorUid), null, callback);
    }

    /** Takes a seat (paying the seat's cost). */
    public void getSeat(String anchorUid, Callback<GetSeatModel> callback) {
        send(HttpRequest.POST, "getSeat.android", params(anchorUid), GetSeatModel.class, callback);
    }

    public void leaveSeat(String anchorUid, int seatNo, Callback<LeaveSeatModel> callback) {
        TreeMap<String, String> params = params(anchorUid);
        params.put("seatNo", String.valueOf(seatNo));
        send(HttpRequest.POST, "leaveSeat.android", params, LeaveSeatModel.class, callback);
    }

    /** The player's idiom for the round. */
    public void submitAnswer(String anchorUid, int seatNo, String answer, Callback<Void> callback) {
        TreeMap<String, String> params = params(anchorUid);
        params.put("seatNo", String.valueOf(seatNo));
        params.put("answer", answer);
        send(HttpRequest.POST, "answer.android", params, null, callback);
    }

    /** The player passes on the round. */
    public void giveUp(String anchorUid, int seatNo, Callback<Void> callback) {
        TreeMap<String, String> params = params(anchorUid);
        params.put("seatNo", String.valueOf(seatNo));
        send(HttpRequest.POST, "giveUp.android", params, null, callback);
    }

    /** The anchor's idiom for the round. */
    public void selectIdiom(String anchorUid, String idiom, Callback<Void> callback) {
        TreeMap<String, String> params = params(anchorUid);
        params.put("idiom", idiom);
        send(HttpRequest.POST, "selectIdiom.android", params, null, callback);
    }

    /** The players after the round. */
    public void getPlayers(String anchorUid, Callback<GamePlayersModel> callback) {
        send(HttpRequest.GET, "players.android", params(anchorUid), GamePlayersModel.class, callback);
    }

    public void cancelAll() {
        requestManager.cancelAll();
    }
}
