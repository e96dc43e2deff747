/*
 * Bridges one command's acknowledgement to the ResultCallback given to sendCmd. The callback runs
 * only when the ack code is 0 and receives the "data" string, which is empty if absent; a failed
 * ack posts nothing at all.
 */
package app.gamesocket;

import com.sohu.qianfan.utils.AppLogger;

import io.socket.client.Ack;

import org.json.JSONObject;

class CommandAckListener implements Ack {

    final GameSocketClient client;
    final GameSocketClient.ResultCallback callback;

    CommandAckListener(GameSocketClient client, GameSocketClient.ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void call(Object... args) {
        JSONObject ack = ((JSONObject) (args[0]));
        AppLogger.e("game", "ack:" + ack.toString());
        if (client.isAckSuccess(ack)) {
            callback.onResult(ack.optString("data"));
        }
    }

}
