/*
 * Receives server-initiated "command" events and forwards their "context" string to the client's
 * CommandListener. A push is forwarded only when its cmdType equals the one this client
 * authenticated with, so pushes for other game types are dropped.
 */
package app.gamesocket;

import android.text.TextUtils;

import com.sohu.qianfan.utils.AppLogger;

import org.json.JSONObject;

class CommandPushListener implements io.socket.emitter.Emitter.Listener {

    final GameSocketClient client;

    CommandPushListener(GameSocketClient client) {
        this.client = client;
    }

    @Override
    public void call(Object... args) {
        JSONObject ack = ((JSONObject) (args[0]));
        AppLogger.e("game", "onCommand:" + ack.toString());
        String cmdType = ack.optString("cmdType");
        if (client.listener != null && TextUtils.equals(client.cmdType, cmdType)) {
            client.listener.onCommand(ack.optString("context"));
        }
    }
}
