package gamedata;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A player of the bomb game as the game server describes it: "uid", "nickname", "avatar", and the
 * flags "isBoom" (holds the bomb) and "isOri" (started the game), each true only for "1". The
 * dialog binds the seat view that shows the player to avatarView.
 */
public class GamePlayer {

    public String userId;
    public String nickname;
    public String avatarUrl;
    public boolean hasBomb;
    public boolean isCreator;
    public View avatarView;

    /**
     * A null object gives a player with no userId, which the dialog reads as "not joined".
     */
    public GamePlayer(JSONObject json) {
        if (json != null) {
            userId = json.optString("uid");
            nickname = json.optString("nickname");
            avatarUrl = json.optString("avatar");
            hasBomb = TextUtils.equals("1", json.optString("isBoom"));
            isCreator = TextUtils.equals("1", json.optString("isOri"));
        }
    }

    /**
     * The players of a "players" array; a missing array gives an empty list.
     */
    static List<GamePlayer> parseList(JSONArray array) {
        List<GamePlayer> players = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    players.add(new GamePlayer(item));
                }
            }
        }
        return players;
    }
}
