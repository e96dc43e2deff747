/*
 * Wraps a Daylily RequestManager for the game server. params builds the common fields (base
 * params, anchor uid, user id and token) in a sorted map. send and sendList post that map under
 * BASE_URL and map the parsed QfBaseModel to one callback. Status 200 yields the "message" payload
 * as a model or list, and any other status is a refusal with its code. A result that isn't a
 * QfBaseModel, or a transport error, is reported as -1 with no text. cancelAll stops the requests
 * this instance started.
 */
package com.valsaro.qfsdkgame.king.question.presenter;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.HttpRequest;
import com.sohu.daylily.http.RequestManager;
import com.sohu.daylily.http.ResultCallback;
import com.sohu.http.center.ErrorType;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.net.RequestBase;
import com.valsaro.qfsdkbase.utils.UserInfoManager;

import java.util.List;
import java.util.TreeMap;

/**
 * The quiz game's requests to the game server, for the anchor's room. Answers carry "status"
 * (200 = done) and their data under "message"; a refusal carries its code and text.
 */
public class KingApi {

    private static final String BASE_URL = RequestBase.QF_BASE_URL + "game/king/v1/";

    public interface Callback<T> {
        void onSuccess(T data);

        /** status: the server's refusal code, or -1 when no answer came. */
        void onFailure(int status, String message);
    }

    private final RequestManager requestManager = new RequestManager();

    public TreeMap<String, String> params(String anchorUid) {
        TreeMap<String, String> params = new TreeMap<>();
        RequestBase.appendBaseParams(params);
        // A null anchor uid is stored as "", so the map never holds a null value under this key.
        params.put("anchorUid", anchorUid == null ? "" : anchorUid);
        params.put("uid", UserInfoManager.getInstance().getUserId());
        params.put("token", UserInfoManager.getInstance().getToken());
        return params;
    }

    public <T> void send(int method, String path, TreeMap<String, String> params, final Class<T> type,
                  final Callback<T> callback) {
        requestManager.startRequest(new DaylilyRequest(method, BASE_URL + path, params), new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                if (!(result instanceof QfBaseModel)) {
                    callback.onFailure(-1, null);
                    return;
                }
                QfBaseModel model = (QfBaseModel) result;
                if (model.getStatus() == 200) {
                    // A null type skips parsing and calls onSuccess(null); open, join and exit use
                    // this when only the status matters.
                    callback.onSuccess(type == null ? null : model.getMessageModel(type));
                } else {
                    callback.onFailure(model.getStatus(), model.getStatusText());
                }
            }

            @Override
            public void onError(ErrorType errorType) {
                callback.onFailure(-1, null);
            }
        }, new QfDefaultResultParser());
    }

    /** As send, for an answer whose "message" is a list. */
    public <T> void sendList(int method, String path, TreeMap<String, String> params, final Class<T> itemType,
                             final Callback<List<T>> callback) {
        requestManager.startRequest(new DaylilyRequest(method, BASE_URL + path, params), new ResultCallback() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                if (result instanceof QfBaseModel && ((QfBaseModel) result).getStatus() == 200) {
                    callback.onSuccess(((QfBaseModel) result).getMessageModelList(itemType));
                } else {
                    // Unlike send, a refusal here passes no text, so callers only learn the status
                    // code.
                    callback.onFailure(result instanceof QfBaseModel ? ((QfBaseModel) result).getStatus() : -1, null);
                }
            }

            @Override
            public void onError(ErrorType errorType) {
                callback.onFailure(-1, null);
            }
        }, new QfDefaultResultParser());
    }

    public void cancelAll() {
        // The RequestManager belongs to this instance, so only requests started through this
        // KingApi are cancelled.
        requestManager.cancelAll();
    }
}
