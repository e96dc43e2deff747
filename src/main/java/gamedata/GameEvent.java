package gamedata;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * A state of the bomb game's room as the server reports it on login and in answer to a join:
 * "type" (what the client should do with it), "status" (the round's state), "boomid", "num"
 * players, the "ticket" price, the "players", and the bomb markers ("isBoom" for the small bombs
 * beside the holders, "delay" once the bomb layer is due).
 */
public class GameEvent {

    public int type;
    public int state;
    public int gameId;
    public int playerCount;
    public int ticketPrice;
    public List<GamePlayer> players;
    public boolean showSmallBomb;
    public boolean showBoomLayer;

    public GameEvent(JSONObject json) {
        if (json != null) {
            type = json.optInt("type");
            state = json.optInt("status");
            gameId = json.optInt("boomid");
            playerCount = json.optInt("num");
            ticketPrice = json.optInt("ticket");
            players = GamePlayer.parseList(json.optJSONArray("players"));
            showSmallBomb = TextUtils.equals("1", json.optString("isBoom"));
            showBoomLayer = json.optInt("delay") > 0;
        }
    }
}
