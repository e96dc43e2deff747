/*
 * Receives the server's acknowledgement of the auth event emitted by GameSocketClient.sendAuth. A
 * code of 0 posts message 2, with the ack's "data" string as obj when it is non-empty. Any other
 * code posts message 0 with MSG_LOGIN_FAILED and disconnects the socket.
 */
package app.gamesocket;

import android.os.Message;
import android.text.TextUtils;

import com.sohu.qianfan.utils.AppLogger;

import io.socket.client.Ack;

import org.json.JSONObject;

class AuthAckListener implements Ack {

    final GameSocketClient client;

    AuthAckListener(GameSocketClient client) {
        this.client = client;
    }

    @Override
    public void call(Object... args) {
        // The first ack argument is cast straight to JSONObject, so an ack of any other type
        // throws here.
        JSONObject ack = ((JSONObject) (args[0]));
        AppLogger.e("game", "ack:" + ack.toString());
        if (client.isAckSuccess(ack)) {
            Message t = client.handler.obtainMessage(2);
            String data = ack.optString("data");
            if (!TextUtils.isEmpty(data)) {
                t.obj = data;
            }
            t.sendToTarget();
        } else {
            client.sendMessage(0, GameSocketClient.MSG_LOGIN_FAILED, "login failure");
            if (client.socket != null) {
                client.socket.disconnect();
            }
        }
    }
}
