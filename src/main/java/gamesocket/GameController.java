package gamesocket;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

import app.gamesocket.GameSocketClient;
import gamedata.GameEvent;
import gamedata.GameMessage;
import gamedata.GameResponse;

/**
 * The bomb game's client for DropBombDialog, over the game socket (GameSocketClient, command type
 * "boom"). Everything reaches the dialog through its handler: the socket's own 0 (login failed),
 * 1 (connection failed) and 2 (logged in, with the room state); 3 the answer to a join (a
 * GameEvent), 4 to a start, 5 to a restart (a GameEvent), 7 to an exit action, 256 the ticket
 * prices (a JSONArray), 257 to a throw; 6 a pushed GameMessage with its action in arg1. An
 * answer whose status is not 200 arrives with that status in arg1 (-1 when it can't be read).
 */
public class GameController implements GameSocketClient.CommandListener {

    public static final int MSG_JOIN = 3;
    public static final int MSG_START = 4;
    public static final int MSG_RESTART = 5;
    public static final int MSG_PUSH = 6;
    public static final int MSG_EXIT = 7;
    public static final int MSG_TICKETS = 256;
    public static final int MSG_THROW = 257;

    private final Handler handler;
    private final String token;
    private final String userId;
    private final String gameId;
    private GameSocketClient client;

    public GameController(Handler handler, String token, String userId, String gameId) {
        this.handler = handler;
        this.token = token;
        this.userId = userId;
        this.gameId = gameId;
        connect();
    }

    private void connect() {
        String ext = "";
        try {
            if (!TextUtils.isEmpty(gameId)) {
                JSONObject context = new JSONObject();
                context.put("boomid", gameId);
                ext = context.toString();
            }
            client = new GameSocketClient(handler, token, userId, "boom", ext, this);
        } catch (Exception e) {
            client = null;
            post(1, GameSocketClient.MSG_CONNECT_FAILED, null);
        }
    }

    /**
     * Drops the socket and logs in again.
     */
    public void reconnect() {
        stopListening();
        connect();
    }

    public void stopListening() {
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    /**
     * The ticket prices this room offers.
     */
    public void requestRoundState() {
        send(command("getTickets"), MSG_TICKETS);
    }

    /**
     * Joins the game gameId, or starts a new one when it is empty, at the given ticket price.
     */
    public void joinGame(String uid, String ticketPrice, String gameId) {
        JSONObject cmd = command("join");
        put(cmd, "uid", uid);
        put(cmd, "ticket", ticketPrice);
        if (!TextUtils.isEmpty(gameId)) {
            put(cmd, "boomid", gameId);
        }
        send(cmd, MSG_JOIN);
    }

    public void starGame(String gameId) {
        JSONObject cmd = command("start");
        putGame(cmd, "boomid", gameId);
        send(cmd, MSG_START);
    }

    public void throwBoom(String gameId) {
        JSONObject cmd = command("send");
        putGame(cmd, "boomid", gameId);
        send(cmd, MSG_THROW);
    }

    /**
     * A new round after gameId, started by accountId at the same ticket price.
     */
    public void restartGame(String gameId, String accountId, String ticketPrice) {
        JSONObject cmd = command("rejoin");
        putGame(cmd, "lastBoomid", gameId);
        put(cmd, "uid", accountId);
        put(cmd, "ticket", ticketPrice);
        send(cmd, MSG_RESTART);
    }

    /**
     * Leaves the game; confirm 1 confirms a leave the server asked about (answer 115).
     */
    public void sendGameAction(int confirm) {
        JSONObject cmd = command("forceExit");
        put(cmd, "confirm", confirm);
        send(cmd, MSG_EXIT);
    }

    @Override
    public void onCommand(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            GameMessage message = new GameMessage(new JSONObject(data));
            post(MSG_PUSH, message.action, message);
        } catch (Exception e) {
        }
    }

    private JSONObject command(String action) {
        JSONObject cmd = new JSONObject();
        put(cmd, "action", action);
        put(cmd, "uid", userId);
        put(cmd, "fromType", 1);
        return cmd;
    }

    private void putGame(JSONObject cmd, String key, String gameId) {
        if (!TextUtils.isEmpty(gameId)) {
            put(cmd, key, gameId);
        }
    }

    private static void put(JSONObject cmd, String key, Object value) {
        try {
            cmd.put(key, value);
        } catch (Exception e) {
        }
    }

    private void send(JSONObject cmd, final int what) {
        if (client == null) {
            post(1, GameSocketClient.MSG_CONNECT_FAILED, null);
            return;
        }
        client.sendCmd(cmd.toString(), new GameSocketClient.ResultCallback() {
            @Override
            public void onResult(String data) {
                onAnswer(what, data);
            }
        });
    }

    private void onAnswer(int what, String data) {
        GameResponse response;
        try {
            response = new GameResponse(new JSONObject(data));
        } catch (Exception e) {
            post(what, -1, null);
            return;
        }
        if (response.code != 200) {
            post(what, response.code, null);
            return;
        }
        Object result = null;
        if (what == MSG_JOIN || what == MSG_RESTART) {
            result = new GameEvent(response.data);
        } else if (what == MSG_TICKETS && response.data != null) {
            result = response.data.optJSONArray("data");
        }
        post(what, response.code, result);
    }

    private void post(int what, int arg1, Object obj) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what);
        message.arg1 = arg1;
        message.obj = obj;
        message.sendToTarget();
    }
}
