package mc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valsaro.qfsdkgame.pkanswer.model.GameBroadcastMessage;

import org.json.JSONException;
import org.json.JSONObject;

import lz.GameEventListener;

/**
 * Reads the PK answer game's broadcasts from the room (a JSON object, or anything whose text is
 * one; fields at the top or under "data") and tells the registered game screen on the main
 * thread. A broadcast names its "event": join (players, pool, ticket, stage), exit (uid), ask
 * (curr, before: the asked player and the one before) and over (the winner, prize, before).
 */
public class SocketManager {

    private static final String TAG = "PkSocketManager";
    private static final SocketManager INSTANCE = new SocketManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GameEventListener.RoomListener listener;

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    public void register(GameEventListener.RoomListener listener) {
        this.listener = listener;
    }

    /** The screen is gone: nothing is told any more. */
    public void unregister() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void dispatch(Object rc) {
        if (rc == null) {
            return;
        }
        final JSONObject json;
        try {
            json = rc instanceof JSONObject ? (JSONObject) rc : new JSONObject(rc.toString());
        } catch (JSONException e) {
            Log.w(TAG, "not a PK game broadcast: " + rc);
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
        GameEventListener.RoomListener target = listener;
        if (target == null) {
            return;
        }
        JSONObject body = json.optJSONObject("data");
        if (body == null) {
            body = json;
        }
        String event = json.has("event") ? json.optString("event") : body.optString("event");
        if ("join".equals(event)) {
            target.onJoinRc(new GameBroadcastMessage.PKPlayerJoinBroadcast(body));
        } else if ("exit".equals(event)) {
            target.onExitRc(new GameBroadcastMessage.PKPlayerExitBroadcast(body));
        } else if ("ask".equals(event)) {
            target.onAskRc(new GameBroadcastMessage.PKAnswerBroadcast(body));
        } else if ("over".equals(event)) {
            target.onOverRc(new GameBroadcastMessage.PKGameOverBroadcast(body));
        } else {
            Log.w(TAG, "PK game broadcast not handled: " + event);
        }
    }
}
