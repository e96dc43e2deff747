/*
 * Turns room broadcasts into GameView calls through one process-wide instance. post parses the
 * event on the caller's thread and queues delivery on the main looper. deliver reads the
 * registered view at that moment, takes the payload from "data" or the top level, and dispatches
 * by "event". Single fields go through optString or optInt defaults, and whole objects through
 * Gson. register replaces any earlier view, and unregister clears it and drops queued deliveries.
 */
package com.valsaro.qfsdkgame.king.question.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.valsaro.qfsdkgame.king.question.contract.GameContract;
import com.valsaro.qfsdkgame.king.question.model.GameInitModel;
import com.valsaro.qfsdkgame.king.question.model.GamePlayResult;
import com.valsaro.qfsdkgame.king.question.model.SocketPlayerJoinInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the quiz game's broadcasts from the room (a JSON object, or anything whose text is one;
 * fields at the top or under "data") to the registered game screen on the main thread, by their
 * "event": join (player, quizId), leave (uid), round (quizId, round), question (question, round),
 * players (players), publish (questionId, right), score (uid, points, correct), reset (message),
 * result (isWinner, rightAnswer, anchorName, resultLabel), end (players, best).
 */
public class EventBus {

    private static final String TAG = "KingEventBus";
    private static final EventBus INSTANCE = new EventBus();

    /**
     * Bound to the main looper, so every GameView call runs on the UI thread whichever thread
     * calls post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private GameContract.GameView view;

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(GameContract.GameView view) {
        this.view = view;
    }

    public void unregister() {
        view = null;
        // Drops every delivery still queued, so broadcasts posted before unregister can't reach a
        // view registered afterwards.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        final JSONObject json;
        try {
            // A JSONObject is used as is; anything else goes through toString, so a JSON string
            // works and any other text is logged and dropped.
            json = event instanceof JSONObject ? (JSONObject) event : new JSONObject(event.toString());
        } catch (JSONException e) {
            Log.w(TAG, "not a quiz broadcast: " + event);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(json);
            }
        });
    }

    private void deliver(JSONObject json) {
        // The view is read when the runnable runs, not when it was posted, so an unregister in
        // between turns the delivery into a no-op.
        GameContract.GameView target = view;
        if (target == null) {
            return;
        }
        // When "data" is missing or isn't an object, the whole broadcast is the body; the event
        // name is always read from the outer object.
        JSONObject body = json.optJSONObject("data");
        if (body == null) {
            body = json;
        }
        String text = body.toString();
        switch (json.optString("event")) {
            case "join":
                target.onPlayerJoined(gson.fromJson(text, SocketPlayerJoinInfo.class));
                break;
            case "leave":
                target.onPlayerLeft(body.optString("uid"));
                break;
            case "round":
                target.onQuestionChanged(body.optString("quizId"), body.optInt("round"));
                break;
            case "question":
                JSONObject question = body.optJSONObject("question");
                // A question event without a "question" object is dropped without a log, unlike
                // unknown events.
                if (question != null) {
                    target.onQuestion(gson.fromJson(question.toString(), GameInitModel.QuestionBean.class),
                            body.optInt("round"));
                }
                break;
            case "players":
                target.onPlayersSync(gson.fromJson(text, GameInitModel.class));
                break;
            case "publish":
                target.onAnswerCount(body.optInt("questionId"), body.optInt("right"));
                break;
            case "score":
                // Points arrive as a number and are passed on as text, e.g. 30 becomes "30"; a
                // missing field becomes "0".
                target.onPlayerScore(body.optString("uid"), String.valueOf(body.optInt("points")),
                        body.optString("correct"));
                break;
            case "reset":
                target.onGameReset(body.optString("message"));
                break;
            case "result":
                // Only a value of exactly 1 counts as a win; a missing field or any other number
                // reports a loss.
                target.onGameResult(body.optInt("isWinner") == 1, body.optString("rightAnswer"),
                        body.optString("anchorName"), body.optString("resultLabel"));
                break;
            case "end":
                target.onGameEnd(gson.fromJson(text, GamePlayResult.class));
                break;
            default:
                Log.d(TAG, "quiz broadcast " + json.optString("event") + " not handled");
                break;
        }
    }
}
