package com.valsaro.qfsdkgame.wheel.manager;

import android.util.Log;

import com.valsaro.qfsdkgame.wheel.listener.WheelListeners;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fruit wheel's broadcasts from the room (a JSON object, or anything whose text is one)
 * and tells the game screen. A broadcast names its "topic" and its "step":
 * 1 = a round starts, 2 = the betting countdown ("downTime"), 3 = a bet on a zone ("betType",
 * "coin"), 4 = the anchor's draw countdown ("downTime"), 5 = the draw ("gameId", "betType",
 * "resultType").
 */
public class WheelSocketManager {

    private static final String TAG = "WheelSocketManager";

    private WheelListeners.GameEventListener callback;

    public void setCallback(WheelListeners.GameEventListener callback) {
        this.callback = callback;
    }

    public void handleEvent(Object event) {
        if (event == null || callback == null) {
            return;
        }
        JSONObject json;
        try {
            json = event instanceof JSONObject ? (JSONObject) event : new JSONObject(event.toString());
        } catch (JSONException e) {
            Log.w(TAG, "not a wheel broadcast: " + event);
            return;
        }
        JSONObject body = json.optJSONObject("data");
        if (body == null) {
            body = json;
        }
        int step = body.optInt("step", json.optInt("step"));
        switch (step) {
            case 1:
                callback.onGameStartBySocket(body.optString("topic", json.optString("topic")), step);
                break;
            case 2:
                callback.onGameCountDown(body.optInt("downTime"));
                break;
            case 3:
                callback.onGameBetByType(body.optInt("betType"), body.optLong("coin"));
                break;
            case 4:
                callback.onGameAnchorCountDown(body.optInt("downTime"));
                break;
            case 5:
                callback.onGameLottery(body.optLong("gameId"), body.optInt("betType"), body.optInt("resultType"));
                break;
            default:
                Log.d(TAG, "wheel broadcast of step " + step + " not handled");
                break;
        }
    }
}
