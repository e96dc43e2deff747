package app.gamesocket;

import android.text.TextUtils;

import com.sohu.qianfan.utils.AppLogger;

import org.json.JSONObject;

class CommandPushListener implements ja.a_2.a_3 {

    final GameSocketClient client;

    CommandPushListener(GameSocketClient client) {
        this.client = client;
    }

    @Override
    public void a(Object... args) {
        JSONObject ack = ((JSONObject) (args[0]));
        AppLogger.error("game", "onCommand:" + ack.toString());
        String cmdType = ack.r("cmdType");
        if (client.listener != null && TextUtils.equals(client.cmdType, cmdType)) {
            client.listener.onCommand(ack.r("context"));
        }
    }
}
