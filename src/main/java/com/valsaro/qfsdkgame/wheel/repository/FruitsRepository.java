package com.valsaro.qfsdkgame.wheel.repository;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.HttpRequest;
import com.sohu.daylily.http.RequestManager;
import com.sohu.daylily.http.ResultCallback;
import com.sohu.http.center.ErrorType;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.net.RequestBase;
import com.valsaro.qfsdkbase.utils.UserInfoManager;
import com.valsaro.qfsdkgame.wheel.model.BetModel;
import com.valsaro.qfsdkgame.wheel.model.FruitInitModel;
import com.valsaro.qfsdkgame.wheel.model.LotteryResultModel;

import java.util.TreeMap;

/**
 * The fruit wheel's requests to the game server, for the anchor's room. Answers carry "status"
 * (200 = done) and their data under "message"; anything else is a failure.
 */
public class FruitsRepository {

    private static final String BASE_URL = RequestBase.QF_BASE_URL + "game/fruit/v1/";

    /** The answer of one request: its data, or that it failed. */
    public interface Callback<T> {
        void onSuccess(T data);

        void onFailure();
    }

    private final RequestManager requestManager = new RequestManager();

    private TreeMap<String, String> params(String anchorId) {
        TreeMap<String, String> params = new TreeMap<>();
        RequestBase.appendBaseParams(params);
        params.put("anchorId", anchorId == null ? "" : anchorId);
        params.put("uid", UserInfoManager.getInstance().getUserId());
        params.put("token", UserInfoManager.getInstance().getToken());
        return params;
    }

    private <T> void send(int method, String path, TreeMap<String, String> params, final Class<T> type,
                          final Callback<T> callback) {
        requestManager.startRequest(new DaylilyRequest(method, BASE_URL + path, params), new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                if (result instanceof QfBaseModel && ((QfBaseModel) result).getStatus() == 200) {
                    T data = type == null ? null : ((QfBaseModel) result).getMessageModel(type);
                    callback.onSuccess(data);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(ErrorType errorType) {
                callback.onFailure();
            }
        }, new QfDefaultResultParser());
    }

    /** The round now: fruits, time left, this user's and everyone's bets, the result once drawn. */
    public void requestInit(String anchorId, Callback<FruitInitModel> callback) {
        send(HttpRequest.GET, "init.android", params(anchorId), FruitInitModel.class, callback);
    }

    /** The anchor opens a round (drawn by the system or by the anchor, as set). */
    public void requestBegin(String anchorId, int openType, Callback<Void> callback) {
        TreeMap<String, String> params = params(anchorId);
        params.put("openType", String.valueOf(openType));
        send(HttpRequest.POST, "begin.android", params, null, callback);
    }

    /** The anchor closes the game. */
    public void requestStop(String anchorId, Callback<Void> callback) {
        send(HttpRequest.POST, "stop.android", params(anchorId), null, callback);
    }

    /** Bets coins on a prize zone. */
    public void bet(String anchorId, int type, long coin, Callback<BetModel> callback) {
        TreeMap<String, String> params = params(anchorId);
        params.put("type", String.valueOf(type));
        params.put("coin", String.valueOf(coin));
        send(HttpRequest.POST, "bet.android", params, BetModel.class, callback);
    }

    /** This user's result of a drawn round, with its winners. */
    public void requestLotteryResult(String anchorId, long gameId, Callback<LotteryResultModel> callback) {
        TreeMap<String, String> params = params(anchorId);
        params.put("gameId", String.valueOf(gameId));
        send(HttpRequest.GET, "result.android", params, LotteryResultModel.class, callback);
    }

    /** The anchor draws the round now (the anchor-drawn open type). */
    public void requestOpenPrize(String anchorId, Callback<Void> callback) {
        send(HttpRequest.POST, "open.android", params(anchorId), null, callback);
    }

    /** Sets who draws the rounds: 0 = the system, 1 = the anchor. */
    public void requestSetOpenType(String anchorId, int openType, Callback<Void> callback) {
        TreeMap<String, String> params = params(anchorId);
        params.put("openType", String.valueOf(openType));
        send(HttpRequest.POST, "setOpenType.android", params, null, callback);
    }

    /** The prize zones drawn in the last rounds, latest first. */
    public void requestRecords(String anchorId, Callback<int[]> callback) {
        send(HttpRequest.GET, "records.android", params(anchorId), int[].class, callback);
    }

    public void cancelAll() {
        requestManager.cancelAll();
    }
}
