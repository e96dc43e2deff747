/*
 * Turns room broadcasts for the idiom chain game into calls on a single GameEventListener.
 * dispatch may be called from any thread: it parses the message at once and posts delivery to the
 * main looper, so the listener only ever runs on the main thread. A message that is not JSON is
 * logged and dropped. The listener is read when a delivery runs, so messages arriving before
 * register or after release reach nobody. One shared instance holds the listener, and registering
 * again replaces it.
 */
package com.valsaro.qfsdkgame.idiom.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsaro.qfsdkgame.idiom.listener.GameListeners;
import com.valsaro.qfsdkgame.idiom.model.IdiomBean;
import com.valsaro.qfsdkgame.idiom.model.PlayerModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the idiom chain game's broadcasts from the room (a JSON object, or anything whose text is
 * one; fields at the top or under "data") and tells the registered game screen on the main
 * thread. A broadcast names its "event": gameStart (countDown), playerEnter (player), playerLeave
 * (seatNo, userId), playerAnswer (player), playerSkip (seatNo, userId), selectIdioms
 * (selectIdioms, round, countDown), selecting (round, countDown), roundStart (idiom, pinyin, round,
 * countDown), roundFinish, answerResult (idiom, coin, ifCorrect), gameOver (haveWinner, player,
 * coin), gameClear.
 */
public class MessageDispatcher {

    private static final String TAG = "MessageDispatcher";
    /**
     * Created eagerly; every caller shares this one handler and listener.
     */
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Only one screen is told at a time; a later register replaces the earlier listener.
     */
    private GameListeners.GameEventListener listener;

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(GameListeners.GameEventListener listener) {
        this.listener = listener;
    }

    /** The screen is gone: nothing is told any more. */
    public void release() {
        listener = null;
        // Removes every delivery still queued, so none arrives after the screen is gone.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void dispatch(Object message) {
        if (message == null) {
            return;
        }
        final JSONObject json;
        try {
            // A JSONObject is used as it is; anything else is parsed from its toString, for
            // example a String holding the JSON.
            json = message instanceof JSONObject ? (JSONObject) message : new JSONObject(message.toString());
        } catch (JSONException e) {
            Log.w(TAG, "not an idiom game broadcast: " + message);
            return;
        }
        // Parsing happens on the caller's thread and delivery on the main thread, in the order the
        // messages were posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(json);
            }
        });
    }

    /**
     * Returns null when the body has no "player" object; otherwise Gson maps that object's fields
     * onto PlayerModel.
     */
    private PlayerModel player(JSONObject body) {
        JSONObject player = body.optJSONObject("player");
        return player == null ? null : gson.fromJson(player.toString(), PlayerModel.class);
    }

    private void deliver(JSONObject json) {
        // Read when the message runs, not when it was posted; if it is null, the message is
        // dropped.
        GameListeners.GameEventListener target = listener;
        if (target == null) {
            return;
        }
        // optString gives "" for a missing event, which falls to the default branch and is only
        // logged.
        String event = json.optString("event");
        JSONObject body = json.optJSONObject("data");
        // Fields may sit at the top level instead of under "data". For example,
        // {"event":"gameStart","countDown":5} gives 5, just as
        // {"event":"gameStart","data":{"countDown":5}} does.
        if (body == null) {
            body = json;
        }
        switch (event) {
            case "gameStart":
                // optInt gives 0 for a missing or non-numeric field, so a broadcast without a
                // countdown arrives as 0.
                target.onGameStart(body.optInt("countDown"));
                break;
            case "playerEnter":
                target.onPlayerEnterGame(player(body));
                break;
            case "playerLeave":
                target.onPlayerLeaveGame(body.optInt("seatNo"), body.optString("userId"));
                break;
            case "playerAnswer":
                PlayerModel answered = player(body);
                // Unlike playerEnter and gameOver, an answer without a player object is not passed
                // on at all.
                if (answered != null) {
                    target.onPlayerAnswer(answered);
                }
                break;
            case "playerSkip":
                target.onPlayerSkip(body.optInt("seatNo"), body.optString("userId"));
                break;
            case "selectIdioms":
                ArrayList<IdiomBean> idioms = null;
                // Without the array, the listener gets null rather than an empty list.
                if (body.optJSONArray("selectIdioms") != null) {
                    idioms = gson.fromJson(body.optJSONArray("selectIdioms").toString(),
                            new TypeToken<ArrayList<IdiomBean>>() {
                            }.getType());
                }
                target.onSelectIdioms(idioms, body.optInt("round"), body.optInt("countDown"));
                break;
            case "selecting":
                target.onSelectingStart(body.optInt("round"), body.optInt("countDown"));
                break;
            case "roundStart":
                target.onGameRoundStarted(body.optString("idiom"), body.optString("pinyin"),
                        body.optInt("round"), body.optInt("countDown"));
                break;
            case "roundFinish":
                target.onRoundFinished();
                break;
            case "answerResult":
                target.onAnswerResult(body.optString("idiom"), body.optInt("coin"), body.optInt("ifCorrect"));
                break;
            case "gameOver":
                // The player passed here is null whenever the body has no "player" object.
                target.onGameOver(body.optInt("haveWinner"), player(body), body.optInt("coin"));
                break;
            case "gameClear":
                target.onGameCleared();
                break;
            default:
                Log.d(TAG, "idiom broadcast " + event + " not handled");
                break;
        }
    }
}
