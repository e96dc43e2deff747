package app.im.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.im.websocket.BroadcastBody;
import com.sohu.qianfan.im.websocket.EnterBody;
import com.sohu.qianfan.im.websocket.GiftBody;
import com.sohu.qianfan.im.websocket.MessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the bodies the chat WebSocket pushes into the message objects the room's handler takes,
 * the same ones the pomelo chat builds: each body is written back to its JSON and read by the
 * message's JSON constructor.
 */
public final class WsMessageParser {
    private static final Gson gson = new Gson();

    private WsMessageParser() {
    }

    public static JSONObject toJSONObject(JsonElement json) throws JSONException {
        return new JSONObject(json.toString());
    }

    private static JSONObject toJSONObject(Object body) {
        try {
            return toJSONObject(gson.toJsonTree(body));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Someone came into the room.
     */
    public static UserMessage parseEnter(EnterBody body) {
        return new UserMessage(toJSONObject(body));
    }

    /**
     * A chat line, in the room or private.
     */
    public static UserMessage parseChat(MessageBody body) {
        return new UserMessage(toJSONObject(body));
    }

    /**
     * A fans-club (flash screen) line.
     */
    public static UserMessage parseFlashScreen(MessageBody body) {
        return new UserMessage(toJSONObject(body));
    }

    public static BroadcastMessage parseBroadcast(BroadcastBody body) {
        return new BroadcastMessage(toJSONObject(body));
    }

    public static GiftMessage parseGift(GiftBody body) {
        return new GiftMessage(toJSONObject(body));
    }
}
