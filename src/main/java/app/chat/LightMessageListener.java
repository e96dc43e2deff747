package app.chat;

import com.sohu.qianfan.im.bean.LightMessage;
import com.sohu.qianfan.utils.AppLogger;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

class LightMessageListener implements EventListener {

    final ChatManager manager;

    LightMessageListener(ChatManager manager) {
        this.manager = manager;
    }

    /**
     * Every non-null body becomes a LightMessage on what 86. Nothing is filtered by sender or
     * type.
     */
    @Override
    public void onMessage(ChatPacket packet) {
        AppLogger.e("xx", "onRl");
        if (packet.getData() != null) {
            android.os.Message msg = manager.handler
                    .obtainMessage(86);
            JSONObject t = packet.getData().p("body");
            if (t != null) {
                msg.obj = new LightMessage(t);
                msg.sendToTarget();
            }
        }
    }
}
