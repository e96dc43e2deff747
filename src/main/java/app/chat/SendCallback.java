/*
 * Checks the reply to a room chat message through handleResponse, which posts an error message on
 * failure; success posts nothing and the return value is ignored.
 */
package app.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat message sent back from the server.
 */
class SendCallback implements com.sohu.qfgamebase.pomelo.DataCallBack {
    final ChatManager owner;

    SendCallback(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public void responseData(JSONObject obj) {
        try {
            owner.handleResponse(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
