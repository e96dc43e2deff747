/*
 * Registered for both connect_error and connect_timeout. It disconnects the socket and posts
 * message 1 with MSG_CONNECT_FAILED, so the Handler sees the same failure code either way.
 */
package app.gamesocket;

import com.sohu.qianfan.utils.AppLogger;

class ConnectErrorListener implements io.socket.emitter.Emitter.Listener {

    final GameSocketClient client;

    ConnectErrorListener(GameSocketClient client) {
        this.client = client;
    }

    @Override
    public void call(final Object... args) {
        AppLogger.e("game", "error connect game socket");
        client.socket.disconnect();
        client.sendMessage(1, GameSocketClient.MSG_CONNECT_FAILED, "socket connect failure");
    }
}
