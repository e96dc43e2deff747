package app.chat;

import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.utils.AppLogger;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

class NlChatListener implements EventListener {

    final ChatManager manager;

    NlChatListener(ChatManager manager) {
        this.manager = manager;
    }

    /**
     * Unlike the other listeners, the Message is obtained only after a body is found. Every body
     * is posted as what 101 with no sender filter.
     */
    @Override
    public void onMessage(ChatPacket packet) {
        AppLogger.e("xx", "onNLChat");
        if (packet.getData() != null) {
            JSONObject t = packet.getData().p("body");
            if (t != null) {
                AppLogger.e("xx", t.toString());
                android.os.Message msg = manager.handler
                        .obtainMessage(101);
                msg.obj = new UserMessage(t);
                msg.sendToTarget();
            }
        }
    }
}
