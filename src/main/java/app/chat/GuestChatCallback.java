/*
 * Handles the reply to a not-logged-in chat message by passing it to the manager's handleResponse,
 * which posts any error, and logs the reply on success. A reply without "result" or "code" ends in
 * a printed JSONException.
 */
package app.chat;

import com.sohu.qianfan.utils.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guest chat message callback
 */
class GuestChatCallback implements com.sohu.qfgamebase.pomelo.DataCallBack {
    final ChatManager owner;

    GuestChatCallback(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public void responseData(JSONObject obj) {
        try {
            boolean ret = owner.handleResponse(obj);
            if (ret) {
                AppLogger.e("xx", "ROUTE_CHAT_GUEST::" + obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
