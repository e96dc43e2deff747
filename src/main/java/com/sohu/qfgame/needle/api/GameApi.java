/*
 * Builds each needle-game request from the anchor and user ids plus the call's own fields, posts
 * it to that call's path on the game server, and reads every answer through EngineResult. Each
 * public method fills in the parameters, then calls post, which adds the interceptor and enqueues
 * the request. The caller's callback gets the answer asynchronously as the whole JSON's text. No
 * state is kept between calls.
 */
package com.sohu.qfgame.needle.api;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sohu.qianfan.qfhttp.base.HttpConfig;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import java.lang.reflect.Type;
import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;

/**
 * The needle game's requests to the game server, for the room (anchor) and the user the game runs
 * for. An answer's "status" becomes the response's code (200 = done; others, such as 1002 = too
 * few coins, are the server's refusals) and the whole answer's JSON text the response's data,
 * which the game engine (and the rank dialog) read themselves. A refusal's "message" is the error
 * text.
 */
public final class GameApi {

    private static final String BASE_URL = "https://api.stream.example/game/needle/";

    private GameApi() {
    }

    /**
     * A TreeMap keeps the fields ordered by key; for a join that is anchorId, seatNo, userId. Null
     * ids are sent as empty strings, so no value in the map is null.
     */
    private static TreeMap<String, String> params(String anchorId, String userId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchorId", anchorId == null ? "" : anchorId);
        params.put("userId", userId == null ? "" : userId);
        return params;
    }

    /**
     * Every call goes through here, so every answer is read by EngineResult. The path is appended
     * to the base URL as given, for example "join.android".
     */
    private static void post(String path, TreeMap<String, String> params, ResponseCallback<String> callback) {
        HttpRequest.post(BASE_URL + path, params).setInterceptor(new EngineResult()).enqueue(callback);
    }

    public static void getGameScene(String anchorId, String userId, int level, ResponseCallback<String> callback) {
        TreeMap<String, String> params = params(anchorId, userId);
        params.put("level", String.valueOf(level));
        post("scene.android", params, callback);
    }

    public static void changeGameLevel(String anchorId, String userId, int level, ResponseCallback<String> callback) {
        TreeMap<String, String> params = params(anchorId, userId);
        params.put("level", String.valueOf(level));
        post("changeLevel.android", params, callback);
    }

    public static void joinGame(String anchorId, String userId, int seatNo, ResponseCallback<String> callback) {
        TreeMap<String, String> params = params(anchorId, userId);
        params.put("seatNo", String.valueOf(seatNo));
        post("join.android", params, callback);
    }

    public static void leaveGame(String anchorId, String userId, int seatNo, ResponseCallback<String> callback) {
        TreeMap<String, String> params = params(anchorId, userId);
        params.put("seatNo", String.valueOf(seatNo));
        post("leave.android", params, callback);
    }

    public static void kickSeat(String anchorId, String userId, int seatNo, ResponseCallback<String> callback) {
        TreeMap<String, String> params = params(anchorId, userId);
        params.put("seatNo", String.valueOf(seatNo));
        post("kick.android", params, callback);
    }

    public static void startGame(String anchorId, String userId, ResponseCallback<String> callback) {
        post("start.android", params(anchorId, userId), callback);
    }

    public static void grabSeat(String anchorId, String userId, ResponseCallback<String> callback) {
        post("grabSeat.android", params(anchorId, userId), callback);
    }

    /**
     * The angle is sent as Java prints a float, for example 45.5f as "45.5" and 90f as "90.0".
     */
    public static void sendGamingInfo(String anchorId, String userId, float angle, int seatNo, ResponseCallback<String> callback) {
        TreeMap<String, String> params = params(anchorId, userId);
        params.put("angle", String.valueOf(angle));
        params.put("seatNo", String.valueOf(seatNo));
        post("shoot.android", params, callback);
    }

    public static void getCurrentShowRank(String anchorId, String userId, ResponseCallback<String> callback) {
        post("rank.android", params(anchorId, userId), callback);
    }

    /**
     * The room id is sent under the anchorId key, where the other calls send the anchor id.
     */
    public static void getCurrentCoin(String roomId, String userId, ResponseCallback<String> callback) {
        post("coin.android", params(roomId, userId), callback);
    }

    /** Reads the game server's answer as described above. */
    private static final class EngineResult extends HttpConfig {
        @Override
        @SuppressWarnings("unchecked")
        public <T> boolean customDeserialize(@NonNull Response<T> response, @NonNull JsonObject result, @NonNull Gson gson,
                                             @NonNull Type typeOfT) throws Exception {
            JsonElement status = result.get("status");
            // A missing or non-primitive status counts as 200, so an answer without one is a
            // success. A string status that is not a number makes getAsInt throw.
            int code = status != null && status.isJsonPrimitive() ? status.getAsInt() : 200;
            response.setCode(code);
            // Data is set before the code is checked, so refusals carry the full answer as well as
            // successes.
            response.setData((T) result.toString());
            if (code == 200) {
                response.setStatus(QFHttp.ResultStatus.STATUS_SUCCESS);
            } else {
                JsonElement message = result.get("message");
                response.setStatus(QFHttp.ResultStatus.STATUS_ERROR);
                // For {"status":1002,"message":"x"} the body is "x". Without a primitive message,
                // the body is the whole answer's text.
                response.setBody(message != null && message.isJsonPrimitive() ? message.getAsString() : result.toString());
            }
            return false;
        }
    }
}
