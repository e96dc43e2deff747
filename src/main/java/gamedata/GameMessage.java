package gamedata;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * A message the game server pushes during a round. "type" is the action (1 error, 2 round about
 * to start, 3 bomb passed on, 4 bomb exploded, 5 round failed, 6 reconnected, 7 play again,
 * 8 signed in elsewhere); the payload holds what that action carries, or is null.
 */
public class GameMessage {

    public static final int ACTION_ERROR = 1;
    public static final int ACTION_ROUND_START = 2;
    public static final int ACTION_COUNTDOWN = 3;
    public static final int ACTION_BOOM = 4;
    public static final int ACTION_RECONNECT = 6;

    public int action;
    public Object payload;

    public GameMessage(JSONObject json) {
        if (json == null) {
            return;
        }
        action = json.optInt("type");
        switch (action) {
            case ACTION_ERROR:
                payload = new ErrorPayload(json);
                break;
            case ACTION_ROUND_START:
                payload = new RoundStartPayload(json);
                break;
            case ACTION_COUNTDOWN:
                payload = new CountdownPayload(json);
                break;
            case ACTION_BOOM:
                payload = new BoomPayload(json);
                break;
            case ACTION_RECONNECT:
                payload = new ReconnectPayload(json);
                break;
            default:
                break;
        }
    }

    public static class ErrorPayload {
        public String message;

        ErrorPayload(JSONObject json) {
            message = json.optString("message");
        }
    }

    public static class RoundStartPayload {
        public List<GamePlayer> players;
        public int playerCount;

        RoundStartPayload(JSONObject json) {
            players = GamePlayer.parseList(json.optJSONArray("players"));
            playerCount = json.optInt("num");
        }
    }

    /**
     * The bomb went from one player to another; sequence orders these messages.
     */
    public static class CountdownPayload {
        public long sequence;
        public String fromUserId;
        public String toUserId;
        public List<GamePlayer> players;

        CountdownPayload(JSONObject json) {
            sequence = json.optLong("timestamp");
            fromUserId = json.optString("from");
            toUserId = json.optString("to");
            players = GamePlayer.parseList(json.optJSONArray("players"));
        }
    }

    /**
     * The round's result: whether this client was blown up, and the coins it won otherwise.
     */
    public static class BoomPayload {
        public List<GamePlayer> players;
        public boolean isBoomed;
        public int winCoins;

        BoomPayload(JSONObject json) {
            players = GamePlayer.parseList(json.optJSONArray("players"));
            isBoomed = TextUtils.equals("1", json.optString("isBoom"));
            winCoins = json.optInt("prize");
        }
    }

    /**
     * Back in a running room: its game, ticket price and the player the message is about (the
     * player fields sit at the top level of the message).
     */
    public static class ReconnectPayload {
        public int gameId;
        public int ticketPrice;
        public GamePlayer player;

        ReconnectPayload(JSONObject json) {
            gameId = json.optInt("boomid");
            ticketPrice = json.optInt("ticket");
            player = new GamePlayer(json);
        }
    }
}
