package app.gamesocket;

import com.sohu.qianfan.utils.AppLogger;

class ConnectErrorListener implements ja.a_2.a_3 {

    final GameSocketClient client;

    ConnectErrorListener(GameSocketClient client) {
        this.client = client;
    }

    @Override
    public void a(final Object... args) {
        AppLogger.error("game", "error connect game socket");
        client.socket.d();
        client.sendMessage(1, GameSocketClient.MSG_CONNECT_FAILED, "socket connect failure");
    }
}
