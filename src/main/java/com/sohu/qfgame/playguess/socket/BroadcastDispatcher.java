package com.sohu.qfgame.playguess.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sohu.qfgamebase.game.GameCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the guessing game's broadcasts (JSON objects from the room, named by "event", their fields
 * either at the top or under "data") to every registered fragment on the main thread, and tells
 * the room when the game is over ("finish").
 */
public class BroadcastDispatcher {

    private static final String TAG = "BroadcastDispatcher";
    private static final BroadcastDispatcher INSTANCE = new BroadcastDispatcher();

    private final List<GameBroadcastListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GameCallback roomListener;

    public static BroadcastDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(GameBroadcastListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(GameBroadcastListener listener) {
        listeners.remove(listener);
    }

    /** The room's callback, told when the game is over. */
    public void setListener(GameCallback listener) {
        this.roomListener = listener;
    }

    /** A broadcast from the room: a JSONObject or its text; anything else is dropped. */
    public void dispatch(Object event) {
        final JSONObject json;
        try {
            if (event instanceof JSONObject) {
                json = (JSONObject) event;
            } else if (event instanceof String) {
                json = new JSONObject((String) event);
            } else {
                return;
            }
        } catch (JSONException e) {
            Log.w(TAG, "not a game broadcast: " + event);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(json);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(json);
                }
            });
        }
    }

    private void deliver(JSONObject json) {
        String event = json.optString("event");
        JSONObject body = json.optJSONObject("data");
        if (body == null) {
            body = json;
        }
        if ("finish".equals(event)) {
            if (roomListener != null) {
                roomListener.onFinish();
            }
            return;
        }
        List<GameBroadcastListener> targets;
        synchronized (this) {
            // a copy: a listener may replace its fragment (and unregister) while being told
            targets = new ArrayList<>(listeners);
        }
        for (GameBroadcastListener listener : targets) {
            switch (event) {
                case "remainingTime":
                    listener.onRemainingTime(body.optInt("remainingTime"));
                    break;
                case "answerInfo":
                    listener.onAnswerInfo(new GameBroadcastMessage.AnswerInfo(body));
                    break;
                case "guessEnd":
                    listener.onGuessEndResult(new GameBroadcastMessage.GuessEndResultBroadcast(body));
                    break;
                case "guessPlayer":
                    listener.onGuessPlayer(new GameBroadcastMessage.GuessPlayerBean(body));
                    break;
                case "notify":
                    listener.onNotify();
                    break;
                case "playerWord":
                    listener.onPlayerWord(new GameBroadcastMessage.PlayerWordBean(body));
                    break;
                default:
                    Log.d(TAG, "unknown game broadcast " + event);
                    return;
            }
        }
    }
}
