package com.sohu.qianfan.live.ui.manager;

import android.util.Log;

import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes a room broadcast meant for the room's game (the quick quiz: an anchor's question 70,
 * its public answer 71, the end 72) on to the game shown in the room, as the game's own
 * broadcast payload.
 */
public final class EventReporter {

    private static final String TAG = "EventReporter";

    private EventReporter() {
    }

    /** The broadcast's JSON under the given type; a type the JSON already names is kept. */
    public static void report(int acType, String json) {
        try {
            JSONObject data = new JSONObject(json);
            if (!data.has("acType")) {
                data.put("acType", acType);
            }
            dispatch(data);
        } catch (JSONException e) {
            Log.w(TAG, "not a broadcast: " + json, e);
        }
    }

    /** A broadcast whose JSON names its own type. */
    public static void report(String json) {
        try {
            dispatch(new JSONObject(json));
        } catch (JSONException e) {
            Log.w(TAG, "not a broadcast: " + json, e);
        }
    }

    private static void dispatch(JSONObject data) {
        CustomRoomBroadcastMessage message = new CustomRoomBroadcastMessage(data);
        GameSdkManager.getInstance().dispatchEvent(message.object != null ? message.object : message);
    }
}
