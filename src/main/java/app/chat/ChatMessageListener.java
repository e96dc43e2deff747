package app.chat;

import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.utils.AppLogger;

import app.socket.ChatPacket;
import app.socket.EventListener;

import org.json.JSONObject;

/**
 * 聊天消息
 */
class ChatMessageListener implements EventListener {

    final ChatManager manager;

    ChatMessageListener(ChatManager manager) {
        this.manager = manager;
    }

    /**
     * Every chat body is posted as what 64. Unlike the private, broadcast and fans club listeners,
     * messages from the current user are not filtered out.
     */
    @Override
    public void onMessage(ChatPacket packet) {
        if (packet.getData() != null) {
            android.os.Message msg = manager.handler.obtainMessage(64);
            JSONObject t = packet.getData().p("body");
            AppLogger.e("xx", "onChat---->" + t);
            if (t != null) {
                UserMessage data = new UserMessage(t);
                msg.obj = data;
                msg.sendToTarget();
            }
        }
    }
}
