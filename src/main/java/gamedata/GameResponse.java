package gamedata;

import org.json.JSONObject;

/**
 * The game server's answer: "status" (200 when it worked) and the "message" object it carries.
 */
public class GameResponse {

    public int code;
    public JSONObject data;

    public GameResponse(JSONObject json) {
        if (json != null) {
            code = json.optInt("status");
            data = json.optJSONObject("message");
        }
    }
}
