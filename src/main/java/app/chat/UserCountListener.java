package app.chat;

import com.sohu.qianfan.utils.AppLogger;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

class UserCountListener implements EventListener {
    final ChatManager manager;

    UserCountListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(ChatPacket packet) {
        AppLogger.e("xx", "ua");
        if (packet.getData() != null) {
            android.os.Message msg = manager.handler.obtainMessage(81);
            JSONObject t = packet.getData().p("body");
            if (t != null) {
                // "num" is passed on as the string from the body, not parsed. Any conversion is
                // left to the handler of what 81.
                msg.obj = t.r("num");
                msg.sendToTarget();
            }
        }
    }
}
