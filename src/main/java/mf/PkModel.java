package mf;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.HttpRequest;
import com.sohu.daylily.http.RequestManager;
import com.sohu.daylily.http.ResultCallback;
import com.sohu.http.center.ErrorType;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.net.QfDefaultResultParser;
import com.valsaro.qfsdkbase.net.RequestBase;
import com.valsaro.qfsdkbase.utils.UserInfoManager;
import com.valsaro.qfsdkgame.pkanswer.model.PKAnswerDataModel;
import com.valsaro.qfsdkgame.pkanswer.model.PKBetDataModel;
import com.valsaro.qfsdkgame.pkanswer.model.PKInitDataModel;

import java.util.TreeMap;

/**
 * The PK answer game's requests to the game server, for a room. Answers carry "status" (200 =
 * done) and their data under "message"; a refusal's text is its "statusText".
 */
public class PkModel {

    private static final String BASE_URL = RequestBase.QF_BASE_URL + "game/pk/v1/";

    /** The answer of one request: its data, or why it failed (null without a reason). */
    public interface Callback<T> {
        void onSuccess(T data);

        void onFailure(String message);
    }

    private final RequestManager requestManager = new RequestManager();

    private TreeMap<String, String> params(String roomId) {
        TreeMap<String, String> params = new TreeMap<>();
        RequestBase.appendBaseParams(params);
        params.put("roomId", roomId == null ? "" : roomId);
        params.put("uid", UserInfoManager.getInstance().getUserId());
        params.put("token", UserInfoManager.getInstance().getToken());
        return params;
    }

    private TreeMap<String, String> params(String roomId, int pkId) {
        TreeMap<String, String> params = params(roomId);
        params.put("pkId", String.valueOf(pkId));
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

    /** The room's game now: its stage, ticket, pool, the user's coins and the seated players. */
    public void init(String roomId, Callback<PKInitDataModel> callback) {
        send(HttpRequest.GET, "init.android", params(roomId), PKInitDataModel.class, callback);
    }

    /** Takes a seat, paying the ticket; the answer gives the user's coins left. */
    public void join(String roomId, int pkId, int seatNum, Callback<PKBetDataModel> callback) {
        TreeMap<String, String> params = params(roomId, pkId);
        params.put("num", String.valueOf(seatNum));
        send(HttpRequest.POST, "join.android", params, PKBetDataModel.class, callback);
    }

    public void start(String roomId, int pkId, Callback<Void> callback) {
        send(HttpRequest.POST, "start.android", params(roomId, pkId), null, callback);
    }

    /** Leaves the seat before the game starts; the answer gives the user's coins. */
    public void exit(String roomId, int pkId, Callback<PKBetDataModel> callback) {
        send(HttpRequest.POST, "exit.android", params(roomId, pkId), PKBetDataModel.class, callback);
    }

    /** The asked player's answer (-1: none in time). */
    public void answer(String roomId, int pkId, int answer, Callback<PKAnswerDataModel> callback) {
        TreeMap<String, String> params = params(roomId, pkId);
        params.put("answer", String.valueOf(answer));
        send(HttpRequest.POST, "answer.android", params, PKAnswerDataModel.class, callback);
    }
}
